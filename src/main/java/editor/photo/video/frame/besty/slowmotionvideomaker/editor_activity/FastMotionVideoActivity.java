/*
 * Plays a chosen video in a VideoView and re-encodes it with FFmpeg at 2, 4, 6 or 8 times speed.
 * onCreate reads the input path from the launching intent and starts playback. It also wires the
 * speed buttons, which store a setpts/atempo pair in shared fields and highlight themselves; the
 * done button builds the FFmpeg command from that pair and passes it to execFFmpegBinary. The
 * execute callbacks drive the progress dialog. On success they delete the input file and open
 * ShareVideoActivity with request code 123, whose RESULT_OK is passed back before this screen
 * finishes. A self-reposting Handler task refreshes the seek bar and time labels every 100 ms.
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

import javax.inject.Inject;

public class FastMotionVideoActivity extends BaseActivity {
    public VideoView mVideoView;
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    private SeekBar preview_seekbar;
    String Music_file_path;
    String Final_file_name;
    private ImageView play_pause, video_cancel, video_done;
    private TextView current_time, end_time;
    /**
     * Byte size of the input, read by setVideoURI only while it is still 0.
     */
    private long mOriginSizeFile;
    private int mDuration = 0;
    private int mStartPosition = 0;
    /**
     * Starts true and is set false on the first resume, so only that resume seeks to
     * mStartPosition.
     */
    private boolean mResetSeekBar = true;
    private RelativeLayout mLinearVideo;
    private Uri mSrc;
    private int stopPosition;
    @Inject
    FFmpeg ffmpeg;
    private String filePath;
    MyApplication myApplication;
    /**
     * Extra key for passing the output path to ShareVideoActivity; onCreate reads the same literal
     * "filepath" for the input.
     */
    private static final String FILEPATH = "filepath";
    /**
     * folder is created in onCreate; final_video_file is set anew on each done tap, from the
     * current time.
     */
    File folder, final_video_file;
    private final Handler mHandler = new Handler();
    /**
     * Copies the player position and duration, both in ms, into the seek bar and labels, then
     * reposts itself every 100 ms until removeCallbacks stops it; the max is reset on every tick.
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
     * Runs cmd asynchronously, with callbacks in the order onStart, then onProgress and onSuccess
     * or onFailure, then onFinish, so the failed flag set in onFailure is read in onFinish. If
     * another command is still running the call throws; the exception is only printed and nothing
     * else happens.
     */
    private void execFFmpegBinary(final String[] cmd) {
        try {

            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                private boolean failed;



                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(FastMotionVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {

                    Log.d(TAG, "Started command : ffmpeg " + cmd);

                    // The lookbehind takes the digits after "time=" in an FFmpeg status line, e.g.
                    // "time=00:01:30.50" gives "00:01:30.50".
                    String pattern = "(?<=time=)[\\d:.]+";

                    String[] timestr;
                    String time = new Scanner(s).findWithinHorizon(pattern, 0);

                    if (time != null) {
                        timestr = time.split(":");
                        if (totalDur != 0) {
                            // Converts hh:mm:ss.xx to seconds and scales by totalDur: 00:01:30.50
                            // is 0*3600 + 1*60 + 30.5 = 90.5, and with totalDur 181 the progress
                            // is 50. Updates are skipped while totalDur is 0.
                            int progress = (int) ((Integer.parseInt(timestr[0]) * 3600 + Integer.parseInt(timestr[1]) * 60 + Float.parseFloat(timestr[2])) / totalDur * 100);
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
                    // Success removes the source video at filePath, so only the encoded copy in
                    // final_video_file remains.
                    File file = new File(filePath);
                    file.delete();
                    Intent intent = new Intent(FastMotionVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                    // Request 123 is matched in onActivityResult.
                    startActivityForResult(intent, 123);
                }


            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

    private void loadFFMpegBinary() {
        try {
            // Sets ffmpeg from FFmpeg.getInstance, so the field holds an instance here whether or
            // not injection ran; a load failure and an unsupported device both show the dialog
            // that finishes the activity.
            ffmpeg = FFmpeg.getInstance(FastMotionVideoActivity.this);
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
     * Pauses a playing video and shows the play icon; otherwise it resumes. The steps are the same
     * whatever Music_file_path holds.
     */
    private void onClickVideoPlayPause() {

        if (Music_file_path != null) {
            if (mVideoView.isPlaying()) {

                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);

                return;
            }

            // mResetSeekBar is never set back to true, so only the first resume seeks to
            // mStartPosition, which is 0; later resumes continue from where playback paused.
            if (mResetSeekBar) {
                mResetSeekBar = false;
                mVideoView.seekTo(mStartPosition);
            }
        } else {
            if (mVideoView.isPlaying()) {

                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);

                return;
            }

            if (mResetSeekBar) {
                mResetSeekBar = false;
                mVideoView.seekTo(mStartPosition);
            }
        }



        play_pause.setImageResource(R.drawable.pause);
        playVideo();
    }


    // play video
    private void playVideo() {
        // Also restarts the UI refresh task, which updateProgressBar keeps to a single pending
        // copy.
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog is not cancelable, so OK is the only way out, and OK finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FastMotionVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void updateProgressBar() {
        // Removing before posting keeps a single refresh chain; without it, two calls would run
        // two ticks per 100 ms.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the share screen also closes this one; any other result leaves this
        // screen open.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, and the cancel button takes this same path.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);

        loadFFMpegBinary();

        // Clears the shared music path in Constant; New_video_file_path below is the other shared
        // value this screen sets.
        Constant.Music_File_path = "";

        mLinearVideo = findViewById(R.id.fst_mo_act_layout_surface_view);
        mVideoView = findViewById(R.id.fst_mo_act_video_loader);
        play_pause = findViewById(R.id.fst_mo_act_play_pause);
        video_cancel = findViewById(R.id.fst_mo_act_video_cancel);
        video_done = findViewById(R.id.fst_mo_act_video_done);
        current_time = findViewById(R.id.fst_mo_act_current_time);
        end_time = findViewById(R.id.fst_mo_act_end_time);

        // The launching intent must carry "filepath". The same string is parsed as a Uri, opened
        // as a File for getDuration and later used as FFmpeg's input.
        filePath = getIntent().getStringExtra("filepath");
        Constant.New_video_file_path = filePath;
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));
        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();

        preview_seekbar = findViewById(R.id.fst_mo_act_preview_seekbar);
        // Defaults to 2x, matching the two_mul button highlighted below; "0.50" and "0.5" give the
        // same factor.
        setpts = "setpts=0.50";
        atempo = "atempo=2.0";
        two_mul = findViewById(R.id.two_mul);
        four_mul = findViewById(R.id.four_mul);
        six_mul = findViewById(R.id.six_mul);
        eight_mul = findViewById(R.id.eight_mul);
        two_mul.setBackgroundResource(R.drawable.round_shape_btn);

        // Each speed button stores a video setpts factor and an audio atempo chain whose product
        // is its inverse, highlights itself and clears the other three; nothing is encoded until
        // done is tapped.
        two_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=0.5";
                atempo = "atempo=2.0";
                two_mul.setBackgroundResource(R.drawable.round_shape_btn);
                four_mul.setBackgroundColor(Color.TRANSPARENT);
                six_mul.setBackgroundColor(Color.TRANSPARENT);
                eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        four_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=0.25";
                // Two 2.0 stages multiply to 4x audio, matching setpts=0.25, a quarter of each
                // timestamp.
                atempo = "atempo=2.0,atempo=2.0";
                four_mul.setBackgroundResource(R.drawable.round_shape_btn);
                two_mul.setBackgroundColor(Color.TRANSPARENT);
                six_mul.setBackgroundColor(Color.TRANSPARENT);
                eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        six_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=0.1667";
                // The audio speed is 2.0*2.0*1.5 = 6; setpts=0.1667 is about 1/6.
                atempo = "atempo=2.0,atempo=2.0,atempo=1.5";
                six_mul.setBackgroundResource(R.drawable.round_shape_btn);
                four_mul.setBackgroundColor(Color.TRANSPARENT);
                two_mul.setBackgroundColor(Color.TRANSPARENT);
                eight_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        eight_mul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setpts = "setpts=0.125";
                // The audio speed is 2.0*2.0*2.0 = 8, matching setpts=0.125.
                atempo = "atempo=2.0,atempo=2.0,atempo=2.0";
                eight_mul.setBackgroundResource(R.drawable.round_shape_btn);
                four_mul.setBackgroundColor(Color.TRANSPARENT);
                six_mul.setBackgroundColor(Color.TRANSPARENT);
                two_mul.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        // The output folder sits under external storage, as the app name then
        // Folder_Fast_Motion_Video; mkdirs also creates any missing parents.
        folder = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Fast_Motion_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the player seeks to the chosen millisecond and the refresh restarts.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the refresh while dragging keeps the task from moving the thumb under
                // the user's finger.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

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
            public void onClick(View view) {

                // output file named by the current time
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                // Pausing stops preview playback while the encode runs.
                mVideoView.pause();
                // With the 2x default the graph is [0:v]setpts=0.50*PTS[v];[0:a]atempo=2.0[a].
                // Smaller PTS values show frames sooner, and atempo speeds up the audio without
                // changing pitch. -y overwrites an existing file, and the output is MPEG-4 at 2097
                // kbit/s and 60 fps. The graph reads [0:a], so the input needs an audio stream.
                final String[]
                        command = {"-y",
                        "-i", filePath,
                        "-filter_complex", "[0:v]"+setpts+"*PTS[v];[0:a]"+atempo+"[a]",
                        "-map", "[v]", "-map", "[a]",
                        "-b:v", "2097k",
                        "-r", "60", "-vcodec", "mpeg4",
                        final_video_file.getAbsolutePath()};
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

    /**
     * Filter fragments set by the speed buttons and read when done is tapped.
     */
    String setpts, atempo;
    private Button two_mul, four_mul, six_mul, eight_mul;

    @Override
    protected void onPause() {
        super.onPause();
        // store the position of video
        stopPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the 100 ms refresh so it no longer touches views after the activity is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Keeps src, records the file size once and starts playback at once; src must be a file-path
     * Uri, since its path is opened as a File.
     */
    public void setVideoURI(Uri src) {
        mSrc = src;

        // get the default size of video
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();

        }

        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }
}
