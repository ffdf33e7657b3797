/*
 * Opens the share screen with a "filepath" extra and checks its player, the intent sent by each
 * share button, the toast when a target app cannot be resolved, and when the ad overlay goes away.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/**
 * The share screen plays the result and sends it to the chosen app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static ShareVideoActivity open(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class).putExtra("filepath", video.getPath());
        return Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheResultAndSendsItToEachApp() throws Exception {
        File video = Videos.make(1, true);
        ShareVideoActivity share = open(video);
        ShadowVideoView player = shadowOf((VideoView) share.findViewById(R.id.video_loader));
        // The player gets the raw path as its URI string and has been started by the time setup
        // returns.
        assertEquals(video.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Parallel arrays: each button sends ACTION_SEND limited to one package, carrying the file
        // URI as the stream.
        int[] buttons = {R.id.ivWhatsapp, R.id.ivInsta, R.id.ivTwitter, R.id.ivFacebook};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.twitter.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The more button wraps the same stream in a chooser instead of naming a package.
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(video), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingAppGivesItsToast() throws Exception {
        ShareVideoActivity share = open(Videos.make(1, true));
        // checkActivities(true) makes starting an intent that nothing resolves throw, which the
        // screen turns into its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.ivInsta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdOverlayGoesAfterTheAdsNoFill() throws Exception {
        ShareVideoActivity share = open(Videos.make(1, true));
        View overlay = share.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay is visible right after setup; 2100 ms of main-looper time lets the delayed
        // hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
