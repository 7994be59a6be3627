/*
 * Accepts regular files whose whole name is text, a hyphen, optional spaces and digits, then
 * .3gpp; the digits may be absent.
 */
package com.cyvelor.karaoke.util;

import java.io.File;
import java.io.FileFilter;

// Accepts recording files named "<name> - <number>.3gpp"
final class RecordingFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isFile()) {
            return file.getName().matches("^((.*)\\s*-\\s*([0-9]*))\\.(3gpp)$");
        }
        return false;
    }
}
