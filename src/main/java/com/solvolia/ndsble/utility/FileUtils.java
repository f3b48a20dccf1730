package com.solvolia.ndsble.utility;

import android.content.Context;

import java.io.File;

public class FileUtils {

    // Folder of the report logs and the downloaded firmware files
    public static File getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
