/*
 * Fills the ffmpeg field of a FastMotionVideoActivity from a Provider<FFmpeg>. The constructor or
 * create keeps the provider, and injectMembers or the static injectFfmpeg gets one instance from
 * it and assigns it. injectMembers rejects a null activity with NullPointerException; injectFfmpeg
 * has no such check.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastMotionVideoActivity_MembersInjector implements MembersInjector<FastMotionVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public FastMotionVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<FastMotionVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new FastMotionVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(FastMotionVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(
      FastMotionVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
