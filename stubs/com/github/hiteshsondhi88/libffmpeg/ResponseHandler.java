// Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg): only the members
// the app calls. The work itself is handed to the machine's ffmpeg (see FFmpeg).
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
