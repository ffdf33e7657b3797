/*
 * Dagger members injector for JoinVideoActivity that fills its ffmpeg field from a Provider of
 * FFmpeg, calling get() once per injection. injectMembers rejects a null target with
 * NullPointerException, while the static injectFfmpeg assigns the field without that check.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JoinVideoActivity_MembersInjector
    implements MembersInjector<JoinVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public JoinVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<JoinVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new JoinVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(JoinVideoActivity instance) {
    // The check comes first, so get() is never called for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(JoinVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
