/*
 * Stand-in for the FFmpeg command library's callback (com.coder.ffmpeg, with native FFmpeg inside, not served).
 */
package com.coder.ffmpeg.call;

public class CommonCallBack {
    public void onStart() {
    }

    public void onProgress(int progress, long pts) {
    }

    public void onComplete() {
    }

    public void onError(int errorCode, String errorMsg) {
    }
}
