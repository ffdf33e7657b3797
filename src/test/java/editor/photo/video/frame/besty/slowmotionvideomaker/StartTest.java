/*
 * Covers the way into the app: the launcher resolves to the splash screen, whose buttons lead to
 * the tool list and My Creation and whose back leads to the exit screen. The tool list asks for a
 * video with ACTION_GET_CONTENT and, after the pick, writes a copy and opens the screen for the
 * chosen mode, which it also stores in MyApplication.Video_Editor_mode. The splash reacts to
 * connectivity broadcasts by toggling an offline notice.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.ExitActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.SecondSplashActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.ThirdSplashActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.CompressVideoActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensToolsMyCreationAndExit() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SecondSplashActivity.class.getName(), info.activityInfo.name);

        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so each check reads the intent
        // started by the click just before it.
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(ThirdSplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        // Both answers finish the exit screen; each is tested on a fresh activity built from the
        // same intent.
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.btn_no).performClick();
        assertTrue(no.isFinishing());
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.btn_yes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void toolsCopyThePickedVideoAndOpenTheirScreen() throws Exception {
        File picked = Videos.make(1, true);
        ThirdSplashActivity tools = Robolectric.buildActivity(ThirdSplashActivity.class).setup().get();

        tools.findViewById(R.id.btn_slow_motion).performClick();
        // Slow motion goes through the trimmer, whose "Get_First_Video" extra names a copy: a
        // different path with identical bytes, as Files.mismatch returning -1 shows.
        Intent trimmer = answerPick(tools, picked);
        assertEquals(MyApplication.Mode_Slow_Motion, MyApplication.Video_Editor_mode);
        assertEquals(TrimmerVideoActivity.class.getName(), trimmer.getComponent().getClassName());
        File copy = new File(trimmer.getStringExtra("Get_First_Video"));
        assertTrue(!copy.equals(picked) && Files.mismatch(copy.toPath(), picked.toPath()) == -1);

        tools.findViewById(R.id.btn_compress).performClick();
        // Compress skips the trimmer and passes the copy in "filepath"; only its length is
        // compared with the pick.
        Intent editor = answerPick(tools, picked);
        assertEquals(MyApplication.Mode_Compress, MyApplication.Video_Editor_mode);
        assertEquals(CompressVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.length(), new File(editor.getStringExtra("filepath")).length());
    }

    private static Intent answerPick(Activity tools, File picked) {
        Intent pick = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return shadowOf(tools).getNextStartedActivity();
    }

    @Test
    public void offlineShowsTheNoticeAndHidesTheAdSlot() {
        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        View notice = splash.findViewById(R.id.tv_offline);
        assertEquals(View.GONE, notice.getVisibility());

        ConnectivityManager connectivity = splash.getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be restored, then cleared and broadcast so the
        // splash's receiver sees the device as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Going offline also hides the ad container.
        assertEquals(View.GONE, splash.findViewById(R.id.ad_container).getVisibility());

        // Restoring the saved network and broadcasting again hides the notice; the ad slot is not
        // checked on the way back.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, notice.getVisibility());
    }
}
