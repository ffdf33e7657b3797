/*
 * Dagger-style injector that fills AudioFromVideoActivity's ffmpeg field from a Provider.
 * injectMembers rejects a null activity with NullPointerException, while the static injectFfmpeg
 * does the same assignment without that check. Each call takes a new get() from the provider, so
 * the provider's scoping decides whether activities share one FFmpeg object.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioFromVideoActivity_MembersInjector implements MembersInjector<AudioFromVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public AudioFromVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<AudioFromVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new AudioFromVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(AudioFromVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(AudioFromVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
