/*
 * Download progress states; DownloadTrack.getStateLabel maps each one to a string resource.
 */
package com.cyvelor.karaoke.model;

public enum DownloadState {
    DOWNLOAD_READY,
    DOWNLOAD_WAITING,
    DOWNLOADING,
    DOWNLOAD_ERROR,
    VIDEO_NOT_FOUND,
    OK
}
