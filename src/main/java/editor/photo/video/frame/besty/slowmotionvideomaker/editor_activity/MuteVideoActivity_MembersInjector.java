/*
 * Fills MuteVideoActivity's package-private ffmpeg field from a Provider<FFmpeg>, either through
 * an injector instance or the static injectFfmpeg helper.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MuteVideoActivity_MembersInjector implements MembersInjector<MuteVideoActivity> {
    private final Provider<FFmpeg> ffmpegProvider;

    public MuteVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
        this.ffmpegProvider = ffmpegProvider;
    }

    public static MembersInjector<MuteVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
        return new MuteVideoActivity_MembersInjector(ffmpegProvider);
    }

    /**
     * Writes the field without the null check in injectMembers, so a null instance fails on the
     * field write.
     */
    public static void injectFfmpeg(MuteVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
        instance.ffmpeg = ffmpegProvider.get();
    }

    @Override
    public void injectMembers(MuteVideoActivity instance) {
        // Rejects null with an explicit message; every call asks the provider again, so the
        // instance follows the provider's own scoping.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.ffmpeg = ffmpegProvider.get();
        }
    }
}
