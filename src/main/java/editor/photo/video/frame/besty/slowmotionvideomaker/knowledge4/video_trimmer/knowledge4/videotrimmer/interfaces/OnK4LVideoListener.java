package editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces;

/**
 * Told when K4LVideoTrimmer's video is ready to play.
 */
public interface OnK4LVideoListener {
    void onVideoPrepared();
}
