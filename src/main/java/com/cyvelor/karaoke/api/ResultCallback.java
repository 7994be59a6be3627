/*
 * Receives version code, version name and API version, or a failure message.
 */
package com.cyvelor.karaoke.api;

public interface ResultCallback {
    void onResult(int versionCode, String versionName, String apiVersion);

    void onFailure(String message);
}
