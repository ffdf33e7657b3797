/*
 * Drives StickerTextVideoActivity under Robolectric on small videos that Videos builds with
 * ffmpeg, then checks the saved video by measuring crops of one frame with signalstats. open
 * starts the activity with the video path and idles the main looper. pickFirstSticker and
 * openTextDialog each click a button and then use whatever dialog ShadowDialog reports as the
 * latest, so they must run right after the click that shows it. Saving runs ffmpeg off the main
 * thread, so the tests wait for the share screen through Videos.awaitStarted before reading the
 * output path from its intent.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.StickerTextVideoActivity;

import java.io.File;

/**
 * Stickers and text laid over a video: what the sticker layer shows ends up in the video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {

    /**
     * The path travels as the "filepath" extra. visible() attaches the window, so after the looper
     * idles the views are laid out and have real sizes, which the size and touch tests read.
     */
    private static StickerTextVideoActivity open(File input) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerTextVideoActivity.class).putExtra("filepath", input.getPath());
        StickerTextVideoActivity activity = Robolectric.buildActivity(StickerTextVideoActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void pickFirstSticker(StickerTextVideoActivity activity) {
        activity.findViewById(R.id.ll_sticker).performClick();
        // The grid is looked up in the latest dialog, so the sticker button must have shown one.
        // The item click passes a null view, position 0 and id 0, so the picker's listener works
        // from the position alone.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.s_grid);
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog openTextDialog(StickerTextVideoActivity activity, String text) {
        activity.findViewById(R.id.ll_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtext)).setText(text);
        // Idling after setText runs any work the text change posted before the caller reads or
        // taps the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Taps a row of the text dialog's choices (fonts or colours).
     */
    private static void choose(Dialog textDialog, int row) {
        RecyclerView choices = textDialog.findViewById(R.id.rvtext);
        // A RecyclerView adds item views only during layout, so the list is measured and laid out
        // by hand at 320x64. getChildAt then counts only the rows that fit in those 320 px, from
        // the left or top.
        choices.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 320, 64);
        choices.getChildAt(row).performClick();
    }

    @Test
    public void stickerAndColouredTextEndUpInTheVideo() throws Exception {
        File input = Videos.make(2, true);
        // On the 320x240 picture the centre crop spans x 140 to 180 and y 100 to 140, around the
        // middle point (160, 120). The corner crop spans the bottom-left 20x20 square, y 220 to
        // 240.
        String centre = "crop=40:40:140:100";
        String corner = "crop=20:20:0:220";
        // Both values come from the input at second 1, so the checks after saving compare the same
        // frame and the same crops.
        double redBefore = Videos.signal(input, 1, centre, "VAVG");
        double cornerBefore = Videos.signal(input, 1, corner, "YAVG");
        StickerTextVideoActivity activity = open(input);

        pickFirstSticker(activity);
        Dialog textDialog = openTextDialog(activity, "Hi");
        TextView text = textDialog.findViewById(R.id.afltext);
        Typeface typeface = text.getTypeface();
        textDialog.findViewById(R.id.ivchangefont).performClick();
        choose(textDialog, 0);
        // Picking a font must put a different Typeface object on the preview text.
        assertNotSame(typeface, text.getTypeface());
        textDialog.findViewById(R.id.ivchangecolor).performClick();
        choose(textDialog, 2);
        // Colour row 2 must give exactly #e60012, a strong red, which is what raises VAVG in the
        // centre later.
        assertEquals(Color.parseColor("#e60012"), text.getCurrentTextColor());
        textDialog.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two children: the sticker and the text.
        assertEquals(2, ((FrameLayout) activity.findViewById(R.id.sticker_view)).getChildCount());

        activity.findViewById(R.id.afv_act_video_done).performClick();
        // The save runs ffmpeg on a worker thread and posts its result to the main looper, so the
        // started activity appears only after the looper is run for a while.
        Intent share = Videos.awaitStarted(activity);
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("filepath"));
        // The output folder is Folder_STICKER_ON_VIDEO under the app_name folder of external
        // storage (see Videos.outputFolder).
        assertEquals(Videos.outputFolder(MyApplication.Folder_STICKER_ON_VIDEO), output.getParentFile());
        assertTrue("the red sticker and text lie in the centre", Videos.signal(output, 1, centre, "VAVG") > redBefore + 40);
        // The corner holds no overlay, so its luma must stay within 3 of the input. The margin
        // allows for re-encoding.
        assertEquals(cornerBefore, Videos.signal(output, 1, corner, "YAVG"), 3);
    }

    @Test
    public void aStickerLandsWhereItShowsOverAVideoOfAnotherSize() throws Exception {
        // The 320x240 test picture is scaled to 640x360. The top crop spans x 310 to 330, around
        // the middle line x 320, and y 90 to 100. The above crop spans y 60 to 70.
        File input = Videos.make(1, true, "scale=640:360");
        String top = "crop=20:10:310:90";
        String above = "crop=20:10:310:60";
        double topBefore = Videos.signal(input, 0.5, top, "VAVG");
        double aboveBefore = Videos.signal(input, 0.5, above, "VAVG");
        StickerTextVideoActivity activity = open(input);
        // The size a prepared player gives: the video then shows at 320x180 in the middle of the
        // 320x258 sticker layer.
        VideoView video = activity.findViewById(R.id.afv_act_video_loader);
        // VideoView sizes itself from these two fields to keep the video's aspect ratio. Setting
        // them and re-laying out gives a width of 320 and a height of 320 * 360 / 640 = 180.
        ReflectionHelpers.setField(video, "mVideoWidth", 640);
        ReflectionHelpers.setField(video, "mVideoHeight", 360);
        video.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180, video.getHeight());

        // The 96 px sticker, centred, covers twice that on the video: from y 84 to 276.
        pickFirstSticker(activity);
        activity.findViewById(R.id.afv_act_video_done).performClick();
        File output = new File(Videos.awaitStarted(activity).getStringExtra("filepath"));
        // The saved video keeps the source size, not the 320x180 size shown on screen.
        assertEquals("640,360", Videos.probe(output, "v:0", "stream=width,height"));
        assertTrue(Videos.signal(output, 0.5, top, "VAVG") > topBefore + 40);
        assertEquals(aboveBefore, Videos.signal(output, 0.5, above, "VAVG"), 3);
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        StickerTextVideoActivity activity = open(Videos.make(1, true));
        Dialog textDialog = openTextDialog(activity, "");
        // Done with empty text must show a toast and add nothing to the sticker layer.
        textDialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.sticker_view)).getChildCount());
    }

    @Test
    public void theDeleteMarkRemovesASticker() throws Exception {
        StickerTextVideoActivity activity = open(Videos.make(1, true));
        pickFirstSticker(activity);
        FrameLayout layer = activity.findViewById(R.id.sticker_view);
        View sticker = layer.getChildAt(0);
        // The 96 px sticker starts centred; its delete mark is on its top left corner.
        float x = (sticker.getWidth() - 96) / 2f;
        float y = (sticker.getHeight() - 96) / 2f;
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN with equal down and event times is sent, with no ACTION_UP. Removal
        // is expected from the down alone.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 40, y + 40, 0));
        assertEquals("a touch on the sticker keeps it", 1, layer.getChildCount());
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 2, y + 2, 0));
        assertEquals(0, layer.getChildCount());
    }
}
