/*
 * Fills a SlowMotionVideoActivity's ffmpeg field from a Dagger Provider. create or the constructor
 * keeps the provider, and each injectMembers call rejects a null activity and then stores a fresh
 * provider.get() result on it.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SlowMotionVideoActivity_MembersInjector
    implements MembersInjector<SlowMotionVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public SlowMotionVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<SlowMotionVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new SlowMotionVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(SlowMotionVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Does the same field write with a provider given per call. There is no null check here, so a
   * null instance fails at the assignment itself.
   */
  public static void injectFfmpeg(SlowMotionVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
