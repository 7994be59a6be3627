/*
 * Accepts only regular files that SongRecorder recognises as recordings, so directories are
 * skipped before parsing.
 */
package com.cyvelor.karaoke.ui;

import java.io.File;
import java.io.FileFilter;

import com.cyvelor.karaoke.util.SongRecorder;

class RecordFileFilter implements FileFilter {
    final LoadRecordsTask task;

    RecordFileFilter(LoadRecordsTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() ? SongRecorder.isRecordingFile(pathname) : false;
    }
}
