/*
 * Places files in the editors' output folders, opens My Creation on a chosen ViewPager page, and
 * checks the lists through the fragment's static path list and a RecyclerView laid out by hand.
 * CompressVideoFragment.COMPRESS_VIDEO_LIST is static state read after the page loads and again
 * after each delete.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.CompressVideoFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * My Creation shows, page by page, the files the editors wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * The file is filled with zeros of the given size; only its name and size matter to the
     * listing.
     */
    private static File place(String folder, String name, int bytes) throws Exception {
        File file = new File(Videos.outputFolder(folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    private static MyCreationActivity openPage(int page) {
        // Page 1 shows the compress list; other tests use 2, 3 and 5 for the cut, audio and fade
        // folders and 4 for images.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Idling lets the page's fragment load its folder before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyCreationActivity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Without a measure and layout pass the RecyclerView has no child rows, so a fixed 320x480
        // pass is forced; the list is unscrolled, so child index equals adapter position.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 480);
        return recyclerView.getChildAt(position);
    }

    @Test
    public void aPageListsItsFolderNewestNameFirstOrShowsItsEmptyText() throws Exception {
        // Of four files only the two 2048-byte .mp4 files are listed: the 1024-byte file and the
        // .txt are left out, and 200 comes before 100.
        File older = place(MyApplication.Folder_Compress_Video, "100.mp4", 2048);
        File newer = place(MyApplication.Folder_Compress_Video, "200.mp4", 2048);
        place(MyApplication.Folder_Compress_Video, "300.mp4", 1024);
        place(MyApplication.Folder_Compress_Video, "400.txt", 2048);
        MyCreationActivity activity = openPage(1);

        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), CompressVideoFragment.COMPRESS_VIDEO_LIST);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.compress_video_mycreation)).getAdapter().getItemCount());
        // The compress page hides its empty text, while the cut page, with no files placed, shows
        // its own.
        assertEquals(View.GONE, activity.findViewById(R.id.compress_video_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut_video_text).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndShareSendsTheFile() throws Exception {
        File older = place(MyApplication.Folder_Compress_Video, "100.mp4", 2048);
        File newer = place(MyApplication.Folder_Compress_Video, "200.mp4", 2048);
        MyCreationActivity activity = openPage(1);

        row(activity, R.id.compress_video_mycreation, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels: the file and both list entries stay.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer.exists());
        assertEquals(2, CompressVideoFragment.COMPRESS_VIDEO_LIST.size());

        row(activity, R.id.compress_video_mycreation, 0).findViewById(R.id.imgDelete).performClick();
        // The positive button deletes the newest file from disk, from the static list and from the
        // adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(Arrays.asList(older.getPath()), CompressVideoFragment.COMPRESS_VIDEO_LIST);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.compress_video_mycreation)).getAdapter().getItemCount());

        // After the delete, row 0 is the older file; share wraps an ACTION_SEND carrying its file
        // URI inside a chooser.
        row(activity, R.id.compress_video_mycreation, 0).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(older), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesNameTheKindOfTheirFile() throws Exception {
        place(MyApplication.Folder_CUT_Video, "100.mp4", 2048);
        place(MyApplication.Folder_Audio_From_Video, "100.mp3", 2048);
        place(MyApplication.Folder_FADE_IN_OUT_Video, "100.mp4", 2048);
        int[] pages = {2, 3, 5};
        int[] lists = {R.id.cut_video_mycreation, R.id.audio_mycreation, R.id.reverse_video_mycreation};
        int[] shares = {R.id.cut_imgShare, R.id.imgShare, R.id.imgShare};
        String[] types = {"video/*", "audio/*", "video/*"};
        for (int i = 0; i < pages.length; i++) {
            MyCreationActivity activity = openPage(pages[i]);
            row(activity, lists[i], 0).findViewById(shares[i]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(types[i], send.getType());
        }
    }

    @Test
    public void aTapOnAnImageOpensItsZoom() throws Exception {
        File image = new File(Videos.outputFolder(MyApplication.Folder_Image_From_Video), "1001.jpg");
        image.getParentFile().mkdirs();
        // ffmpeg's lavfi testsrc writes one real 160x120 JPEG, so the zoom dialog has an image to
        // decode.
        Videos.run(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", image.getPath()));
        MyCreationActivity activity = openPage(4);

        row(activity, R.id.image_from_video_mycreation, 0).findViewById(R.id.iv_creationimage).performClick();
        ImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.iv_creationzoom);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The zoom dialog is showing and its image view holds a drawable.
        assertNotNull(zoom.getDrawable());
    }
}
