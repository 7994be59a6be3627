/*
 * Reports a plain success, or failure with a message.
 */
package com.cyvelor.karaoke.api;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(String message);
}
