/*
 * Fills a StickerTextVideoActivity's ffmpeg field from a Dagger Provider. The provider is kept by
 * create or the constructor, and each injectMembers call checks the activity for null and then
 * assigns what provider.get() returns.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerTextVideoActivity_MembersInjector
    implements MembersInjector<StickerTextVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public StickerTextVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<StickerTextVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new StickerTextVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(StickerTextVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Does the same assignment with a provider passed per call and no null guard, so a null instance
   * fails when the field is written.
   */
  public static void injectFfmpeg(StickerTextVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
