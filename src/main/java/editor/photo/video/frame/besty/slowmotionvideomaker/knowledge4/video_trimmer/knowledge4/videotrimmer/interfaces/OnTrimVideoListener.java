/*
 * Callbacks from K4LVideoTrimmer: onTrimStarted runs before ffmpeg, then getResult or onError;
 * cancelAction runs on Cancel.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * What K4LVideoTrimmer reports of a trim.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void onError(final String message);
}
