/*
 * Dagger member injector that fills FadeInOutVideoActivity's ffmpeg field from an FFmpeg provider.
 * It fetches a value only when injection runs.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FadeInOutVideoActivity_MembersInjector implements MembersInjector<FadeInOutVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public FadeInOutVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<FadeInOutVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new FadeInOutVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(FadeInOutVideoActivity instance) {
    // Rejects a null target with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check.
   */
  public static void injectFfmpeg(FadeInOutVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
