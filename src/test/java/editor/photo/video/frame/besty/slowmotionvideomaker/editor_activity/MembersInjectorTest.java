/*
 * Checks the Dagger members injectors of two editor activities. JoinVideoActivity's injector is
 * built from a provider lambda and fills the ffmpeg field when injectMembers is called, and it
 * throws NullPointerException for a null instance. MuteVideoActivity is filled through the static
 * injectFfmpeg helper instead.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.MembersInjector;

@RunWith(RobolectricTestRunner.class)
public class MembersInjectorTest {

    @Test
    public void injectorsSetTheFfmpegField() {
        // One FFmpeg instance is used, so assertSame can check that the injected field is that
        // exact object.
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        JoinVideoActivity join = new JoinVideoActivity();
        assertNull(join.ffmpeg);
        MembersInjector<JoinVideoActivity> injector = JoinVideoActivity_MembersInjector.create(() -> ffmpeg);
        injector.injectMembers(join);
        assertSame(ffmpeg, join.ffmpeg);
        assertThrows(NullPointerException.class, () -> injector.injectMembers(null));

        MuteVideoActivity mute = new MuteVideoActivity();
        MuteVideoActivity_MembersInjector.injectFfmpeg(mute, () -> ffmpeg);
        assertSame(ffmpeg, mute.ffmpeg);
    }
}
