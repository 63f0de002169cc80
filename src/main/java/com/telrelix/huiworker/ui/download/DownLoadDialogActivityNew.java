/*
 * Downloads the file at the download_src extra into the app's external downloads folder, showing
 * percent progress. When the download finishes it opens the system installer through a
 * FileProvider URI and closes, and on failure it shows a toast and closes. The download starts
 * from initData and needs no user action.
 */
package com.telrelix.huiworker.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.DownloadResponseHandler;
import com.telrelix.huiworker.utils.ToastUtils;

import java.io.File;

/**
 * 下载新版本：显示下载进度，下载完成后交给系统安装
 */
public class DownLoadDialogActivityNew extends BaseActivity {

    private String download_src;
    private ProgressBar pb_progress;
    private TextView tv_progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_dialog;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        download_src = getIntent().getStringExtra("download_src");
    }

    @Override
    protected void initView() {
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void initData() {
        // Only the last path segment becomes the file name. For example, /files/app.apk?x=1 gives
        // app.apk, because the query is not part of the path.
        String fileName = Uri.parse(download_src).getLastPathSegment();
        // The app-specific external directory, which needs no storage permission to write.
        String dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        MyOkHttp.get().download(download_src, dir, fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(File download_file) {
                install(download_file);
                // The installer is started before finish, so it outlives this screen.
                finish();
            }

            @Override
            public void onProgress(long currCount, long totalCount) {
                // A total of 0 or less means the length is unknown, and then progress is left
                // unchanged. Multiplying before dividing keeps precision: 512 of 2048 gives 51200
                // / 2048 = 25%.
                if (totalCount > 0) {
                    int percent = (int) (currCount * 100 / totalCount);
                    pb_progress.setProgress(percent);
                    tv_progress.setText(percent + "%");
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showShort(mContext, "下载失败");
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    private void install(File apk) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider is registered under
        // this authority with paths covering the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
