package com.cyvelor.karaoke.api;

public interface PlayerCallback {
    void onStart();

    void onFailure(String message);

    void onStop();

    void onComplete();
}
