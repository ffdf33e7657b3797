/*
 * Shows a chosen video with a play/pause button and a seek bar, then uses FFmpeg to save JPEG
 * frames from it at one frame every N seconds, where N is typed by the user. onCreate wires the
 * views, loads the FFmpeg binary and starts playback through setVideoURI. A self-reposting Handler
 * task keeps the seek bar and time labels in step every 100 ms. The done button builds a command
 * that execFFmpegBinary runs, reporting progress to a dialog; on success it deletes the source
 * video and opens MyCreationActivity. The filePath extra is the shared state here: success, back
 * and cancel all delete that file.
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
import android.widget.EditText;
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

public class ImageFromVideoActivity extends BaseActivity {

    /**
     * Intent extra key for the caller's video path; playback, the FFmpeg input and the later
     * deletion all use the path read under this key.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    private RelativeLayout mLinearVideo;
    public VideoView mVideoView;
    private Uri mSrc;
    private int mDuration = 0;
    /**
     * Position in ms that the first resume after a pause seeks to; it stays 0 in this class, so
     * that resume restarts from the beginning.
     */
    private int mStartPosition = 0;
    private int stopPosition;
    private ImageView play_pause, video_cancel, video_done;
    private TextView current_time, end_time;
    private SeekBar preview_seekbar;
    private EditText enter_sec;
    private String filePath, Final_file_name;
    private File final_video_file, folder;
    /**
     * Size in bytes of the source file, set once by setVideoURI; 0 means not yet measured.
     */
    private long mOriginSizeFile;

    /**
     * True until the first resume from a paused state; onClickVideoPlayPause uses it to seek to
     * mStartPosition only that once.
     */
    private boolean mResetSeekBar = true;
    private final Handler mHandler = new Handler();
    /**
     * Runs on the main thread through mHandler and reposts itself, so once started it ticks every
     * 100 ms until removeCallbacks is called. The bar's max is set to the video duration, so
     * progress and max are both in milliseconds.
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
     * Filled by the members injector, then reassigned by loadFFMpegBinary with FFmpeg.getInstance
     * during onCreate.
     */
    @Inject
    FFmpeg ffmpeg;

    /**
     * Runs one FFmpeg command asynchronously. If another command is still running, execute throws
     * and the exception is only printed, so the tap shows no dialog or toast.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read in onFinish to decide whether to delete the input and
                // move on.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(ImageFromVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Pulls the h:m:s value after "time=" out of an FFmpeg log line. Example:
                    // "time=00:01:30.50" gives 0*3600 + 1*60 + 30.5 = 90.5; with totalDur 181 that
                    // is 0.5, shown as 50. Lines without "time=" yield null and are ignored.
                    String trimRegex = "(?<=time=)[\\d:.]+";
                    Scanner sc = new Scanner(message);
                    String match = sc.findWithinHorizon(Pattern.compile(trimRegex), 0);
                    if (match != null) {
                        String[] matchSplit = match.split(":");
                        // Checking totalDur first keeps a zero duration from being used as a
                        // divisor; the int cast truncates the percentage.
                        if (totalDur != 0) {
                            float percentageFloat = (Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / totalDur;
                            int percentage = (int) (percentageFloat * 100);
                            setDialogProgress(percentage);
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    ShowDialog(true);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // onFinish follows either success or failure; only a success deletes the
                    // source file at filePath.
                    ShowDialog(false);
                    // A failed run keeps its input and opens no next screen.
                    if (failed) {
                        return;
                    }
                    // Only the input video is deleted; the extracted frames stay in folder.
                    new File(filePath).delete();
                    Intent i = new Intent(ImageFromVideoActivity.this, MyCreationActivity.class);
                    // Request code 123 is matched again in onActivityResult.
                    startActivityForResult(i, 123);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the FFmpeg binary for this device. Both the asynchronous failure callback and the
     * unsupported-device exception end in a blocking dialog whose OK button closes the activity.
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
     * Toggles playback. Because setVideoURI starts playback without clearing mResetSeekBar, the
     * first resume after a pause jumps to mStartPosition.
     */
    private void onClickVideoPlayPause() {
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

    /**
     * Starts playback and restarts the 100 ms tick; setVideoURI also calls it, so the video plays
     * as soon as the screen opens.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog is not cancelable, so it can only be left through OK, which finishes the
        // activity.
        new AlertDialog.Builder(ImageFromVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageFromVideoActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    private void updateProgressBar() {
        // Removing first keeps a single pending tick; without it, each play would start another
        // 100 ms loop.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from MyCreationActivity closes this screen, passing RESULT_OK on
        // to the caller; any other result leaves it open.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or cancel also deletes the source video and still reports RESULT_OK.
        new File(filePath).delete();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_from_video);
        loadFFMpegBinary();
        // Resets the static music path in Constant and stores this video's path in another static
        // field there.
        Constant.Music_File_path = "";
        mLinearVideo = findViewById(R.id.ifv_act_layout_surface_view);
        mVideoView = findViewById(R.id.ifv_act_video_loader);
        play_pause = findViewById(R.id.ifv_act_play_pause);
        video_cancel = findViewById(R.id.ifv_act_video_cancel);
        video_done = findViewById(R.id.ifv_act_video_done);
        current_time = findViewById(R.id.ifv_act_current_time);
        end_time = findViewById(R.id.ifv_act_end_time);
        enter_sec = findViewById(R.id.enter_sec);
        preview_seekbar = findViewById(R.id.ifv_act_preview_seekbar);
        filePath = getIntent().getStringExtra(FILEPATH);
        Constant.New_video_file_path = filePath;
        // Starts playback at once; getDuration(File) comes from BaseActivity.
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));
        mDuration = mVideoView.getDuration();

        // Frames go under external storage/<app name>/<image folder>/; mkdirs also creates any
        // missing parent directories.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Image_From_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick while the thumb is dragged so it does not pull the thumb back to
                // the playing position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
                // Seeks to where the thumb was dropped, in ms, then resumes the tick.
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View view) {
                                              onClickVideoPlayPause();
                                          }
                                      }

        );

        video_done.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(
                                                  View arg0) {

                                              // The %03d makes FFmpeg write a numbered image
                                              // sequence such as <millis>001.jpg, <millis>002.jpg;
                                              // the millisecond prefix keeps separate runs from
                                              // overwriting each other.
                                              Final_file_name = System.currentTimeMillis() + "%03d.jpg";
                                              final_video_file = new File(folder, Final_file_name);


                                              // Empty or non-numeric input becomes 0, which the
                                              // check below rejects.
                                              int img_time;
                                              try {
                                                  img_time = Integer.parseInt(enter_sec.getText().toString());
                                              } catch (NumberFormatException e) {
                                                  img_time = 0;
                                              }
                                              // Whole seconds, truncated: 12,900 ms gives 12.
                                              int video_duration_in_img = mVideoView.getDuration() / 1000;


                                              mVideoView.pause();
                                              // one frame every img_time seconds over the whole video
                                              if (img_time > 0 && video_duration_in_img >= img_time) {
                                                  // -an drops audio, -r 1/N writes one image per N
                                                  // seconds, and -ss 0 -t D covers D seconds from the
                                                  // start. Example: N=5 and D=12 give -r 1/5 and -t
                                                  // 12. -y lets FFmpeg overwrite existing output
                                                  // files.
                                                  String[] command = {"-y", "-i", filePath, "-strict", "experimental", "-an", "-r", "1/" + img_time, "-ss", "0", "-t"
                                                          , "" + video_duration_in_img, final_video_file.getAbsolutePath()};


                                                  execFFmpegBinary(command);
                                              } else {
                                                  // Shown when the interval is zero, negative or
                                                  // longer than the video's whole-second duration.
                                                  Toast.makeText(getApplicationContext(),
                                                          "Enter proper screenshort time",
                                                          Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }

        );

        video_cancel.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                // Cancel goes through onBackPressed, so it also
                                                // deletes the source video.
                                                onBackPressed();
                                            }
                                        }

        );


    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = mVideoView.getCurrentPosition();
        // Playback pauses when the activity leaves the foreground, but the tick keeps running
        // until onDestroy.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting tick so it stops updating views once the activity is
        // destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Records the URI, measures the file size once, loads the video and starts it playing. A
     * missing file has length 0, so the size is measured again on the next call.
     */
    public void setVideoURI(final Uri uri) {
        mSrc = uri;
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }

}
