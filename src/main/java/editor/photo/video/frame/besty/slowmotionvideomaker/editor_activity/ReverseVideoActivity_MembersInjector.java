/*
 * Fills a ReverseVideoActivity's ffmpeg field from a Dagger Provider. create or the constructor
 * keeps the provider, and each injectMembers call asks it for an FFmpeg and stores the result on
 * the given activity.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReverseVideoActivity_MembersInjector
    implements MembersInjector<ReverseVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public ReverseVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<ReverseVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new ReverseVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(ReverseVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Does the same assignment as injectMembers, but takes the provider per call and has no null
   * check, so a null instance fails at the field write.
   */
  public static void injectFfmpeg(ReverseVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
