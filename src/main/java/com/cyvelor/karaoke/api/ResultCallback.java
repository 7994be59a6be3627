package com.cyvelor.karaoke.api;

public interface ResultCallback {
    void onResult(int quality, String type, String videoId);

    void onFailure(String message);
}
