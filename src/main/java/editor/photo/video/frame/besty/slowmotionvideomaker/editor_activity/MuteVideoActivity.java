/*
 * Plays the video whose path arrives in the "filepath" extra and, when done is pressed, runs
 * FFmpeg to write a copy with its audio removed into an app folder on external storage. onCreate
 * loads the FFmpeg binary, starts playback and wires the buttons and seek bar, while a Handler
 * tick mirrors the player position every 100 ms. execFFmpegBinary drives a progress dialog from
 * FFmpeg's "time=" output. Only after a successful run is the source file deleted and
 * ShareVideoActivity opened with request code 123, whose OK result closes this screen as well.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.ShareVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.Constant;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class MuteVideoActivity extends BaseActivity {
    /**
     * Intent extra key that carries the source video path; the same literal "filepath" names the
     * extra sent on to ShareVideoActivity.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Package-private so MuteVideoActivity_MembersInjector can write it; loadFFMpegBinary then
     * reassigns it from FFmpeg.getInstance, so execFFmpegBinary uses whichever instance was
     * assigned last.
     */
    @Inject
    FFmpeg ffmpeg;
    public VideoView mVideoView;
    private RelativeLayout mLinearVideo;
    private ImageView video_cancel, play_pause, video_done;
    private TextView current_time, end_time;
    /**
     * Source URI and its size in bytes, both recorded by setVideoURI; the size is only measured
     * while it is still zero.
     */
    private Uri mSrc;
    private long mOriginSizeFile;
    private int mDuration = 0;
    /**
     * Millisecond position that the first resume seeks to; mResetSeekBar limits that seek to a
     * single time.
     */
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    /**
     * Built during activity construction on the main thread, so updateTimeTask runs on the UI
     * thread and may touch views.
     */
    private final Handler mHandler = new Handler();
    private SeekBar preview_seekbar;
    private String Music_file_path;
    private int stopPosition;
    /**
     * Source path from the intent; it is the FFmpeg input and is deleted after a successful
     * export.
     */
    private String filePath;
    private File folder;
    private String Final_file_name;
    /**
     * Set when done is clicked and read back in onFinish to tell ShareVideoActivity where the
     * muted copy was written.
     */
    private File final_video_file;
    private MyApplication myApplication;
    /**
     * Self-reposting tick that copies the player position and length, both in milliseconds, onto
     * the seek bar and time labels; it runs until removeCallbacks stops it, which the seek bar
     * listener and onDestroy do.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            // The label shows the seek bar progress turned into a String and formatted by
            // Constant.secsToTime.
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Runs one FFmpeg command asynchronously; the callbacks drive BaseActivity's progress dialog,
     * show a toast on failure, and on success clean up and move to the share screen.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set in onFailure and checked in onFinish, which the library calls after either
                // outcome, so the two cases can be told apart.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(MuteVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    ShowDialog(true);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Each progress line is searched for the text after "time=", e.g.
                    // "time=00:01:30.50" yields "00:01:30.50", which is then split into hours,
                    // minutes and seconds.
                    Scanner sc = new Scanner(s);
                    String duration = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);
                    if (duration != null) {
                        String[] hms = duration.split(":");
                        // totalDur comes from BaseActivity, filled by getDuration in onCreate; a
                        // zero value skips the update, so there is no division by zero.
                        if (totalDur != 0) {
                            // Elapsed seconds divided by totalDur, times 100, truncated by the int
                            // cast: 0*3600 + 1*60 + 30.5 = 90.5, and with totalDur 181 the dialog
                            // gets 50.
                            int processed = (int) (((Integer.parseInt(hms[0]) * 3600) + (Integer.parseInt(hms[1]) * 60) + (Float.parseFloat(hms[2]))) / totalDur * 100);
                            setDialogProgress(processed);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    ShowDialog(false);
                    // A failed run keeps its input and opens no next screen.
                    if (failed) {
                        return;
                    }
                    // On success the source file is removed, leaving the muted copy; its path goes
                    // to the share screen under "filepath" with request code 123, matched in
                    // onActivityResult.
                    new File(filePath).delete();
                    Intent intent = new Intent(MuteVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra("filepath", String.valueOf(final_video_file));
                    startActivityForResult(intent, 123);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another command is still running, the new one is dropped with only a stack trace;
            // no dialog or toast appears.
            e.printStackTrace();
        }

    }

    /**
     * Swaps the field for the library singleton and starts an asynchronous binary load; both a
     * failed load and an unsupported device lead to the dialog that closes this screen.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Toggles playback and the play/pause icon. Both Music_file_path branches run the same steps,
     * and on the first resume, while mResetSeekBar is true, the player seeks to mStartPosition
     * before starting.
     */
    private void onClickVideoPlayPause() {

            if (Music_file_path != null) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    if (mResetSeekBar) {
                        mResetSeekBar = false;
                        mVideoView.seekTo(mStartPosition);
                    }
                    play_pause.setImageResource(R.drawable.pause);
                    playVideo();
                }
            } else {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    if (mResetSeekBar) {
                        mResetSeekBar = false;
                        mVideoView.seekTo(mStartPosition);
                    }
                    play_pause.setImageResource(R.drawable.pause);
                    playVideo();
                }
            }

    }


    /**
     * Starting playback also restarts the ticks through updateProgressBar and shows the pause
     * icon, so callers need not set it.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Not cancelable, so back cannot dismiss it; OK finishes the activity, because no export can
     * run without FFmpeg.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(MuteVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MuteVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Removing pending posts first keeps a single tick chain; otherwise each play or seek would
     * add another runnable, and the views would update more often than every 100 ms.
     */
    private void updateProgressBar() {
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 123 is the request code used for ShareVideoActivity; when that screen returns OK, this
        // one passes OK up and closes too.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Back and the cancel button both report RESULT_OK, so the caller cannot tell a cancel
        // from a finished export by result code.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);
        // The binary load starts before anything else, so it is under way before done can be
        // pressed.
        loadFFMpegBinary();
        // Clears the shared music path in Constant whenever this screen opens.
        Constant.Music_File_path = "";
        mLinearVideo = findViewById(R.id.mute_vid_act_layout_surface_view);
        mVideoView = findViewById(R.id.mute_vid_act_video_loader);
        play_pause = findViewById(R.id.mute_vid_act_play_pause);
        video_cancel = findViewById(R.id.mute_vid_act_video_cancel);
        video_done = findViewById(R.id.mute_vid_act_video_done);
        current_time = findViewById(R.id.mute_vid_act_current_time);
        end_time = findViewById(R.id.mute_vid_act_end_time);
        // And set the playback path for the VideoView
        filePath = getIntent().getStringExtra(FILEPATH);
        // The source path is also published in Constant.New_video_file_path.
        Constant.New_video_file_path = filePath;
        // setVideoURI starts playback and posts the first tick 100 ms ahead; that tick reads
        // preview_seekbar, which is looked up further down, and this works because the post runs
        // only after onCreate returns on the same thread.
        setVideoURI(Uri.parse(filePath));

        File dur = new File(filePath);
        // BaseActivity's getDuration reads this file; the progress math in execFFmpegBinary
        // depends on the totalDur it leaves.
        getDuration(dur);
        myApplication = new MyApplication();
        // Get the duration of the video.
        mDuration = mVideoView.getDuration();


        preview_seekbar = findViewById(R.id.mute_vid_act_preview_seekbar);
        // Output goes to external storage under the app name and MyApplication.Folder_Mute_video;
        // mkdirs runs only when the folder is missing, and its result is not checked.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Mute_video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the thumb is held so they do not pull it back; on release the
                // video seeks to the chosen millisecond and the ticks restart.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        // Preparation triggers nothing extra here, because playback was already requested by
        // setVideoURI.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickVideoPlayPause();
            }
        });

        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Output is named after the current time in milliseconds plus ".mp4", inside the
                // mute folder.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();
                // -y overwrites an existing output, -i names the input and -an drops all audio;
                // with no codec given, FFmpeg picks its default encoders for .mp4.
                String[] command = {"-y", "-i", filePath,"-an", String.valueOf(final_video_file.getAbsolutePath())};

                execFFmpegBinary(command);

            }
        });

        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is kept in stopPosition before playback pauses when the screen leaves the
        // foreground.
        stopPosition = mVideoView.getCurrentPosition(); // stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain so it no longer updates this activity's views after destruction.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Records the source and measures its size once; File.length gives 0 for a missing file, so a
     * later call would measure again. It then hands the URI to the VideoView and starts playing.
     */
    public void setVideoURI(Uri src) {
        mSrc = src;
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }
}
