/*
 * Screen that previews a video given by path in the "filepath" extra and, when done is tapped,
 * extracts its audio to an MP3 with FFmpeg. setVideoURI starts playback, and a Handler reposts
 * updateTimeTask every 100 ms to keep the seekbar and time labels in step. onCreate calls
 * BaseActivity.getDuration to set the shared totalDur, against which onProgress measures FFmpeg's
 * time= output for the progress dialog. After a successful run the source video is deleted and
 * MyCreationActivity opens with request 123; a RESULT_OK from it, like back or cancel, closes this
 * screen with RESULT_OK.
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

import editor.photo.video.frame.besty.slowmotionvideomaker.MyCreationActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.Constant;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class AudioFromVideoActivity extends BaseActivity {
    private static final String FILEPATH = "filepath";
    /**
     * The tag is taken from CompressVideoActivity, so this screen's log lines appear under that
     * class's name.
     */
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    private String Final_file_name,Music_file_path;
    /**
     * Filled by AudioFromVideoActivity_MembersInjector, but loadFFMpegBinary in onCreate replaces
     * it with FFmpeg.getInstance for this activity.
     */
    @Inject
    FFmpeg ffmpeg;
    private File final_video_file, folder;
    private String filePath;
    private ImageView video_cancel, play_pause, video_done;
    private RelativeLayout mLinearVideo;
    public VideoView mVideoView;
    private SeekBar preview_seekbar;
    private TextView current_time, end_time;
    private MyApplication myApplication;
    /**
     * Read once in setVideoURI and kept while it is non-zero, so a later call with another URI
     * does not replace it.
     */
    private long mOriginSizeFile;

    private Uri mSrc;

    private int mDuration = 0;
    private int mStartPosition = 0;
    /**
     * True until the first play tap, which seeks once to mStartPosition (0) and clears the flag so
     * later taps resume from the current position.
     */
    private boolean mResetSeekBar = true;

    private final Handler mHandler = new Handler();
    private int stopPosition;

    /**
     * Periodically updates the seekbar and time labels
     */
    private Runnable updateTimeTask = new Runnable() {
        // Each tick reads the live position and duration in milliseconds into the seekbar, then
        // reposts itself, so the loop runs until removeCallbacks is called.
        public void run() {

            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());

            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));

            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Runs one FFmpeg command; if another command is still running, the exception is only printed
     * and nothing is shown to the user.
     */
    private void execFFmpegBinary(final String[] cmd) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // Set only in onFailure and checked in onFinish; each call gets its own handler,
                // so the flag never carries over between runs.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(AudioFromVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + cmd);

                    // The lookbehind takes the hh:mm:ss.ss text after "time=", e.g.
                    // time=00:01:30.50 gives parts 00, 01, 30.50 and 0 + 60 + 30.5 = 90.5 seconds.
                    Scanner in = new Scanner(message);
                    String value = in.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);

                    if (value != null) {
                        String[] calc = value.split(":");
                        // totalDur stays 0 until getDuration succeeds for some file; the guard
                        // skips progress rather than dividing by zero.
                        if (totalDur != 0) {
                            // The float sum over totalDur is scaled to a percent and truncated:
                            // with a 90 s clip totalDur is 93, so 90.5 / 93 * 100 = 97.3 becomes
                            // 97.
                            int progress = (int) ((Integer.parseInt(calc[0]) * 60 * 60
                                    + Integer.parseInt(calc[1]) * 60 + Float.parseFloat(calc[2]))
                                    / totalDur * 100);
                            // setDialogProgress in BaseActivity sets a fixed wait message and does
                            // not display this percentage.
                            setDialogProgress(progress);
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + cmd);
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

                    // The input video is removed only when the run did not report failure, since
                    // the failed check above returns first.
                    File del_old = new File(filePath);
                    del_old.delete();

                    Intent intent = new Intent(AudioFromVideoActivity.this,
                            MyCreationActivity.class);
                    // Request code 123 is the one onActivityResult checks to close this screen in
                    // turn.
                    startActivityForResult(intent, 123);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both failure routes, the unsupported exception and the load callback, show the dialog whose
     * OK button finishes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(AudioFromVideoActivity.this);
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
     * play button click event plays the video and changes button to pause image
     * pauses the video and changes button to play image
     */
    private void onClickVideoPlayPause() {

        // Both branches do the same thing: a playing video is paused with the play icon shown;
        // otherwise it is started, seeking to mStartPosition only on the first start.
        if (Music_file_path != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);
                return;
            } else {
                if (mResetSeekBar) {
                    mResetSeekBar = false;
                    mVideoView.seekTo(mStartPosition);
                }

            }
            play_pause.setImageResource(R.drawable.pause);
            playVideo();
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);
                return;
            } else {
                if (mResetSeekBar) {
                    mResetSeekBar = false;
                    mVideoView.seekTo(mStartPosition);
                }

            }
            play_pause.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    /**
     * Restarts the progress loop on every start, since pausing does not stop it and seeking
     * removes it.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Showing dialog if device doesn't support FFmpeg
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(AudioFromVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudioFromVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // Removing first keeps at most one pending copy of the task; without it, each play would
        // add another loop and labels would update faster.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request 123 closes this screen; any other result leaves it open.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back always reports RESULT_OK, even if no audio was extracted.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_from_video);
        loadFFMpegBinary();
        // Clears the shared music path so a value left by another screen is not read as this
        // screen's selection.
        Constant.Music_File_path="";

        mLinearVideo = findViewById(R.id.afv_act_layout_surface_view);
        mVideoView = findViewById(R.id.afv_act_video_loader);

        play_pause = findViewById(R.id.afv_act_play_pause);
        video_cancel = findViewById(R.id.afv_act_video_cancel);
        video_done = findViewById(R.id.afv_act_video_done);

        current_time = findViewById(R.id.afv_act_current_time);
        end_time = findViewById(R.id.afv_act_end_time);

        filePath = getIntent().getStringExtra(FILEPATH);
        // Copies the path into a static shared with other classes through Constant.
        Constant.New_video_file_path=filePath;
        // Must follow the findViewById calls for mVideoView and play_pause, because setVideoURI
        // starts playback and sets the icon; preview_seekbar is assigned later, but the progress
        // task first runs 100 ms after being posted.
        setVideoURI(Uri.parse(filePath));
        myApplication = new MyApplication();

        mDuration = mVideoView.getDuration();

        preview_seekbar = findViewById(R.id.afv_act_preview_seekbar);
        // Called only for its side effect of setting BaseActivity.totalDur; if the metadata cannot
        // be read, totalDur keeps its earlier value.
        BaseActivity.getDuration(new File(filePath));

        // Creating folder for saving the extracted audio
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Audio_From_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        /**
         * seekbar change listener
         * */
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while the user drags so it does not overwrite the thumb position.
                mHandler.removeCallbacks(updateTimeTask);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(updateTimeTask);
                // Seekbar max is the duration in milliseconds, so its progress can be passed
                // straight to seekTo.
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();

            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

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
                // A millisecond timestamp as name keeps files from separate taps distinct in the
                // same folder.
                Final_file_name = System.currentTimeMillis() + ".mp3";

                final_video_file = new File(folder, Final_file_name);

                mVideoView.pause();

                // Drop the video stream and encode the audio as 44.1 kHz stereo 256k MP3
                String[] complexCommand = {"-y", "-i", filePath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", final_video_file.getAbsolutePath()};
                // -y lets FFmpeg overwrite a file of the same name without waiting for a prompt.
                execFFmpegBinary(complexCommand);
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
        // Pauses playback when the screen leaves the foreground; the position is kept in
        // stopPosition.
        stopPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Removes the repeating task so it stops reading the video view after the activity is
        // destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Uses uri.getPath as a file path for the size; File.length gives 0 when no such file exists,
     * so the size would be read again on the next call.
     */
    public void setVideoURI(Uri uri) {
        mSrc = uri;

        if (mOriginSizeFile == 0) {
            mOriginSizeFile = new File(mSrc.getPath()).length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();

        playVideo();
    }

}
