package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import javax.inject.Inject;

/**
 * Joins videos; JoinVideoActivity_MembersInjector sets its ffmpeg.
 */
public class JoinVideoActivity extends BaseActivity {
    @Inject
    FFmpeg ffmpeg;
}
