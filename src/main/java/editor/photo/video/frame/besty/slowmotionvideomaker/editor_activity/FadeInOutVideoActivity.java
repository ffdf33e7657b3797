/*
 * Shows a video handed in through the "filepath" intent extra and lets the user play, pause and
 * seek it, with a 100 ms repeating task keeping the seek bar and time labels in step. When the
 * user confirms, it runs FFmpeg to add a five-second fade-in and fade-out into a new
 * timestamp-named file. On success it deletes the input and opens the share screen, whose OK
 * result closes this screen with OK too. The FFmpeg binary must load first; if it can't, a dialog
 * closes the screen.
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
import android.support.annotation.Nullable;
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

public class FadeInOutVideoActivity extends BaseActivity {
    private static final String FILEPATH = "filepath";
    private static final String TAG = FadeInOutVideoActivity.class.getSimpleName();
    private int stopPosition;
    public VideoView mVideoView;
    private TextView current_time;
    private TextView end_time;
    private ImageView play_pause;
    private SeekBar preview_seekbar;
    private ImageView video_done;
    private ImageView video_cancel;
    private String filePath;
    private Uri mSrc;
    private long mOriginSizeFile;

    private int mDuration = 0;
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    private RelativeLayout mLinearVideo;
    private MyApplication myApplication;
    private File folder;
    private String Final_file_name;
    private File final_video_file;
    private final Handler mHandler = new Handler();

    @Inject
    FFmpeg ffmpeg;

    /**
     * Sets the seek bar's max to the video duration and its progress to the current position, both
     * in milliseconds, then reposts itself every 100 ms until removed.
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
     * Runs the given FFmpeg arguments asynchronously; the progress dialog opens in onStart and
     * closes in onFailure and onFinish. If another command is already running, the exception is
     * only logged, so nothing runs and no dialog appears.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read in onFinish, which still runs after a failure.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(FadeInOutVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {

                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    Scanner sc = new Scanner(message);
                    // Takes the digits after "time=" in an FFmpeg status line, for example
                    // "00:01:30.50".
                    String value = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);
                    if (value != null) {
                        String[] time = value.split(":");

                        // Skips the division when totalDur is 0. The elapsed value is in seconds,
                        // so totalDur is treated as seconds: 00:01:30.50 gives 90.5 s, and with
                        // totalDur 181 the progress is 50.
                        if (totalDur != 0) {
                            int progress = (int) (((Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Float.parseFloat(time[2])) / totalDur) * 100);
                            setDialogProgress(progress);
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
                    // Deletes the input only after a successful encode, so the output is the only
                    // remaining copy.
                    new File(filePath).delete();
                    Intent p = new Intent(FadeInOutVideoActivity.this, ShareVideoActivity.class);
                    p.putExtra(FILEPATH, "" + final_video_file);
                    // Request code 123 is matched in onActivityResult.
                    startActivityForResult(p, 123);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    ShowDialog(true);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }


    private void loadFFMpegBinary() {
        try {
            // Replaces the injected instance with the library's own instance before loading the
            // binary.
            ffmpeg = FFmpeg.getInstance(FadeInOutVideoActivity.this);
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


    private void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            play_pause.setImageResource(R.drawable.play);
        } else {
            // Only the first resume through this button seeks to mStartPosition (0). Every later
            // resume continues from the paused point.
            if (mResetSeekBar) {
                mResetSeekBar = false;
                mVideoView.seekTo(mStartPosition);
            }
            play_pause.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Not cancelable, and OK finishes the activity, so the user can't stay on a screen that can't
     * run FFmpeg.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(FadeInOutVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FadeInOutVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void updateProgressBar() {
        // Removing first keeps at most one pending update task, even if this is called repeatedly.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK from the share screen leaves this screen open.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Deletes the input video before leaving and still reports OK to the caller.
        new File(filePath).delete();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade_in_out_video);


        loadFFMpegBinary();
        // Clears the shared music path and stores the input path in Constant.New_video_file_path
        // for other screens to read.
        Constant.Music_File_path = "";

        mLinearVideo = findViewById(R.id.fad_in_out_act_layout_surface_view);
        mVideoView = findViewById(R.id.fad_in_out_act_video_loader);
        play_pause = findViewById(R.id.fad_in_out_act_play_pause);
        video_cancel = findViewById(R.id.fad_in_out_act_video_cancel);
        video_done = findViewById(R.id.fad_in_out_act_video_done);
        current_time = findViewById(R.id.fad_in_out_act_current_time);
        end_time = findViewById(R.id.fad_in_out_act_end_time);
        filePath = getIntent().getStringExtra(FILEPATH);
        Constant.New_video_file_path = filePath;

        // Starts playback at once. The first update task is posted 100 ms later, so it runs after
        // onCreate has assigned preview_seekbar below.
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));


        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();


        preview_seekbar = findViewById(R.id.fad_in_out_act_preview_seekbar);

        // Outputs go to <external storage>/<app name>/<Folder_FADE_IN_OUT_Video>/, which is
        // created if missing.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_FADE_IN_OUT_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Stop progress updates while the user drags the seek bar, then seek the video
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
                // The seek bar's max is the duration in milliseconds, so its progress can be
                // passed straight to seekTo.
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoPlayPause();
            }
        });

        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A millisecond timestamp name keeps repeated exports from reusing a name.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();
                // Fade-out starts five seconds before the end, using whole seconds, and at 0 for a
                // video under five seconds. For example, a 12,500 ms video gives st=7 and fades out
                // from 7 s to 12 s.
                String qualityvideo = "fade=t=in:st=0:d=5,fade=t=out:st=" + String.valueOf(Math.max(0, mVideoView.getDuration() / 1000 - 5)) + ":d=5";
                // -y overwrites an existing output, and "-acodec copy" keeps the audio stream
                // unchanged while only the video is filtered.
                String[] complexCommand = {"-y", "-i", filePath, "-acodec", "copy", "-vf", qualityvideo, final_video_file.getAbsolutePath()};


                execFFmpegBinary(complexCommand);
            }
        });

        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating task so it no longer touches the views after the activity is gone.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }


    public void setVideoURI(Uri uri) {
        mSrc = uri;
        // Records the file size only the first time, while mOriginSizeFile is still 0.
        if (mOriginSizeFile == 0) {
            File video = new File(mSrc.getPath());
            mOriginSizeFile = video.length();

        }


        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();

    }
}
