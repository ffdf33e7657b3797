/*
 * Shows a chosen video, lets the user play and scrub it and pick one of four output frame sizes,
 * then re-encodes it with the FFmpeg library into a timestamped .mp4 in an app folder on external
 * storage. onCreate loads the FFmpeg binary, reads the input path from the intent's "filepath"
 * extra, starts playback and wires the buttons. The done button builds an ffmpeg argument array
 * from the chosen size and runs it. The response handler drives a progress dialog, and on success
 * deletes the input and opens the share screen with the new file's path. An OK result from that
 * screen, or back or cancel, closes this screen with RESULT_OK.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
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

public class CompressVideoActivity extends BaseActivity {
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    @Inject
    FFmpeg ffmpeg;
    /**
     * Frame size passed to ffmpeg's -s option as WIDTHxHEIGHT; starts at 128x96 and is replaced by
     * whichever size button was tapped last.
     */
    private String Compress_ratio;
    private Button default_ration;
    private TextView end_time;
    private String filePath;
    private File final_video_file;
    private File folder;
    private Button fourth_ration;
    /**
     * Byte length of the first source given to setVideoURI; later calls keep it because it is set
     * only while still 0.
     */
    private long mOriginSizeFile;
    private Uri mSrc;
    public VideoView mVideoView;
    private ImageView play_pause;
    private SeekBar preview_seekbar;
    private Button second_ration;
    private int stopPosition;
    private Button third_ration;
    private ImageView video_cancel;
    private ImageView video_done;
    private int mDuration = 0;
    private int mStartPosition = 0;
    /**
     * True until the first play tap, which seeks to mStartPosition once; later taps resume from
     * wherever playback was paused.
     */
    private boolean mResetSeekBar = true;
    private final Handler mHandler = new Handler();
    /**
     * Self-rescheduling tick: every 100 ms it copies the player position and duration into the
     * seekbar and both time labels, then posts itself again, so it keeps running until
     * removeCallbacks stops it.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            CompressVideoActivity.this.preview_seekbar.setProgress(CompressVideoActivity.this.mVideoView.getCurrentPosition());
            CompressVideoActivity.this.preview_seekbar.setMax(CompressVideoActivity.this.mVideoView.getDuration());
            CompressVideoActivity.this.current_time.setText(Constant.secsToTime("" + CompressVideoActivity.this.preview_seekbar.getProgress()));
            CompressVideoActivity.this.end_time.setText(Constant.secsToTime("" + CompressVideoActivity.this.mVideoView.getDuration()));
            CompressVideoActivity.this.mHandler.postDelayed(this, 100);
        }
    };
    private String Final_file_name;
    private TextView current_time;


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the share screen, request 123, closes this screen and passes OK
        // back.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read by onFinish, which runs when the command ends, to
                // decide whether to delete the input and move on.
                private boolean failed;

                @Override
                public void onSuccess(String message) {
                    Log.e(TAG, "onSuccess: "+message );
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    Scanner scanner = new Scanner(message);
                    // Pulls the first time=HH:MM:SS.ss value from ffmpeg's progress output; the
                    // lookbehind keeps "time=" out of the match, and null means the line carries
                    // no time.
                    String time = scanner.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);
                    if (time != null) {
                        String[] data = time.split(":");
                        if (totalDur != 0) {
                            // Converts the timestamp to seconds and then to a percentage of
                            // totalDur: time=00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5, and
                            // with totalDur 181 that is 50; the check above keeps a zero total
                            // from being the divisor.
                            float progress = (Integer.parseInt(data[0])*3600 + Integer.parseInt(data[1])*60 + Float.parseFloat(data[2])) / totalDur * 100;

                            setDialogProgress((int)progress);
                        }
                    }



                }

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: "+s );
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(CompressVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    ShowDialog(true);

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    ShowDialog(false);
                    // A failed run keeps its input and opens no next screen.
                    if (failed) {
                        return;
                    }
                    // Only a successful encode reaches here: the source video is deleted and the
                    // share screen opened with the output path, and request code 123 is what
                    // onActivityResult matches to close this screen when sharing returns OK.
                    File inputFile = new File(filePath);
                    inputFile.delete();
                    Intent intent = new Intent(CompressVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra(FILEPATH, final_video_file + "");
                    startActivityForResult(intent, 123);



                }
            });
        } catch (FFmpegCommandAlreadyRunningException ex) {
            // If another command is still running, this one is skipped: the trace is printed and
            // no dialog, file change or next screen follows.
            ex.printStackTrace();
        }
    }

    /**
     * Binds ffmpeg to the library's instance for this context and loads its binary; a load failure
     * or an unsupported device shows a non-cancelable dialog whose OK finishes the screen.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                public void onFailure() {
                    CompressVideoActivity.this.showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Toggles playback: a playing video is paused and the icon set to play; otherwise it starts,
     * seeking to the start on the first tap, and playVideo restarts the seekbar loop.
     */
    private void onClickVideoPlayPause() {
        if (this.mVideoView.isPlaying()) {
            this.mVideoView.pause();
            this.play_pause.setImageResource(R.drawable.play);
            return;
        }

        if (this.mResetSeekBar) {
            this.mResetSeekBar = false;
            this.mVideoView.seekTo(this.mStartPosition);
        }
        this.play_pause.setImageResource(R.drawable.pause);
        playVideo();
    }

    private void playVideo() {
        this.mVideoView.start();
        updateProgressBar();
        this.play_pause.setImageResource(R.drawable.pause);
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.device_not_supported).setMessage(R.string.device_not_supported_message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CompressVideoActivity.this.finish();
            }
        }).create().show();
    }

    private void updateProgressBar() {
        // Removes the pending run first, so only one loop updates the seekbar.
        this.mHandler.removeCallbacks(this.updateTimeTask);
        this.mHandler.postDelayed(this.updateTimeTask, 100);
    }

    @Override
    public void onBackPressed() {
        // Deletes the file named by the last done tap, so leaving discards the compressed copy;
        // the result is OK either way.
        new File(folder + "/" + Final_file_name).delete();
        setResult(RESULT_OK);
        finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_video);
        loadFFMpegBinary();
        // Clears the shared music path and stores this input as the current video in Constant's
        // static fields.
        Constant.Music_File_path = "";
        Compress_ratio = "128x96";

        this.mVideoView = findViewById(R.id.com_act_video_loader);
        this.play_pause = findViewById(R.id.com_act_play_pause);
        this.video_cancel = findViewById(R.id.com_act_video_cancel);
        this.video_done = findViewById(R.id.com_act_video_done);
        this.current_time = findViewById(R.id.com_act_current_time);
        this.end_time = findViewById(R.id.com_act_end_time);
        filePath = getIntent().getStringExtra(FILEPATH);
        Constant.New_video_file_path = filePath;
        // The view must be bound before this call, since setVideoURI uses mVideoView and starts
        // playback at once.
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));
        this.mDuration = this.mVideoView.getDuration();
        this.preview_seekbar = findViewById(R.id.com_act_preview_seekbar);

        this.default_ration = findViewById(R.id.default_ration);
        this.second_ration = findViewById(R.id.second_ration);
        this.third_ration = findViewById(R.id.third_ration);
        this.fourth_ration = findViewById(R.id.fourth_ration);
        // Each of the four size buttons sets Compress_ratio and highlights only itself by clearing
        // the other three backgrounds: 128x96, 160x120, 256x144 and 320x180 in order.
        this.default_ration.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"ResourceAsColor"})
            public void onClick(View v) {
                Compress_ratio = "128x96";
                default_ration.setBackgroundResource(R.drawable.round_shape_btn);
                second_ration.setBackground(null);
                third_ration.setBackground(null);
                fourth_ration.setBackground(null);
            }
        });
        this.second_ration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Compress_ratio = "160x120";
                second_ration.setBackgroundResource(R.drawable.round_shape_btn);
                default_ration.setBackground(null);
                third_ration.setBackground(null);
                fourth_ration.setBackground(null);

            }
        });
        this.third_ration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Compress_ratio = "256x144";
                third_ration.setBackgroundResource(R.drawable.round_shape_btn);
                second_ration.setBackground(null);
                default_ration.setBackground(null);
                fourth_ration.setBackground(null);

            }
        });
        this.fourth_ration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Compress_ratio = "320x180";
                fourth_ration.setBackgroundResource(R.drawable.round_shape_btn);
                second_ration.setBackground(null);
                third_ration.setBackground(null);
                default_ration.setBackground(null);

            }
        });

        // Output goes to <external storage>/<app name>/<compress folder>/, created with any
        // missing parents if absent.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Compress_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        this.preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Stops the tick while dragging so it does not pull the thumb back to the playing
            // position.
            public void onStartTrackingTouch(SeekBar seekBar) {
                CompressVideoActivity.this.mHandler.removeCallbacks(CompressVideoActivity.this.updateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                CompressVideoActivity.this.mHandler.removeCallbacks(CompressVideoActivity.this.updateTimeTask);
                // On release the player jumps to the dragged position, in milliseconds because the
                // seekbar max is the video duration, and the tick restarts.
                CompressVideoActivity.this.mVideoView.seekTo(CompressVideoActivity.this.preview_seekbar.getProgress());
                CompressVideoActivity.this.updateProgressBar();

            }
        });
        this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });
        this.play_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CompressVideoActivity.this.onClickVideoPlayPause();

            }
        });
        this.video_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A millisecond timestamp names each output, so repeated runs write separate
                // files.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();

                // ffmpeg arguments: -y overwrites, -s scales to the chosen size, -r 25 sets 25
                // fps, mpeg4 video at 150k bit rate, audio at bit rate 48000 with 2 channels and a
                // 22050 Hz sample rate.
                String[] cmd = new String[]{"-y", "-i", filePath, "-s", Compress_ratio, "-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", final_video_file.getAbsolutePath()};

                execFFmpegBinary(cmd);


            }
        });
        this.video_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CompressVideoActivity.this.onBackPressed();
            }
        });

    }

    protected void onPause() {
        super.onPause();
        // Saves the playback position and pauses when the screen leaves the foreground.
        this.stopPosition = this.mVideoView.getCurrentPosition();
        this.mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so it stops posting once the screen is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }


    /**
     * Sets the player's source, records the source file size from the URI path only on the first
     * call, and starts playback with the seekbar loop.
     */
    public void setVideoURI(Uri src) {
        this.mSrc = src;
        if (this.mOriginSizeFile == 0) {
            this.mOriginSizeFile = new File(this.mSrc.getPath()).length();
        }
        this.mVideoView.setVideoURI(this.mSrc);
        this.mVideoView.requestFocus();
        playVideo();
    }

}
