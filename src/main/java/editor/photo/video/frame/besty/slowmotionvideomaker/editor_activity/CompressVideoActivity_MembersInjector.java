/*
 * Dagger members injector for CompressVideoActivity: it holds a Provider of FFmpeg and, on
 * injection, sets the activity's ffmpeg field to a value from that provider. injectMembers rejects
 * a null activity with NullPointerException, while the static injectFfmpeg assigns without that
 * check.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompressVideoActivity_MembersInjector implements MembersInjector<CompressVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public CompressVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<CompressVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new CompressVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(CompressVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(CompressVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
