package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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

import java.io.File;

/**
 * Each editor, given a small video under "filepath", does its work with ffmpeg when its views are
 * tapped, and opens the next screen with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    @After
    public void restoreFfmpeg() {
        System.clearProperty("ffmpeg.binary");
    }

    private static Activity open(Class<? extends Activity> editor, File input) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("filepath", input.getPath());
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        return activity;
    }

    /**
     * Taps the views with the given ids in turn, waits for the screen that opens, and checks it
     * is expected.
     */
    private static Intent tapAndAwait(Activity activity, Class<? extends Activity> expected, int... ids) throws InterruptedException {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        Intent next = Videos.awaitStarted(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static File sharedFile(Activity activity, int... ids) throws InterruptedException {
        return new File(tapAndAwait(activity, ShareVideoActivity.class, ids).getStringExtra("filepath"));
    }

    private static void setDuration(Activity activity, int id, int millis) {
        shadowOf((VideoView) activity.findViewById(id)).setDuration(millis);
    }

    @Test
    public void compressScalesToTheChosenSize() throws Exception {
        File input = Videos.make(2, true);
        Activity activity = open(CompressVideoActivity.class, input);
        activity.findViewById(R.id.second_ration).performClick();
        activity.findViewById(R.id.com_act_video_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("ffmpeg's progress dialog shows while it works", progress.isShowing());
        File output = new File(Videos.awaitStarted(activity).getStringExtra("filepath"));
        assertFalse(progress.isShowing());
        assertEquals("160,120", Videos.probe(output, "v:0", "stream=width,height"));
        assertEquals(Videos.outputFolder(MyApplication.Folder_Compress_Video), output.getParentFile());
        assertFalse("the editor deletes the file it was given", input.exists());
    }

    @Test
    public void muteDropsTheAudio() throws Exception {
        File input = Videos.make(2, true);
        File output = sharedFile(open(MuteVideoActivity.class, input), R.id.mute_vid_act_video_done);
        assertEquals("video", Videos.probe(output, "", "stream=codec_type"));
        assertEquals(Videos.outputFolder(MyApplication.Folder_Mute_video), output.getParentFile());
    }

    @Test
    public void fadeStartsAndEndsDark() throws Exception {
        File input = Videos.make(12, true);
        Activity activity = open(FadeInOutVideoActivity.class, input);
        setDuration(activity, R.id.fad_in_out_act_video_loader, 12000);
        double brightness = Videos.luma(input, 6);
        File output = sharedFile(activity, R.id.fad_in_out_act_video_done);
        assertTrue(Videos.luma(output, 0) < brightness / 4);
        assertTrue(Videos.luma(output, 6) > brightness * 0.9);
        assertTrue(Videos.luma(output, 11.9) < brightness / 2);
        assertEquals(Videos.outputFolder(MyApplication.Folder_FADE_IN_OUT_Video), output.getParentFile());
    }

    @Test
    public void audioFromVideoWritesAnMp3AndOpensMyCreation() throws Exception {
        File input = Videos.make(2, true);
        Activity activity = open(AudioFromVideoActivity.class, input);
        Intent gallery = tapAndAwait(activity, MyCreationActivity.class, R.id.afv_act_video_done);
        File[] outputs = Videos.outputFolder(MyApplication.Folder_Audio_From_Video).listFiles();
        assertEquals(1, outputs.length);
        assertEquals("mp3", Videos.probe(outputs[0], "", "format=format_name"));
        assertEquals("audio", Videos.probe(outputs[0], "", "stream=codec_type"));

        // Leaving My Creation closes the editor that opened it.
        MyCreationActivity myCreation = Robolectric.buildActivity(MyCreationActivity.class, gallery).setup().get();
        myCreation.onBackPressed();
        shadowOf(activity).receiveResult(gallery, shadowOf(myCreation).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesFromVideoWritesAFrameEverySoManySeconds() throws Exception {
        File input = Videos.make(4, true);
        Activity activity = open(ImageFromVideoActivity.class, input);
        setDuration(activity, R.id.ifv_act_video_loader, 4000);

        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals("Enter proper screenshort time", ShadowToast.getTextOfLatestToast());
        assertFalse(Videos.outputFolder(MyApplication.Folder_Image_From_Video).exists()
                && Videos.outputFolder(MyApplication.Folder_Image_From_Video).list().length > 0);

        ((EditText) activity.findViewById(R.id.enter_sec)).setText("2");
        tapAndAwait(activity, MyCreationActivity.class, R.id.ifv_act_video_done);
        File[] images = Videos.outputFolder(MyApplication.Folder_Image_From_Video).listFiles();
        assertTrue(images.length >= 2 && images.length <= 3);
        for (File image : images) {
            assertTrue(image.getName().endsWith(".jpg"));
            assertEquals("320,240", Videos.probe(image, "v:0", "stream=width,height"));
        }
    }

    @Test
    public void fastMotionShortensTheVideo() throws Exception {
        File input = Videos.make(4, true);
        File output = sharedFile(open(FastMotionVideoActivity.class, input), R.id.four_mul, R.id.fst_mo_act_video_done);
        assertEquals(1.0, Videos.duration(output), 0.2);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Fast_Motion_Video), output.getParentFile());
    }

    @Test
    public void slowMotionLengthensTheVideo() throws Exception {
        File input = Videos.make(2, true);
        File output = sharedFile(open(SlowMotionVideoActivity.class, input), R.id.slow_four_mul, R.id.slow_act_video_done);
        assertEquals(8.0, Videos.duration(output), 0.3);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Slow_Motion_Video), output.getParentFile());
    }

    @Test
    public void reversePlaysTheVideoBackwards() throws Exception {
        File input = Videos.make(3, true, "fade=in:0:50");
        double bright = Videos.luma(input, 2.9);
        File output = sharedFile(open(ReverseVideoActivity.class, input), R.id.revrse_act_video_done);
        assertEquals(3.0, Videos.duration(output), 0.2);
        assertTrue(Videos.luma(output, 0) > bright * 0.9);
        assertTrue(Videos.luma(output, 2.9) < bright / 4);
        assertEquals(Videos.outputFolder(MyApplication.Folder_Reverse_Video), output.getParentFile());
    }

    @Test
    public void missingFfmpegShowsTheUnsupportedDeviceDialog() throws Exception {
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        Activity activity = open(MuteVideoActivity.class, Videos.make(1, true));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.device_not_supported), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
