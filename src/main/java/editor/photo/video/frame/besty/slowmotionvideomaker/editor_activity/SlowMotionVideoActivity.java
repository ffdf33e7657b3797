/*
 * Previews a chosen video and re-encodes it with FFmpeg at 2x, 4x, 6x or 8x slow motion. onCreate
 * loads the FFmpeg binary, starts playing the path from the "filepath" extra and wires the speed
 * buttons, which only store the setpts and atempo filter strings. The done button builds the
 * ffmpeg command from those strings. execFFmpegBinary runs it, drives the progress dialog from
 * ffmpeg's time= output, and on success deletes the input and opens ShareVideoActivity with the
 * new file. A Handler loop that reposts every 100 ms keeps the seek bar and time labels in step
 * with the VideoView.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class SlowMotionVideoActivity extends BaseActivity {
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Output directory, created in onCreate if absent; each export writes a new file inside it.
     */
    File folder;
    /**
     * Target of the current export; its path is also what onFinish passes on to
     * ShareVideoActivity.
     */
    File final_video_file;
    String Final_file_name;
    Button slow_two_mul, slow_four_mul, slow_six_mul, slow_eight_mul;
    /**
     * Filter fragments spliced into the ffmpeg graph. The video factor and the product of the
     * atempo stages are kept reciprocal, e.g. setpts=4.0 with atempo 0.5*0.5 = 0.25, so the sound
     * lasts as long as the slowed picture.
     */
    String setpts, atempo;
    private RelativeLayout mLinearVideo;
    private Uri mSrc;
    private String Music_file_path;
    private int mDuration = 0;
    /**
     * Size in bytes of the source, measured once by setVideoURI while it is still 0.
     */
    private long mOriginSizeFile;
    private SeekBar preview_seekbar;
    private ImageView play_pause;
    private ImageView video_done, video_cancel;
    private TextView current_time, end_time;
    private int stopPosition;
    /**
     * True until the first play press after loading, which seeks to mStartPosition once.
     */
    private boolean mResetSeekBar = true;
    private final Handler mHandler = new Handler();
    /**
     * Reads position and duration from the VideoView in milliseconds and shows both through
     * Constant.secsToTime. It then reposts itself every 100 ms until it is removed from mHandler.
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
    private int mStartPosition = 0;
    /**
     * Input video path from the intent; it is deleted after a successful export.
     */
    private String filePath;
    private MyApplication myApplication;
    public VideoView mVideoView;
    /**
     * Set by the generated members injector, but loadFFMpegBinary reassigns it to
     * FFmpeg.getInstance(this) during onCreate.
     */
    @Inject
    FFmpeg ffmpeg;

    /**
     * Runs one ffmpeg command asynchronously. If a command is already running, the exception is
     * only printed, so the press has no visible effect.
     */
    private void execFFmpegBinary(final String[] cmd) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // Set by onFailure so that onFinish, which runs after either outcome, can tell the
                // two apart.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(SlowMotionVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + cmd);
                    // Captures the value after "time=" in ffmpeg's progress line, e.g.
                    // "00:01:30.50".
                    String regex = "(?<=time=)[\\d:.]+";
                    String output = new Scanner(s).findWithinHorizon(Pattern.compile(regex), 0);
                    if (output != null) {
                        String[] data = output.split(":");
                        // Skips the percentage while totalDur is still 0. Example:
                        // time=00:01:30.50 gives 30.50 + 1*60 + 0*3600 = 90.5 seconds; with
                        // totalDur 181 that is (90.5/181)*100 = 50.
                        if (totalDur != 0) {
                            int hours = Integer.parseInt(data[0]);
                            int minutes = Integer.parseInt(data[1]);
                            float seconds = Float.parseFloat(data[2]);
                            seconds = seconds + minutes * 60 + hours * 3600;
                            int progress = (int) ((seconds / totalDur) * 100);
                            setDialogProgress(progress);
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + cmd);
                    // Shows the progress dialog before any output arrives; onFinish hides it on
                    // either outcome.
                    ShowDialog(true);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + cmd);
                    ShowDialog(false);
                    // A failed run keeps its input and opens no next screen.
                    if (failed) {
                        return;
                    }
                    // Success path: the source at filePath is removed, and ShareVideoActivity
                    // receives the output path under the same "filepath" key. Request code 123 is
                    // matched in onActivityResult.
                    File file = new File(filePath);
                    file.delete();
                    Intent i = new Intent(SlowMotionVideoActivity.this, ShareVideoActivity.class);
                    i.putExtra(FILEPATH, String.valueOf(final_video_file));
                    startActivityForResult(i, 123);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }
    }

    private void loadFFMpegBinary() {
        try {
            // Replaces the injected instance, so every later execute uses this one.
            ffmpeg = FFmpeg.getInstance(this);
            // A binary load failure and an unsupported device both end in the same dialog, which
            // closes this screen.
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
     * Both branches behave alike. If playing, it pauses and shows the play icon; otherwise it
     * seeks to mStartPosition on the first press only, then starts playback through playVideo.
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
     * Starts playback and restarts the seek-bar loop. setVideoURI also calls it, so the video
     * plays as soon as it is loaded.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog is not cancelable, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SlowMotionVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void updateProgressBar() {
        // Removing first keeps a single copy of the update loop queued, however often playback
        // restarts.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the share screen is passed up and closes this screen too; other results
        // leave it open for another export.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK to the caller even when nothing was exported.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow);
        // Runs before the views are bound; its failure dialog finishes the activity.
        loadFFMpegBinary();
        // Clears the shared music path and stores the input path in Constant's static fields,
        // where other classes can read them.
        Constant.Music_File_path = "";
        mLinearVideo = findViewById(R.id.slow_act_layout_surface_view);
        mVideoView = findViewById(R.id.slow_act_video_loader);
        play_pause = findViewById(R.id.slow_act_play_pause);
        video_cancel = findViewById(R.id.slow_act_video_cancel);
        video_done = findViewById(R.id.slow_act_video_done);
        current_time = findViewById(R.id.slow_act_current_time);
        end_time = findViewById(R.id.slow_act_end_time);
        filePath = getIntent().getStringExtra(FILEPATH);
        Constant.New_video_file_path = filePath;
        // mVideoView must be bound before this line because setVideoURI starts playback.
        // preview_seekbar is bound a few lines later, which is still before the update loop first
        // runs, since the loop is posted 100 ms ahead on the main thread and onCreate finishes
        // first.
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));
        myApplication = new MyApplication();
        // Read right after setVideoURI, before the video has been prepared.
        mDuration = mVideoView.getDuration();
        preview_seekbar = findViewById(R.id.slow_act_preview_seekbar);
        slow_two_mul = findViewById(R.id.slow_two_mul);
        slow_four_mul = findViewById(R.id.slow_four_mul);
        slow_six_mul = findViewById(R.id.slow_six_mul);
        slow_eight_mul = findViewById(R.id.slow_eight_mul);
        // Default speed is 2x, matching the first button.
        setpts = "setpts=2.0";
        atempo = "atempo=0.5";
        // Each speed button stores its filter pair, highlights itself and clears the other three;
        // nothing is encoded until done is pressed.
        slow_two_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=2.0";
                atempo = "atempo=0.5";
                slow_two_mul.setBackgroundResource(R.drawable.round_shape_btn);
                slow_four_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_six_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        slow_four_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=4.0";
                atempo = "atempo=0.5,atempo=0.5";
                slow_four_mul.setBackgroundResource(R.drawable.round_shape_btn);
                slow_two_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_six_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        slow_six_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=6.0";
                // 0.5*0.5*0.6667 ≈ 0.1667, about 1/6, which matches setpts=6.0. The tempo is split
                // into stages because ffmpeg's atempo takes no factor below 0.5 in a single
                // instance.
                atempo = "atempo=0.5,atempo=0.5,atempo=0.6667";
                slow_six_mul.setBackgroundResource(R.drawable.round_shape_btn);
                slow_four_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_two_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        slow_eight_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=8.0";
                // Three 0.5 stages give 0.125 = 1/8.
                atempo = "atempo=0.5,atempo=0.5,atempo=0.5";
                slow_eight_mul.setBackgroundResource(R.drawable.round_shape_btn);
                slow_four_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_six_mul.setBackgroundColor(Color.TRANSPARENT);
                slow_two_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Builds <external storage>/<app name>/<Folder_Slow_Motion_Video>/.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Slow_Motion_Video + "/");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while the user drags, so the loop does not move the thumb back to
                // the playing position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the dragged position in milliseconds, the same unit the loop uses, then
                // restarts the loop.
                mHandler.removeCallbacks(updateTimeTask);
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
                // The file is named from the current time in milliseconds, so exports keep
                // separate files unless two start in the same millisecond.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();
                // At 2x the graph reads "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]": video
                // timestamps are doubled and the audio tempo is halved. -y overwrites any existing
                // output. Both labeled streams are mapped, so an input with no audio stream makes
                // the graph fail and goes through onFailure. The output is mpeg4 at 2097k and 60
                // fps.
                String[] complexCommand = new String[]{"-y", "-i", filePath, "-filter_complex", "[0:v]" + setpts + "*PTS[v];[0:a]" + atempo + "[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", final_video_file.getAbsolutePath()};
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
        // Saves the position before pausing; nothing here resumes playback later.
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the update loop so it does not touch views after the activity is gone.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    public void setVideoURI(Uri mUri) {
        mSrc = mUri;
        // 0 means no size has been recorded yet, so only the first URI that is set gets measured.
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }

}
