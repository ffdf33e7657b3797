package editor.photo.video.frame.besty.slowmotionvideomaker.model;

/**
 * The music chosen for a video, held by MyApplication.
 */
public class MusicData {
}
