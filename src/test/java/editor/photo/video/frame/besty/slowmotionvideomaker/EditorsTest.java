/*
 * Drives each editor screen under Robolectric. A helper builds the screen with an intent whose
 * "filepath" extra names an input from Videos.make, a test taps view ids in order, and
 * Videos.awaitStarted waits until the next screen's intent appears so the output file it names can
 * be probed. The "ffmpeg.binary" system property is state shared across tests: some point it at a
 * wrapper script or a missing path, and the @After method clears it. Outputs are judged by
 * duration, frame size, stream types, frame brightness and the folder they land in.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.AudioFromVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.CompressVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.FadeInOutVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.FastMotionVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.ImageFromVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.MuteVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.ReverseVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.SlowMotionVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.StickerTextVideoActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * Each editor, given a small video under "filepath", does its work with ffmpeg when its views are
 * tapped, and opens the next screen with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /**
     * Runs after every test, so a binary chosen by one test cannot change which ffmpeg the next
     * test starts.
     */
    @After
    public void restoreFfmpeg() {
        System.clearProperty("ffmpeg.binary");
    }

    /**
     * Builds, shows and returns the live editor in one call; tests that must later drive the
     * lifecycle use start instead and keep the controller.
     */
    private static Activity open(Class<? extends Activity> editor, File input) {
        return start(editor, input).get();
    }

    private static ActivityController<? extends Activity> start(Class<? extends Activity> screen, File input) {
        // The editors read their input from the "filepath" extra as a plain path string, not as a
        // URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("filepath", input.getPath());
        // setup() takes the activity through create, start, post-create and resume before it is
        // returned, so views can be clicked at once.
        return Robolectric.buildActivity(screen, intent).setup().visible();
    }

    /**
     * Taps the views with the given ids in turn, waits for the screen that opens, and checks it
     * is expected.
     */
    private static Intent tapAndAwait(Activity activity, Class<? extends Activity> expected, int... ids) throws InterruptedException {
        // Clicks follow the order given, so an option button listed before the done button is
        // selected before the work starts.
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // The next screen is awaited rather than read at once, because the editors start it only
        // after the ffmpeg run has ended.
        Intent next = Videos.awaitStarted(activity);
        // Comparing class names makes a wrong target fail here with both names, instead of later
        // on a missing extra.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static File sharedFile(Activity activity, int... ids) throws InterruptedException {
        // The share screen gets the output path in its own "filepath" extra, which is how editors
        // that end on sharing hand back their result.
        return new File(tapAndAwait(activity, ShareVideoActivity.class, ids).getStringExtra("filepath"));
    }

    private static void setDuration(Activity activity, int id, int millis) {
        // Editors that take timings from the player's length read it from the shadow VideoView, so
        // the test sets it to the input's real length in milliseconds.
        shadowOf((VideoView) activity.findViewById(id)).setDuration(millis);
    }

    @Test
    public void compressScalesToTheChosenSize() throws Exception {
        File input = Videos.make(2, true);
        Activity activity = open(CompressVideoActivity.class, input);
        // The "second_ration" option is chosen before done; the frames taken from the same kind of
        // input in the images test are 320x240, and the check below expects 160x120, so this
        // option halves each side.
        activity.findViewById(R.id.second_ration).performClick();
        activity.findViewById(R.id.com_act_video_done).performClick();
        // Idling runs the tasks posted by the click, so the progress dialog is showing by the time
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("ffmpeg's progress dialog shows while it works", progress.isShowing());
        // The awaited intent names the output, and by then the run has ended and the dialog is
        // dismissed.
        File output = new File(Videos.awaitStarted(activity).getStringExtra("filepath"));
        assertFalse(progress.isShowing());
        // probe returns the requested stream fields joined by a comma, here width then height.
        assertEquals("160,120", Videos.probe(output, "v:0", "stream=width,height"));
        assertEquals(Videos.outputFolder(MyApplication.Folder_Compress_Video), output.getParentFile());
        assertFalse("the editor deletes the file it was given", input.exists());
    }

    @Test
    public void muteDropsTheAudio() throws Exception {
        File input = Videos.make(2, true);
        File output = sharedFile(open(MuteVideoActivity.class, input), R.id.mute_vid_act_video_done);
        // Probing codec_type over all streams and getting only "video" shows no audio stream is
        // left.
        assertEquals("video", Videos.probe(output, "", "stream=codec_type"));
        assertEquals(Videos.outputFolder(MyApplication.Folder_Mute_video), output.getParentFile());
    }

    @Test
    public void fadeStartsAndEndsDark() throws Exception {
        File input = Videos.make(12, true);
        Activity activity = open(FadeInOutVideoActivity.class, input);
        // 12000 ms matches the 12-second input, so the fade-out is placed against the real end.
        setDuration(activity, R.id.fad_in_out_act_video_loader, 12000);
        // Input brightness at 6 s is the reference: the output must start under a quarter of it,
        // stay above 90 percent of it at 6 s, and drop under half by 11.9 s.
        double brightness = Videos.luma(input, 6);
        File output = sharedFile(activity, R.id.fad_in_out_act_video_done);
        assertTrue(Videos.luma(output, 0) < brightness / 4);
        assertTrue(Videos.luma(output, 6) > brightness * 0.9);
        assertTrue(Videos.luma(output, 11.9) < brightness / 2);
        assertEquals(Videos.outputFolder(MyApplication.Folder_FADE_IN_OUT_Video), output.getParentFile());

        // Under five seconds the fade-out starts at the beginning.
        Activity shortVideo = open(FadeInOutVideoActivity.class, Videos.make(3, true));
        setDuration(shortVideo, R.id.fad_in_out_act_video_loader, 3000);
        File shortOutput = sharedFile(shortVideo, R.id.fad_in_out_act_video_done);
        // The 3-second output keeps its length within 0.2 s, and its first frame is still dark
        // against the long input's reference.
        assertEquals(3.0, Videos.duration(shortOutput), 0.2);
        assertTrue(Videos.luma(shortOutput, 0) < brightness / 4);
    }

    @Test
    public void audioFromVideoWritesAnMp3AndOpensMyCreation() throws Exception {
        File input = Videos.make(2, true);
        Activity activity = open(AudioFromVideoActivity.class, input);
        // This editor ends on My Creation rather than the share screen, so its output is found by
        // listing the folder, which must hold exactly one file.
        Intent gallery = tapAndAwait(activity, MyCreationActivity.class, R.id.afv_act_video_done);
        File[] outputs = Videos.outputFolder(MyApplication.Folder_Audio_From_Video).listFiles();
        assertEquals(1, outputs.length);
        // The container must be mp3 and its only stream audio.
        assertEquals("mp3", Videos.probe(outputs[0], "", "format=format_name"));
        assertEquals("audio", Videos.probe(outputs[0], "", "stream=codec_type"));

        // Leaving My Creation closes the editor that opened it.
        MyCreationActivity myCreation = Robolectric.buildActivity(MyCreationActivity.class, gallery).setup().get();
        myCreation.onBackPressed();
        // The result code My Creation set on back is handed to the editor through receiveResult,
        // which is how the editor's result handling is reached here.
        shadowOf(activity).receiveResult(gallery, shadowOf(myCreation).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesFromVideoWritesAFrameEverySoManySeconds() throws Exception {
        File input = Videos.make(4, true);
        Activity activity = open(ImageFromVideoActivity.class, input);
        // The 4000 ms length is what the frame step is divided against.
        setDuration(activity, R.id.ifv_act_video_loader, 4000);

        // With the seconds field empty, done shows a toast and writes nothing; an absent folder
        // and an empty one both pass the check below.
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals("Enter proper screenshort time", ShadowToast.getTextOfLatestToast());
        assertFalse(Videos.outputFolder(MyApplication.Folder_Image_From_Video).exists()
                && Videos.outputFolder(MyApplication.Folder_Image_From_Video).list().length > 0);

        ((EditText) activity.findViewById(R.id.enter_sec)).setText("2");
        // A 2-second step over 4000 ms gives two frames, or three if the end is included, so the
        // count is checked as a range.
        tapAndAwait(activity, MyCreationActivity.class, R.id.ifv_act_video_done);
        File[] images = Videos.outputFolder(MyApplication.Folder_Image_From_Video).listFiles();
        assertTrue(images.length >= 2 && images.length <= 3);
        for (File image : images) {
            assertTrue(image.getName().endsWith(".jpg"));
            // Each image keeps the 320x240 frame size of the input.
            assertEquals("320,240", Videos.probe(image, "v:0", "stream=width,height"));
        }
    }

    @Test
    public void fastMotionShortensTheVideo() throws Exception {
        File input = Videos.make(4, true);
        // four_mul is clicked before done: a 4-second input at this setting lasts 1.0 s within 0.2
        // s.
        File output = sharedFile(open(FastMotionVideoActivity.class, input), R.id.four_mul, R.id.fst_mo_act_video_done);
        assertEquals(1.0, Videos.duration(output), 0.2);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Fast_Motion_Video), output.getParentFile());
    }

    @Test
    public void slowMotionLengthensTheVideo() throws Exception {
        File input = Videos.make(2, true);
        // A 2-second input at slow_four_mul lasts 8 s, so the chosen factor multiplies the length.
        File output = sharedFile(open(SlowMotionVideoActivity.class, input), R.id.slow_four_mul, R.id.slow_act_video_done);
        assertEquals(8.0, Videos.duration(output), 0.3);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Slow_Motion_Video), output.getParentFile());

        // The sound is slowed as much as the picture, so it ends with it.
        int[] buttons = {R.id.slow_six_mul, R.id.slow_eight_mul};
        int[] factors = {6, 8};
        // With 1-second inputs the expected length equals the factor, so each button pairs with
        // its seconds by index.
        for (int i = 0; i < buttons.length; i++) {
            File slowed = sharedFile(open(SlowMotionVideoActivity.class, Videos.make(1, true)), buttons[i], R.id.slow_act_video_done);
            assertEquals(factors[i], Videos.duration(slowed), 0.3);
        }
    }

    @Test
    public void reversePlaysTheVideoBackwards() throws Exception {
        // The extra filter is passed to the generator; fade=in:0:50 raises the first 50 frames
        // from black, so the input is dark at the start and bright near 2.9 s.
        File input = Videos.make(3, true, "fade=in:0:50");
        double bright = Videos.luma(input, 2.9);
        File output = sharedFile(open(ReverseVideoActivity.class, input), R.id.revrse_act_video_done);
        assertEquals(3.0, Videos.duration(output), 0.2);
        // Reversed, the bright end comes first and the dark start comes last.
        assertTrue(Videos.luma(output, 0) > bright * 0.9);
        assertTrue(Videos.luma(output, 2.9) < bright / 4);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Reverse_Video), output.getParentFile());
    }

    @Test
    public void aProgressLineWithoutATimeIsPassedOver() throws Exception {
        File input = Videos.make(2, true);
        // The shadow MediaMetadataRetriever reports 2000 ms for this path, so the editor gets a
        // length for the input.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // ffmpeg as it reports before the first frame is written.
        File ffmpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ffmpeg");
        // The script leaves -version untouched so a version check passes, prints one progress line
        // with time=N/A before any other run, then hands all arguments to the ffmpeg on the PATH.
        Files.writeString(ffmpeg.toPath(), "#!/bin/sh\n[ \"$1\" = -version ] || echo 'frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A speed=N/A'\nexec ffmpeg \"$@\"\n");
        ffmpeg.setExecutable(true);
        System.setProperty("ffmpeg.binary", ffmpeg.getPath());
        // The run still ends and its output reaches the share screen, so the line without a time
        // did not break the editor.
        File output = sharedFile(open(MuteVideoActivity.class, input), R.id.mute_vid_act_video_done);
        assertEquals("video", Videos.probe(output, "", "stream=codec_type"));
    }

    /**
     * When ffmpeg fails, as on a file that is no video, the editor says so, keeps its input and
     * opens no next screen.
     */
    @Test
    public void aFailedRunKeepsTheInputAndOpensNothing() throws Exception {
        // The two arrays are parallel; the sticker screen's done button shares the afv id, so its
        // entry is afv_act_video_done.
        Class<?>[] editors = {CompressVideoActivity.class, MuteVideoActivity.class, FadeInOutVideoActivity.class, AudioFromVideoActivity.class,
                ImageFromVideoActivity.class, FastMotionVideoActivity.class, SlowMotionVideoActivity.class, ReverseVideoActivity.class, StickerTextVideoActivity.class};
        int[] done = {R.id.com_act_video_done, R.id.mute_vid_act_video_done, R.id.fad_in_out_act_video_done, R.id.afv_act_video_done,
                R.id.ifv_act_video_done, R.id.fst_mo_act_video_done, R.id.slow_act_video_done, R.id.revrse_act_video_done, R.id.afv_act_video_done};
        for (int i = 0; i < editors.length; i++) {
            // Each input is a small text file under an .mp4 name, different per index so a kept
            // file from one editor cannot stand in for another's.
            File notAVideo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes" + i + ".mp4");
            Files.writeString(notAVideo.toPath(), "not a video");
            Activity activity = open(editors[i].asSubclass(Activity.class), notAVideo);
            // The image editor needs a duration and a seconds value, as the images test shows, or
            // it stops at its toast before ffmpeg runs.
            if (activity instanceof ImageFromVideoActivity) {
                setDuration(activity, R.id.ifv_act_video_loader, 4000);
                ((EditText) activity.findViewById(R.id.enter_sec)).setText("2");
            }
            activity.findViewById(done[i]).performClick();
            // Idling shows the progress dialog, and waiting until it closes marks the end of the
            // failed run before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            Videos.runUntil(() -> !progress.isShowing());
            // The class name is the assertion message, so a failure names the editor.
            assertEquals(editors[i].getSimpleName(), activity.getString(R.string.ffmpeg_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(notAVideo.exists());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Each screen that plays a video keeps one seek bar tick going, also after a pause and a
     * play, and stops it when it closes.
     */
    @Test
    public void theSeekBarTickRunsOnceAndStopsWithTheScreen() throws Exception {
        File input = Videos.make(1, true);
        Class<?>[] screens = {CompressVideoActivity.class, MuteVideoActivity.class, FadeInOutVideoActivity.class, AudioFromVideoActivity.class,
                ImageFromVideoActivity.class, FastMotionVideoActivity.class, SlowMotionVideoActivity.class, ReverseVideoActivity.class,
                StickerTextVideoActivity.class, ShareVideoActivity.class};
        // Parallel to screens; the sticker screen uses the afv play/pause id and the share screen
        // plain play_pause.
        int[] playPause = {R.id.com_act_play_pause, R.id.mute_vid_act_play_pause, R.id.fad_in_out_act_play_pause, R.id.afv_act_play_pause,
                R.id.ifv_act_play_pause, R.id.fst_mo_act_play_pause, R.id.slow_act_play_pause, R.id.revrse_act_play_pause,
                R.id.afv_act_play_pause, R.id.play_pause};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> screen = start(screens[i].asSubclass(Activity.class), input);
            // Two taps toggle the player twice, and exactly one tick must still be pending, so
            // toggling neither drops nor doubles it.
            screen.get().findViewById(playPause[i]).performClick();
            screen.get().findViewById(playPause[i]).performClick();
            assertEquals(screens[i].getSimpleName(), 1, Videos.pendingTicks(screen.get()));
            // After destroy the same activity object is queried and no tick may remain queued.
            screen.pause().stop().destroy();
            assertEquals(screens[i].getSimpleName(), 0, Videos.pendingTicks(screen.get()));
        }
    }

    @Test
    public void missingFfmpegShowsTheUnsupportedDeviceDialog() throws Exception {
        // A path that cannot exist leaves no binary to run, and the dialog appears as the screen
        // opens, before any tap.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        Activity activity = open(MuteVideoActivity.class, Videos.make(1, true));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.device_not_supported), shadowOf(dialog).getTitle().toString());
        // The positive button of the unsupported-device dialog closes the editor once the main
        // looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
