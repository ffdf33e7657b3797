/*
 * Takes a video from the "Get_First_Video" extra, reads its length, and hands it to the
 * K4LVideoTrimmer view, with this activity listening for both trim and video events. A
 * non-cancelable progress dialog covers the trim: onTrimStarted shows it, and getResult, onError
 * and cancelAction close it. getResult picks an editor screen from the global
 * MyApplication.Video_Editor_mode and starts it with request 123. A RESULT_OK reply to that
 * request finishes this activity with RESULT_OK as well.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.FastMotionVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.ReverseVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.SlowMotionVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.K4LVideoTrimmer;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;

public class TrimmerVideoActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private ProgressDialog mProgressDialog;
    private K4LVideoTrimmer mVideoTrimmer;
    private File folder;
    private String Video_index;
    private File final_video_file;

    /**
     * Closes the dialog, releases the trimmer and finishes without setting a result, so the caller
     * receives RESULT_CANCELED.
     */
    public void cancelAction() {
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    public void getResult(Uri uri) {
        mProgressDialog.cancel();

        Intent mainIntent;


        // The mode is compared ignoring case; an unrecognised mode returns with the dialog already
        // closed and no screen started.
        if (MyApplication.Video_Editor_mode.equalsIgnoreCase(MyApplication.Mode_Fast_Motion)) {
            mainIntent = new Intent(TrimmerVideoActivity.this, FastMotionVideoActivity.class);
        } else if (MyApplication.Video_Editor_mode.equalsIgnoreCase(MyApplication.Mode_Slow_Motion)) {
            mainIntent = new Intent(TrimmerVideoActivity.this, SlowMotionVideoActivity.class);
        } else if (MyApplication.Video_Editor_mode.equalsIgnoreCase(MyApplication.Mode_Reverse_Video)) {
            mainIntent = new Intent(TrimmerVideoActivity.this, ReverseVideoActivity.class);
        } else {
            return;
        }

        // Only the path of the trimmed output is sent, under the "filepath" key the next screens
        // read.
        mainIntent.putExtra("filepath", uri.getPath());
        startActivityForResult(mainIntent, 123);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onError(String str) {
        mProgressDialog.cancel();
        // The toast is posted through runOnUiThread, so it appears on the main thread whichever
        // thread reports the error.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(TrimmerVideoActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onTrimStarted() {

        // If the dialog cannot be shown, the user gets the same toast used for unreadable input.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "No Found Video", Toast.LENGTH_SHORT).show();

        }

    }

    public void onVideoPrepared() {

        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trimmer);

        Intent intent = getIntent();

        String Get_First_Video = "";

        if (intent != null) {
            Get_First_Video = intent.getStringExtra("Get_First_Video");
        }

        if (intent != null) {
            Video_index = intent.getStringExtra("Video_Index");
        }

        // A temporary player is created only to read the length, then released at once.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(Get_First_Video));
        // create gives null for a video the platform cannot play.
        if (mediaPlayer == null) {
            Toast.makeText(this, "No Found Video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int videoDuration = mediaPlayer.getDuration();
        mediaPlayer.release();
        // Converts milliseconds to whole seconds by truncation, e.g. 65,400 ms becomes 65, before
        // it is passed as the maximum duration.
        videoDuration = videoDuration / 1000;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);
        // Trimmer setup is skipped if the layout has no timeLine view.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(Get_First_Video));
            mVideoTrimmer.setVideoInformationVisibility(true);
            mVideoTrimmer.setMaxDuration(videoDuration);
        }

    }

    @Override
    protected void onDestroy() {
        // Closes a still-visible dialog so its window is not left attached to the destroyed
        // activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        super.onDestroy();
    }
}
