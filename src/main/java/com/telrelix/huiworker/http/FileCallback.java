/*
 * Saves an OkHttp response body to a file and reports the outcome on the Android main thread.
 * OkHttp calls onFailure or onResponse on its own thread, and both post the result through a
 * main-looper Handler to the abstract onFailure(int) or onSuccess(File). The folder comes from the
 * constructor, or is the app's external Downloads directory when a Context is given. The file name
 * comes from the constructor, then the Content-Disposition header, then the current time, in that
 * order.
 */
package com.telrelix.huiworker.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 功能：文件类型回调
 */
public abstract class FileCallback implements Callback {
    private Handler handler = new Handler(Looper.getMainLooper());
    private String folder;  // 目标文件存储的文件夹路径
    /**
     * Once chosen on the first response, the name is kept, so reusing an instance for a second
     * download writes to the same file name.
     */
    private String fileName;// 目标文件存储的文件名

    public FileCallback(Context context) {
        folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }


    public FileCallback(Context context, String fileName) {
        folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        this.fileName = fileName;
    }


    public FileCallback(String folder) {
        this.folder = folder;
    }


    public FileCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }


    public abstract void onFailure(int error);

    public abstract void onSuccess(File response);

    @Override
    public void onFailure(Call call, IOException e) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Code 1 marks a transport failure; HTTP failures pass their status code instead.
                onFailure(1);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code());
                }
            });
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            // 从服务器中获取文件名: the filename parameter of Content-Disposition
            String disposition = response.header("Content-Disposition");
            // For a header such as attachment; filename="report.pdf" the captured group is
            // report.pdf; a missing header is matched as an empty string and yields no name.
            Matcher matcher = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition == null ? "" : disposition);
            // lastSegment keeps only the final path part, so a name like a/b/c.txt is saved as
            // c.txt directly in folder.
            fileName = lastSegment(matcher.find() ? matcher.group(1) : null);
        }
        // Reached when neither the constructor nor the header gave a usable name; the result is a
        // 14-digit year-to-second stamp followed by .tmp.
        if (TextUtils.isEmpty(fileName)) {
            // 若文件名为空，使用当前时间作为文件名
            fileName = getTimeStr() + ".tmp";
        }
        File parent = new File(folder);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        final File file = new File(parent, fileName);
        FileOutputStream fos = null;
        int len;
        byte[] bytes = new byte[1024 * 8];
        ResponseBody body = response.body();
        InputStream is = body.byteStream();
        // Copies in 8 KB chunks; the finally block closes both the file and the response even when
        // a read or write throws, and the IOException then leaves onResponse without either
        // callback being posted.
        try {
            fos = new FileOutputStream(file);
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            response.close();
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                onSuccess(file);
            }
        });
    }


    private static String lastSegment(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String segment = new File(name).getName();
        // A bare . or .. names a directory rather than a file, so it is dropped and the time-based
        // name is used instead.
        if (".".equals(segment) || "..".equals(segment)) {
            return null;
        }
        return segment;
    }


    private String getTimeStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }
}
