/*
 * Two helpers for the img_crop subfolder of the app's cache directory: one gives its path,
 * creating it if needed, and the other removes a file or a whole tree under it.
 */
package com.telrelix.huiworker.utils.ucrop;

import android.content.Context;

import java.io.File;

public class ImgCropUtil {

    /**
     * The folder the compressed photo copies go to, made if missing. It holds only those
     * intermediate copies, so it may be emptied after an upload.
     */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "img_crop");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteCacheFile(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so the recursion stops
        // there. Children are deleted before their folder because a folder must be empty to be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteCacheFile(child);
            }
        }
        file.delete();
    }
}
