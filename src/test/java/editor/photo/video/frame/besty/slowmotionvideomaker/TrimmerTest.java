/*
 * Drives TrimmerVideoActivity under Robolectric on videos made by Videos. The editing mode is set
 * through the static MyApplication.Video_Editor_mode, not the intent. open builds the activity and
 * prepares its player by hand, because the shadow VideoView never prepares on its own. drag moves
 * a seek bar and reports the change as a user drag. save clicks save and runs the main looper
 * until the progress dialog closes. The trim is done by ffmpeg on a worker thread, so its results
 * arrive only while the looper runs.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.FastMotionVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.ReverseVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.SlowMotionVideoActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The trimmer cuts the chosen span into Cut Video and hands it to the editor of the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {

    @Before
    public void videosLastFourSeconds() {
        // Every data source the shadow MediaPlayer is given reports a 4000 ms length and prepares
        // with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Opens the trimmer on input in mode, as the tools screen does, and lets its video prepare.
     */
    private static TrimmerVideoActivity open(String mode, File input) {
        // The mode is a shared static, so it stays set after the test and each test sets its own.
        MyApplication.Video_Editor_mode = mode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerVideoActivity.class).putExtra("Get_First_Video", input.getPath());
        TrimmerVideoActivity trimmer = Robolectric.buildActivity(TrimmerVideoActivity.class, intent).setup().get();
        VideoView videoView = trimmer.findViewById(R.id.video_loader);
        shadowOf(videoView).setDuration(4000);
        // The prepared callback is invoked directly with a null MediaPlayer, after the shadow's
        // duration is set to 4000 ms.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        return trimmer;
    }

    /**
     * Drags a bar of the trimmer to millis, as the user does.
     */
    private static void drag(TrimmerVideoActivity trimmer, int bar, int millis) {
        SeekBar seekBar = trimmer.findViewById(bar);
        seekBar.setProgress(millis);
        // The listener is called again by hand with fromUser true, so handling meant only for a
        // finger drag runs as well.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, millis, true);
    }

    private static void save(TrimmerVideoActivity trimmer) throws InterruptedException {
        trimmer.findViewById(R.id.btSave).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be showing right after the click. Its closing is the signal
        // that ffmpeg has finished.
        assertTrue(progress.isShowing());
        Videos.runUntil(() -> !progress.isShowing());
    }

    @Test
    public void trimOfAChosenSpanGoesToTheEditorOfTheMode() throws Exception {
        TrimmerVideoActivity trimmer = open(MyApplication.Mode_Fast_Motion, Videos.make(4, true));
        drag(trimmer, R.id.handlerStart, 1000);
        // Start 1000 and end 3000 should give a 2.0 s clip, allowing 0.15 s either way.
        drag(trimmer, R.id.handlerEnd, 3000);
        save(trimmer);

        Intent editor = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(FastMotionVideoActivity.class.getName(), editor.getComponent().getClassName());
        File trimmed = new File(editor.getStringExtra("filepath"));
        assertEquals(Videos.outputFolder(MyApplication.Folder_CUT_Video), trimmed.getParentFile());
        assertEquals(2.0, Videos.duration(trimmed), 0.15);
    }

    @Test
    public void cutKeepsTheTrimmedFileAndStaysOpen() throws Exception {
        TrimmerVideoActivity trimmer = open(MyApplication.Mode_Cut, Videos.make(4, true));
        // Only the end is dragged, so the span runs from 0 to 1500 ms, which gives the 1.5 s
        // checked below.
        drag(trimmer, R.id.handlerEnd, 1500);
        save(trimmer);

        // In Cut mode the trimmer starts no editor and does not finish after saving.
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        assertFalse(trimmer.isFinishing());
        File[] cut = Videos.outputFolder(MyApplication.Folder_CUT_Video).listFiles();
        assertEquals(1, cut.length);
        assertEquals(1.5, Videos.duration(cut[0]), 0.15);
    }

    @Test
    public void startDraggedPastTheEndTakesTheEndAlong() throws Exception {
        TrimmerVideoActivity trimmer = open(MyApplication.Mode_Cut, Videos.make(4, true));
        drag(trimmer, R.id.handlerEnd, 2000);
        // Dragging the start to 3000, past the end at 2000, pushes the end to 3000. Dragging the
        // end back to 1000 then pulls the start down to 1000.
        drag(trimmer, R.id.handlerStart, 3000);
        assertEquals(3000, ((SeekBar) trimmer.findViewById(R.id.handlerEnd)).getProgress());
        drag(trimmer, R.id.handlerEnd, 1000);
        assertEquals(1000, ((SeekBar) trimmer.findViewById(R.id.handlerStart)).getProgress());
    }

    @Test
    public void slowMotionAndReverseModesOpenTheirEditors() throws Exception {
        File input = Videos.make(1, true);
        String[] modes = {MyApplication.Mode_Slow_Motion, MyApplication.Mode_Reverse_Video};
        Class<?>[] editors = {SlowMotionVideoActivity.class, ReverseVideoActivity.class};
        for (int i = 0; i < modes.length; i++) {
            TrimmerVideoActivity trimmer = open(modes[i], input);
            // getResult is called directly with the file's Uri, which skips the trim and only
            // checks which editor the mode opens.
            trimmer.getResult(Uri.fromFile(input));
            assertEquals(editors[i].getName(), shadowOf(trimmer).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aVideoThePlayerCannotOpenClosesTheTrimmerWithAToast() throws Exception {
        File input = Videos.make(1, true);
        // The shadow MediaPlayer throws this IOException when given this path, so the failure
        // happens during setup().
        ShadowMediaPlayer.addException(DataSource.toDataSource(input.getPath()), new IOException("unsupported"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerVideoActivity.class).putExtra("Get_First_Video", input.getPath());
        TrimmerVideoActivity trimmer = Robolectric.buildActivity(TrimmerVideoActivity.class, intent).setup().get();
        assertEquals("No Found Video", ShadowToast.getTextOfLatestToast());
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void ffmpegFailureShowsAToastAndCancelCloses() throws Exception {
        // A text file with an .mp4 name still opens, because the info provider reports 4000 ms for
        // any source, but ffmpeg fails on it. That leads to the "Trim failed" toast and no editor.
        File notAVideo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.mp4");
        Files.writeString(notAVideo.toPath(), "not a video");
        TrimmerVideoActivity trimmer = open(MyApplication.Mode_Fast_Motion, notAVideo);
        save(trimmer);
        assertEquals("Trim failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trimmer).getNextStartedActivity());

        trimmer.findViewById(R.id.btCancel).performClick();
        assertTrue(trimmer.isFinishing());
    }
}
