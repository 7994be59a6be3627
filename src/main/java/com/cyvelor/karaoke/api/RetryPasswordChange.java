/*
 * Replays a password change with the old and new passwords and the callback kept by
 * PasswordChangeListener.
 */
package com.cyvelor.karaoke.api;

class RetryPasswordChange implements Runnable {

    final PasswordChangeListener handler;

    RetryPasswordChange(PasswordChangeListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.changePassword(handler.oldPassword, handler.newPassword, handler.callback);
    }
}
