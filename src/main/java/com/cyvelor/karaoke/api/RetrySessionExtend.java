/*
 * Calls startDownloadSession again with the session id kept by a SessionExtendListener after an
 * expired-token reply.
 */
package com.cyvelor.karaoke.api;

class RetrySessionExtend implements Runnable {

    final SessionExtendListener handler;

    RetrySessionExtend(SessionExtendListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.startDownloadSession(handler.sessionId);
    }
}
