/*
 * Accepts only regular files whose whole name matches the download pattern of digits, a hyphen, a
 * title and .mp4.
 */
package com.cyvelor.karaoke.util;

import java.io.File;
import java.io.FileFilter;

// Accepts downloaded files named "<id> - <title>.mp4"
final class DownloadFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isFile()) {
            return file.getName().matches("^([0-9]+)\\s*-\\s*(.*)\\.(mp4)$");
        }
        return false;
    }
}
