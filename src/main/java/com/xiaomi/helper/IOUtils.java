/*
 * Copies each file named directly under the app's exdata assets folder into the external files
 * directory, keeping its name and overwriting any file already there, one 4 KB block at a time.
 */
package com.xiaomi.helper;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    private static final String EX_DATA_DIR = "exdata";

    /**
     * 把 assets/exdata 下的文件复制到外部存储的应用目录
     */
    public static void copyExData(Activity activity) throws IOException {
        AssetManager assets = activity.getAssets();
        File dir = activity.getExternalFilesDir(null);
        for (String name : assets.list(EX_DATA_DIR)) {
            // Both streams close after each file, even when the copy fails; an IOException ends
            // the loop, so files listed later are not copied.
            try (InputStream in = assets.open(EX_DATA_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
        }
    }
}
