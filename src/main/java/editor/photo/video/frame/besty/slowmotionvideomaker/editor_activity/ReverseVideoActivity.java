/*
 * Previews the video named by the "filepath" extra and, on done, has FFmpeg write a copy with both
 * picture and sound played backwards into an app folder on external storage. onCreate starts the
 * binary load and playback and wires the controls, while a 100 ms Handler tick keeps the seek bar
 * and time labels in step with the player. While FFmpeg runs, its "time=" output is turned into a
 * percentage for BaseActivity's dialog. A successful run deletes the source and opens
 * ShareVideoActivity with request code 123, and an OK result from that screen finishes this one.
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

public class ReverseVideoActivity extends BaseActivity {
    /**
     * Key of the extra that holds the source path; the share screen receives the output path under
     * the same literal.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Written by injection, then replaced in onCreate by loadFFMpegBinary with the library
     * singleton; execFFmpegBinary runs commands on whatever was assigned last.
     */
    @Inject
    FFmpeg ffmpeg;
    public VideoView mVideoView;
    private RelativeLayout mLinearVideo;
    private ImageView video_cancel, play_pause, video_done;
    private TextView current_time, end_time;
    /**
     * Source URI and byte size set by setVideoURI; the size is only read while the field still
     * holds zero.
     */
    private Uri mSrc;
    private long mOriginSizeFile;
    private int mDuration = 0;
    /**
     * mStartPosition is where the first resume seeks, in milliseconds; mResetSeekBar turns false
     * after that seek so it happens once.
     */
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    /**
     * Bound to the main thread's looper, which lets the tick runnable update views directly.
     */
    private final Handler mHandler = new Handler();
    private SeekBar preview_seekbar;
    private String Music_file_path;
    private int stopPosition;
    private File folder;
    /**
     * Input path for FFmpeg, removed from storage once a reverse run succeeds.
     */
    private String filePath;
    private MyApplication myApplication;
    private String Final_file_name;
    /**
     * Chosen by the done click and read again in onFinish to pass the reversed file to the share
     * screen.
     */
    private File final_video_file;
    /**
     * Repeats every 100 ms, copying the player position and length in milliseconds onto the seek
     * bar and the two labels, until removeCallbacks halts it in the seek listener or onDestroy.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Starts one FFmpeg run in the background; the response handler shows and hides the dialog,
     * reports failures with a toast, and on success removes the input and opens the share screen.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // onFailure sets this before the library's final onFinish call, which reads it to
                // choose between stopping and moving on.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(ReverseVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onStart() {
                    ShowDialog(true);
                    Log.d(TAG, "Started command : ffmpeg " + command);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // The lookbehind pulls the clock after "time=" out of a progress line, e.g.
                    // "time=00:00:45.00" gives "00:00:45.00", split on colons into three parts.
                    Scanner sc = new Scanner(s);
                    String duration = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);
                    if (duration != null) {
                        String[] hms = duration.split(":");
                        // totalDur is inherited from BaseActivity and set through getDuration in
                        // onCreate; while it is zero no progress is reported.
                        if (totalDur != 0) {
                            // Hours*3600 + minutes*60 + seconds, divided by totalDur and scaled to
                            // a percentage, then truncated: 0 + 0 + 45.0 = 45, and with totalDur
                            // 60 the dialog gets 75.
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
                    // Only a successful run gets here; the source is deleted, and the reversed
                    // file's path travels to ShareVideoActivity with request code 123.
                    new File(filePath).delete();
                    Intent intent = new Intent(ReverseVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra("filepath", String.valueOf(final_video_file));
                    startActivityForResult(intent, 123);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }

    }

    /**
     * Takes the library singleton in place of the injected value and loads its binary in the
     * background; a load failure or an unsupported device shows the closing dialog.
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
     * Pauses when playing, otherwise resumes, swapping the icon to match; the Music_file_path test
     * leads to the same steps either way, and the one-time seek to mStartPosition happens on the
     * first resume.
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
     * Each call restarts the single updateTimeTask tick chain, 100 ms later.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * The user cannot cancel it; OK closes the activity, since reversing depends on FFmpeg.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(ReverseVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ReverseVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Any queued tick is cleared before the new post, so play and seek restarts never stack
     * several chains.
     */
    private void updateProgressBar() {
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches the request code used when opening ShareVideoActivity; on OK this screen reports
        // OK too and closes, unwinding back to its caller.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Also used by the cancel button, so leaving without exporting still returns RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_video);
        // Loading begins at once so FFmpeg can be ready by the time done is tapped.
        loadFFMpegBinary();
        // Resets the shared music path in Constant on entry.
        Constant.Music_File_path = "";
        mLinearVideo = findViewById(R.id.revrse_act_layout_surface_view);
        mVideoView = findViewById(R.id.revrse_act_video_loader);
        play_pause = findViewById(R.id.revrse_act_play_pause);
        video_cancel = findViewById(R.id.revrse_act_video_cancel);
        video_done = findViewById(R.id.revrse_act_video_done);
        current_time = findViewById(R.id.revrse_act_current_time);
        end_time = findViewById(R.id.revrse_act_end_time);

        // And set the playback path for the VideoView
        filePath = getIntent().getStringExtra(FILEPATH);
        // Shares the source path through Constant.New_video_file_path.
        Constant.New_video_file_path = filePath;
        // Playback and the first 100 ms tick start here, before preview_seekbar is looked up; the
        // tick still finds it because the Handler runs the post only after onCreate has returned.
        setVideoURI(Uri.parse(filePath));
        File dur = new File(filePath);
        // getDuration in BaseActivity reads this file and supplies the totalDur used for the
        // progress percentage.
        getDuration(dur);
        myApplication = new MyApplication();
        // Get the duration of the video.
        mDuration = mVideoView.getDuration();
        preview_seekbar = findViewById(R.id.revrse_act_preview_seekbar);
        // Reversed videos go under external storage, the app name and
        // MyApplication.Folder_Reverse_Video; the folder is created only if absent, and mkdirs'
        // result is ignored.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Reverse_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the ticks, stopped when the touch began, are restarted after seeking
                // to the chosen millisecond, so they cannot fight the drag.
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

        // No work on preparation; playback was already requested in setVideoURI.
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
                // File name is the current millisecond count with ".mp4", placed in the reverse
                // folder.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();
                // The reverse filter reorders video frames and areverse reverses the audio, both
                // holding the whole clip in memory before output; "-preset ultrafast" asks the
                // encoder for its fastest setting. No -y is given, so a fresh timestamped name is
                // what keeps the output path unused.
                String[] command = {"-i", filePath, "-vf", "reverse", "-af", "areverse", "-preset", "ultrafast", String.valueOf(final_video_file.getAbsolutePath())};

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
        // Saves the position into stopPosition before pausing when the activity goes to the
        // background.
        stopPosition = mVideoView.getCurrentPosition(); // stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Ends the tick chain so nothing keeps updating views once the activity is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Stores the source, reads its file size only on the first call that finds a non-zero length,
     * gives the URI to the VideoView, takes focus and starts playback immediately.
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
