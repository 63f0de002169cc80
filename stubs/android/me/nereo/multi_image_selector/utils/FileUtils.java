// Stand-in for multi-image-selector (me.nereo.multi_image_selector.utils.FileUtils): creates the
// empty jpg file a camera app writes its photo into, in the app's cache folder (a path the app's
// FileProvider serves).
package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static File createTmpFile(Context context) throws IOException {
        return File.createTempFile("multi_image_", ".jpg", context.getCacheDir());
    }
}
