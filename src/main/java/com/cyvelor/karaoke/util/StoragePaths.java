/*
 * Builds paths under external storage and creates the app's download and record folders on demand.
 * Failures show up as a null path, so callers check for null before use.
 */
package com.cyvelor.karaoke.util;

import android.os.Environment;

import com.cyvelor.karaoke.AppController;

import java.io.File;

public class StoragePaths {
    public static final String separator = File.separator;

    public static String getExternalStoragePath() {
        String path = null;
        try {
            // Any exception here is logged and leaves path null.
            File externalFile = Environment.getExternalStorageDirectory();
            path = externalFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            AppController.logMessage("Get external storage path error");
        }
        if (path == null) {
            AppController.logMessage("Get external storage path return null");
        }
        return path;
    }

    public static String createFolder(String folderName) {
        String path = null;
        String directoryPath = getExternalStoragePath();
        if (directoryPath != null && folderName != null) {
            path = directoryPath + separator + folderName;
            File dir = new File(path);
            // An existing path is returned as it is, without checking that it is a directory;
            // RecordingFileScanner checks that itself.
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    AppController.logMessage(String.format("Make folder successful %s", path));
                } else {
                    AppController.logMessage(String.format("Make folder failed %s", path));
                    AppController.getInstance().sendErrorEvent("Make Directory",
                            String.format("Make directory failed %s", path));
                    // Null signals the failure after it has been logged and reported.
                    path = null;
                }
            }
        }
        return path;
    }

    public static final String buildFilePath(String path, String filename, String extension) {
        String filePath = null;
        if (path != null && filename != null) {
            // Example: ("/sdcard/Karaoke Record", "take1", "3gpp") gives "/sdcard/Karaoke
            // Record/take1.3gpp"; a null extension leaves off the dot as well.
            filePath = path + separator + filename;
            if (extension != null) {
                filePath += "." + extension;
            }
        }
        return filePath;
    }

    public static final String getDownloadPath() {
        // Each call goes through createFolder, so the folder is created if it is absent.
        return createFolder("Karaoke Download");
    }

    public static boolean fileExists(String path) {
        // A null path throws NullPointerException from the File constructor.
        File file = new File(path);
        return file.exists();
    }

    public static final String getRecordPath() {
        return createFolder("Karaoke Record");
    }

}
