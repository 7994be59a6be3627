/*
 * Reports progress as an integer percentage, or a failure message.
 */
package com.cyvelor.karaoke.api;

public interface ProgressCallback {
    void onProgressChanged(int percentage);

    void onFailure(String message);
}
