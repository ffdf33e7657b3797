/*
 * Dagger members injector for ImageFromVideoActivity. It holds a Provider of FFmpeg, and
 * injectMembers assigns provider.get() to the activity's ffmpeg field once per call. The static
 * injectFfmpeg sets the same field but skips the null check.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageFromVideoActivity_MembersInjector
    implements MembersInjector<ImageFromVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public ImageFromVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<ImageFromVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new ImageFromVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(ImageFromVideoActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(ImageFromVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
