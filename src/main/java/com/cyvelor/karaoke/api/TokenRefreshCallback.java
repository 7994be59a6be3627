/*
 * Reports whether an access-token refresh succeeded, with no detail on failure.
 */
package com.cyvelor.karaoke.api;

public interface TokenRefreshCallback {
    void onSuccess();
    void onFailure();
}
