/*
 * Lets the user place image stickers and rendered text on a playing video, then burns them into a
 * new MP4 with ffmpeg. The source path arrives as the "filepath" extra. onCreate starts playback,
 * loads the ffmpeg binary and wires the sticker picker, text dialog, seek bar and done/cancel
 * buttons. Each sticker or text becomes a StickerView inside sticker_view and is tracked in
 * mViews, with mCurrentView the one in edit mode. On done, the overlay is captured, saved as a PNG
 * and overlaid on the video by ffmpeg; after a successful run the source is deleted and
 * ShareVideoActivity opens, and its return closes this screen. The static totalDur carries the
 * length from getDuration to the progress parser.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.ColorAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.FontAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Stickeradapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.Constant;
import editor.photo.video.frame.besty.slowmotionvideomaker.utils.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

/**
 * Holds one editing session; the fields below are the state that the listeners, the dialogs and
 * the export steps share.
 */
public class StickerTextVideoActivity extends BaseActivity {
    /**
     * Extra key used when handing the finished video to ShareVideoActivity; onCreate reads the
     * incoming path with the same literal.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Bitmap and canvas reused by loadBitmapFromView, which replaces both with new objects on each
     * call.
     */
    public static Bitmap b;
    public static Canvas c;
    /**
     * Source length in whole seconds plus 2 or 3, written by getDuration and read by the ffmpeg
     * progress handler; while it is 0, no progress is reported.
     */
    static long totalDur;
    LinearLayout llsticker;
    LinearLayout lltext;
    /**
     * Overlay container that holds every StickerView; it is what gets drawn into the PNG when done
     * is tapped.
     */
    FrameLayout sticker_view;
    private ImageView ivalign, ivcircle, ivchangetext, ivchangecolor, ivchangefont, done, close;
    private AutofitTextView afltext;
    private EditText edtext;
    private Dialog dialog;
    private RecyclerView rvtext;
    private String[] listfont;
    private String[] listColor;
    private String textsample, colorsample, fontsample;
    private File folder;
    private String filePath;
    private MyApplication myApplication;
    /**
     * Injection target, but loadFFMpegBinary assigns FFmpeg.getInstance over it during onCreate.
     */
    @Inject
    FFmpeg ffmpeg;
    private RelativeLayout mLinearVideo;
    private SeekBar preview_seekbar;
    private ImageView play_pause, video_cancel, video_done;
    private TextView current_time, end_time;
    private int mDuration = 0;
    /**
     * Position in ms that is sought before the first play from the button; mResetSeekBar makes
     * that seek happen once.
     */
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    /**
     * Runs updateTimeTask on the main thread.
     */
    private final Handler mHandler = new Handler();
    public VideoView mVideoView;
    private Uri mSrc;
    /**
     * Size in bytes of the first source given to setVideoURI; later calls keep the first value.
     */
    private long mOriginSizeFile;
    private int stopPosition;
    /**
     * The sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerView mCurrentView;

    /**
     * Every sticker in the overlay; the last entry is the one most recently added or brought to
     * top.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private Bitmap textBitmap;


    /**
     * Absolute path of the saved overlay PNG.
     */
    private String urlForImage;
    /**
     * Output of the current export; Final_file_name stays null until saveImage runs.
     */
    private File final_video_file;
    private String Music_file_path, Final_file_name;
    /**
     * Names of the files under the "sticker" asset folder, or null if listing them failed.
     */
    private String[] sticker_image;
    /**
     * Last sticker bitmap decoded from assets by the picker.
     */
    public static Bitmap bitmap;


    /**
     * Wraps a picked asset bitmap in a StickerView, adds it to the overlay and to mViews, and
     * makes it the one in edit mode. The listener keeps mViews and mCurrentView in step with the
     * view's own delete, edit and bring-to-top actions.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete drops the view from both the list and the overlay, so neither keeps a
                // stale entry.
                StickerTextVideoActivity.this.mViews.remove(stickerView);
                StickerTextVideoActivity.this.sticker_view.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the previous current view to the tapped one.
                StickerTextVideoActivity.this.mCurrentView.setInEdit(false);
                StickerTextVideoActivity.this.mCurrentView = stickerView;
                StickerTextVideoActivity.this.mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the view to the end of mViews; only the list changes here. Example: [A, B,
                // C] with A brought to top gives remove(0) → [B, C], then add at index 2 → [B, C,
                // A]. A view that is already last is left where it is.
                int position = StickerTextVideoActivity.this.mViews.indexOf(stickerView);
                if (position != StickerTextVideoActivity.this.mViews.size() - 1) {
                    StickerTextVideoActivity.this.mViews.add(StickerTextVideoActivity.this.mViews.size(), StickerTextVideoActivity.this.mViews.remove(position));
                }
            }
        });
        this.sticker_view.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the previous sticker, if there is one, before setting the new one, so
     * this path leaves a single sticker in edit mode.
     */
    private void setCurrentEdit(StickerView v) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = v;
        v.setInEdit(true);
    }

    /**
     * Toggles playback. Whether Music_file_path is set or not, a playing video is paused and the
     * icon set to play. Otherwise the first start after mResetSeekBar is set seeks to
     * mStartPosition, and then playback and the progress loop start.
     */
    private void onClickVideoPlayPause() {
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
        } else if (mVideoView.isPlaying()) {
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

    /**
     * Starts playback and restarts the 100 ms seek bar loop; both the toggle and setVideoURI use
     * it.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Sets up the screen: reads the source path, starts playback and computes totalDur, lists the
     * sticker assets and creates the output folder. It then attaches listeners to the seek bar,
     * play/pause, done, cancel, sticker and text buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text_video);
        // The binary is loaded up front; if loading fails, a dialog appears that finishes the
        // activity.
        loadFFMpegBinary();
        // Resets the shared static music path for this session.
        Constant.Music_File_path = "";
        this.mLinearVideo = findViewById(R.id.afv_act_layout_surface_view);
        this.mLinearVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the video area takes the current sticker out of edit mode.
                StickerTextVideoActivity.this.removeBorder();
            }
        });
        this.mVideoView = findViewById(R.id.afv_act_video_loader);
        this.sticker_view = findViewById(R.id.sticker_view);
        this.play_pause = findViewById(R.id.afv_act_play_pause);
        this.video_cancel = findViewById(R.id.afv_act_video_cancel);
        this.video_done = findViewById(R.id.afv_act_video_done);
        this.current_time = findViewById(R.id.afv_act_current_time);
        this.end_time = findViewById(R.id.afv_act_end_time);
        llsticker = findViewById(R.id.ll_sticker);
        lltext = findViewById(R.id.ll_text);
        // The source video path; it is also published in Constant, and it is deleted after a
        // successful export.
        filePath = getIntent().getStringExtra("filepath");
        Constant.New_video_file_path = filePath;
        // Starts playback at once; getDuration then fills totalDur for progress scaling.
        setVideoURI(Uri.parse(filePath));
        getDuration(new File(filePath));
        // saveImage stores the PNG path through this instance and reads it back for the ffmpeg
        // command.
        this.myApplication = new MyApplication();
        this.mDuration = this.mVideoView.getDuration();
        this.preview_seekbar = findViewById(R.id.afv_act_preview_seekbar);
        // Hex colors offered by the text color picker; each is parsed with Color.parseColor when
        // chosen.
        listColor = new String[]{"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
        AssetManager assetManager = getAssets();
        // A listing error is ignored, which leaves sticker_image null.
        try {
            this.sticker_image = assetManager.list("sticker");
        } catch (Exception e) {
        }
        this.lltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerTextVideoActivity.this.textDialog();
            }
        });
        // Output folder on external storage, created if it is missing; exports and the back-press
        // cleanup both use it.
        this.folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_STICKER_ON_VIDEO + "/");
        if (!this.folder.exists()) {
            this.folder.mkdirs();
        }
        this.preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // While the thumb is dragged, the loop is stopped so it cannot overwrite the thumb. On
            // release the video seeks to the thumb position in ms and the loop restarts.
            public void onStopTrackingTouch(SeekBar seekBar) {
                StickerTextVideoActivity.this.mHandler.removeCallbacks(StickerTextVideoActivity.this.updateTimeTask);
                StickerTextVideoActivity.this.mVideoView.seekTo(StickerTextVideoActivity.this.preview_seekbar.getProgress());
                StickerTextVideoActivity.this.updateProgressBar();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                StickerTextVideoActivity.this.mHandler.removeCallbacks(StickerTextVideoActivity.this.updateTimeTask);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

            }
        });
        this.play_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StickerTextVideoActivity.this.onClickVideoPlayPause();
            }
        });
        this.video_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears edit mode on the current sticker, then captures the overlay and starts
                // the export.
                StickerTextVideoActivity.this.removeBorder();
                StickerTextVideoActivity.this.saveImage(StickerTextVideoActivity.this.getMainFrameBitmap(StickerTextVideoActivity.this.sticker_view));
            }
        });
        this.llsticker.setOnClickListener(new StickerPickerClickListener());
        this.video_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel takes the same path as the back key.
                onBackPressed();
            }
        });
    }

    /**
     * Gets the shared FFmpeg instance and loads its binary. An unsupported device and a load
     * failure both end in the blocking dialog that finishes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            this.ffmpeg = FFmpeg.getInstance(this);
            this.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                public void onFailure() {
                    StickerTextVideoActivity.this.showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remembers the current position, then pauses.
        this.stopPosition = this.mVideoView.getCurrentPosition();
        this.mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting progress task so it no longer runs after the activity is gone.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    private void updateProgressBar() {
        // removeCallbacks clears every pending run first, so only one loop runs.
        this.mHandler.removeCallbacks(this.updateTimeTask);
        this.mHandler.postDelayed(this.updateTimeTask, 100);
    }

    private void removeBorder() {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
    }

    private Bitmap getMainFrameBitmap(FrameLayout frameLayout) {
        // The container must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap frameBitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(frameBitmap));
        // The frame and the VideoView share a parent, and the VideoView keeps the video's aspect
        // ratio, so its bounds are where the video shows. Only that part goes on the video.
        return Bitmap.createBitmap(frameBitmap, mVideoView.getLeft(), mVideoView.getTop(), mVideoView.getWidth(), mVideoView.getHeight());
    }

    /**
     * Writes the captured overlay as a PNG under a fixed name, replacing any earlier one, then
     * builds and runs the ffmpeg overlay command. A write error stops here with a toast, and no
     * export starts.
     */
    private void saveImage(Bitmap frameBitmap) {
        if (!Constant.APP_DIRECTORY.exists()) {
            Constant.APP_DIRECTORY.mkdirs();
        }
        String fileName = "stickerimage" + ".png";
        // Because the name is fixed, only the latest capture is kept.
        if (new File(Constant.APP_DIRECTORY, fileName).exists()) {
            new File(Constant.APP_DIRECTORY, fileName).delete();
        }
        File file = new File(Constant.APP_DIRECTORY, fileName);
        String imagePath = Constant.APP_DIRECTORY.getAbsolutePath() + "/" + fileName;
        this.urlForImage = imagePath;
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            // Registers the PNG with the media scanner.
            MediaScannerConnection.scanFile(this, new String[]{this.urlForImage}, new String[]{"image/*"}, null);
            myApplication.setStickerpath(urlForImage);
        } catch (Exception e) {
            e.printStackTrace();
            // Without the overlay image there is nothing to put on the video.
            Toast.makeText(this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the source length again so totalDur matches the progress scale of this export.
        getDuration(new File(filePath));
        // A millisecond timestamp keeps output names distinct between exports.
        this.Final_file_name = System.currentTimeMillis() + ".mp4";
        this.final_video_file = new File(this.folder, this.Final_file_name);
        this.mVideoView.pause();

        // The saved sticker image is scaled to the video's size and laid over the whole video
        String[] cmd = new String[]{"-y", "-i", filePath, "-i", myApplication.getStickerPath(), "-filter_complex", "[1:v][0:v]scale2ref[sticker][video];[video][sticker]overlay=0:0", final_video_file.getAbsolutePath()};
        // Input 0 is the video and input 1 the PNG; -y lets ffmpeg overwrite an existing output
        // file.
        execFFmpegBinary(cmd);

    }

    /**
     * Runs the command asynchronously. The callbacks drive the progress dialog through the
     * inherited ShowDialog and setDialogProgress and, on success, hand off to ShareVideoActivity.
     * If a command is already running, the exception is only logged and nothing starts.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and checked in onFinish.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    ShowDialog(false);
                    failed = true;
                    Toast.makeText(StickerTextVideoActivity.this, R.string.ffmpeg_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Pulls the time= stamp from an ffmpeg output line; lines without one give
                    // null and are skipped.
                    String time = new Scanner(s).findWithinHorizon(Pattern
                            .compile("(?<=time=)[\\d:.]+"), 0);
                    if (time != null) {
                        String[] hms = time.split(":");
                        if (totalDur != 0) {
                            // Converts h:m:s to seconds and then to a percent of totalDur.
                            // Example: time=00:01:04.00 with totalDur 128 gives 0*3600 + 1*60 +
                            // 4.0 = 64.0, then 64.0 / 128 * 100 = 50.
                            int progress = (int) ((Integer.parseInt(hms[0]) * 3600 + Integer
                                    .parseInt(hms[1]) * 60 + Float.parseFloat(hms[2])) / totalDur * 100.0f);
                            setDialogProgress(progress);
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
                    ShowDialog(false);
                    // A failed run keeps its input and opens no next screen.
                    if (failed) {
                        return;
                    }
                    // Reached only after success: the source video is deleted and the output path
                    // is passed on. Request code 123 ties the return to onActivityResult.
                    new File(filePath).delete();

                    Intent intent = new Intent(StickerTextVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                    startActivityForResult(intent, 123);
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }




    /**
     * Any return from the share screen (code 123) ends this activity with RESULT_OK, whatever that
     * screen reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Reads the file's duration metadata, formats it as mm:ss or hh:mm:ss, and sets totalDur as a
     * side effect. Example: 125000 ms → 125 s → sec 5, min 2, hour 0 → totalDur 2*60 + 5 + 3 =
     * 128, and it returns "02:05". Any failure, including missing metadata, returns null and
     * leaves totalDur unchanged. Hours wrap at 24.
     */
    static public String getDuration(File file) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            long timeInMillisec = Long.parseLong(time);

            long duration = timeInMillisec / 1000;
            long sec = duration % 60;
            long min = duration / 60 % 60;
            long hour = duration / (60 * 60) % 24;
            // totalDur is the length in seconds, used to scale ffmpeg progress
            if (hour == 0) {
                totalDur = min * 60 + sec + 3;
                return String.format("%02d:%02d", min, sec);
            } else {
                // With hours the code adds 2 instead of 3. Example: 3725000 ms → 3725 s → hour 1,
                // min 2, sec 5 → totalDur 3600 + 120 + 5 + 2 = 3727, and it returns "01:02:05".
                totalDur = hour * 3600 + min * 60 + sec + 2;
                return String.format("%02d:%02d:%02d", hour, min, sec);
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Points the VideoView at the source and starts playing right away; the original file size is
     * recorded only the first time.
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

    @Override
    public void onBackPressed() {
        // Deletes the export named by Final_file_name. Before any export that name is null, so the
        // path ends in "null". The result is RESULT_OK even when leaving.
        new File(folder + "/" + Final_file_name).delete();
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Hides the soft keyboard for whichever view has focus; when no view has focus, nothing
     * happens.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Applies each non-empty argument to the preview text and records it in the matching sample
     * field. An empty string means that property is left unchanged, which lets the font and color
     * pickers each update one property.
     */
    private void loadSampleText(String color, String font, String text) {
        if (!text.equals("")) {
            this.afltext.setText(text);
            this.edtext.setText(text);
            this.textsample = text;
        }
        if (!color.equals("")) {
            this.afltext.setTextColor(Color.parseColor(color));
            this.colorsample = color;
        }
        if (!font.equals("")) {
            this.afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
            this.fontsample = font;
        }
    }

    /**
     * Lists the font assets, prefixes each entry with "fonts/" so it works as an asset path for
     * Typeface.createFromAsset, and shows the entries in the dialog's horizontal list. The list is
     * read from assets again on each call before prefixing.
     */
    private void loadFont() {
        try {
            this.listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.listfont != null) {
            for (int i = 0; i < this.listfont.length; i++) {
                this.listfont[i] = "fonts/" + this.listfont[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this.listfont, this);
            this.rvtext.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String item) {
                    StickerTextVideoActivity.this.loadSampleText("", item, "");
                }
            });
        }
    }

    /**
     * Builds a new full-screen text editor dialog on each open and rebinds edtext, afltext and
     * rvtext to its views. Typing is mirrored into the autofit preview, and the font, color,
     * shadow and align buttons restyle the preview. Done turns the preview into a sticker.
     */
    private void textDialog() {
        this.dialog = new Dialog(this);
        // The feature must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.text_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.edtext = this.dialog.findViewById(R.id.edtext);
        this.afltext = this.dialog.findViewById(R.id.afltext);
        // The input box uses a bundled font asset; the preview's font changes only through the
        // font list.
        this.edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        this.edtext.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StickerTextVideoActivity.this.afltext.setText(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.rvtext = this.dialog.findViewById(R.id.rvtext);
        this.ivchangetext = this.dialog.findViewById(R.id.ivchangetext);
        // Brings the keyboard back for the input box.
        this.ivchangetext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((InputMethodManager) StickerTextVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(StickerTextVideoActivity.this.edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.ivchangefont = this.dialog.findViewById(R.id.ivchangefont);
        this.ivchangefont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StickerTextVideoActivity.this.closeKeyboard();
                // The font and color buttons share rvtext and swap its adapter, each closing the
                // keyboard first.
                StickerTextVideoActivity.this.rvtext.setVisibility(View.VISIBLE);
                StickerTextVideoActivity.this.rvtext.setLayoutManager(new LinearLayoutManager(StickerTextVideoActivity.this, LinearLayoutManager.HORIZONTAL, false));
                StickerTextVideoActivity.this.loadFont();
            }
        });
        this.ivchangecolor = this.dialog.findViewById(R.id.ivchangecolor);
        this.ivchangecolor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StickerTextVideoActivity.this.closeKeyboard();
                StickerTextVideoActivity.this.rvtext.setLayoutManager(new LinearLayoutManager(StickerTextVideoActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(StickerTextVideoActivity.this.listColor, StickerTextVideoActivity.this);
                StickerTextVideoActivity.this.rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String item) {
                        StickerTextVideoActivity.this.loadSampleText(item, "", "");
                    }
                });
            }
        });
        this.ivcircle = this.dialog.findViewById(R.id.ivcircle);
        this.ivcircle.setTag(0);
        this.ivcircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StickerTextVideoActivity.this.ivcircle.getTag().equals(0)) {
                    StickerTextVideoActivity.this.ivcircle.setImageResource(R.drawable.iccirclepressed);
                    StickerTextVideoActivity.this.ivcircle.setTag(1);
                    // Tag 0 or 1 records whether the white shadow is on. A radius of 0
                    // removes it.
                    StickerTextVideoActivity.this.afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (StickerTextVideoActivity.this.ivcircle.getTag().equals(1)) {
                    StickerTextVideoActivity.this.ivcircle.setTag(0);
                    StickerTextVideoActivity.this.ivcircle.setImageResource(R.drawable.iccircle);
                    StickerTextVideoActivity.this.afltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });
        this.ivalign = this.dialog.findViewById(R.id.ivalign);
        // The tag cycles 1→2→3→1 through left, right and center. Starting at 1, the first tap aligns
        // the text left.
        this.ivalign.setTag(1);
        this.ivalign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StickerTextVideoActivity.this.ivalign.getTag().equals(1)) {
                    StickerTextVideoActivity.this.afltext.setGravity(Gravity.LEFT);
                    StickerTextVideoActivity.this.ivalign.setImageResource(R.drawable.icalignleft);
                    StickerTextVideoActivity.this.ivalign.setTag(2);
                } else if (StickerTextVideoActivity.this.ivalign.getTag().equals(2)) {
                    StickerTextVideoActivity.this.afltext.setGravity(Gravity.RIGHT);
                    StickerTextVideoActivity.this.ivalign.setImageResource(R.drawable.icalignright);
                    StickerTextVideoActivity.this.ivalign.setTag(3);
                } else if (StickerTextVideoActivity.this.ivalign.getTag().equals(3)) {
                    StickerTextVideoActivity.this.afltext.setGravity(Gravity.CENTER);
                    StickerTextVideoActivity.this.ivalign.setImageResource(R.drawable.iccentertextalignment);
                    StickerTextVideoActivity.this.ivalign.setTag(1);
                }
            }
        });
        this.close = this.dialog.findViewById(R.id.close);
        this.close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StickerTextVideoActivity.this.dialog.dismiss();
            }
        });
        this.done = this.dialog.findViewById(R.id.done);
        // The drawing cache must be on for buildDrawingCache below to capture the preview; it is
        // turned off again after the capture.
        this.afltext.setDrawingCacheEnabled(true);
        this.done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty text is refused here, before any bitmap work.
                if (StickerTextVideoActivity.this.afltext.getText().toString().isEmpty()) {
                    Toast.makeText(StickerTextVideoActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Renders the preview's cached drawing through an unattached ImageView, then trims
                // the transparent margins so the sticker bitmap covers only the visible pixels.
                ImageView imageView = new ImageView(StickerTextVideoActivity.this);

                StickerTextVideoActivity.this.afltext.buildDrawingCache();
                imageView.setImageBitmap(StickerTextVideoActivity.this.afltext.getDrawingCache());
                StickerTextVideoActivity.this.textBitmap = StickerTextVideoActivity.loadBitmapFromView(imageView);
                StickerTextVideoActivity.this.textBitmap = StickerTextVideoActivity.this.CropBitmapTransparency(StickerTextVideoActivity.this.textBitmap);
                StickerTextVideoActivity.this.afltext.setDrawingCacheEnabled(false);
                ((InputMethodManager) StickerTextVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(StickerTextVideoActivity.this.edtext.getWindowToken(), 0);
                // Sets RESULT_OK on the activity as a text sticker is added.
                StickerTextVideoActivity.this.setResult(RESULT_OK);
                StickerTextVideoActivity.this.dialog.dismiss();
                // Same delete, edit and bring-to-top handling as addStickerView, but the view is
                // centered with FrameLayout params.
                final StickerView stickerView = new StickerView(StickerTextVideoActivity.this);
                stickerView.setBitmap(StickerTextVideoActivity.this.textBitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    public void onDeleteClick() {
                        StickerTextVideoActivity.this.mViews.remove(stickerView);
                        StickerTextVideoActivity.this.sticker_view.removeView(stickerView);
                    }

                    public void onEdit(StickerView stickerView) {
                        StickerTextVideoActivity.this.mCurrentView.setInEdit(false);
                        StickerTextVideoActivity.this.mCurrentView = stickerView;
                        StickerTextVideoActivity.this.mCurrentView.setInEdit(true);
                    }

                    public void onTop(StickerView stickerView) {
                        int position = StickerTextVideoActivity.this.mViews.indexOf(stickerView);
                        if (position != StickerTextVideoActivity.this.mViews.size() - 1) {
                            StickerTextVideoActivity.this.mViews.add(StickerTextVideoActivity.this.mViews.size(), StickerTextVideoActivity.this.mViews.remove(position));
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                StickerTextVideoActivity.this.sticker_view.addView(stickerView, params);
                StickerTextVideoActivity.this.mViews.add(stickerView);
                stickerView.setInEdit(true);
                // Clears edit mode on the previous sticker so that only this text sticker stays in
                // edit mode.
                StickerTextVideoActivity.this.setCurrentEditForText(stickerView);
            }
        });
        this.dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = this.dialog.getWindow();
        lp.copyFrom(dialogWindow.getAttributes());
        // The size is applied after show(), so the dialog fills the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Behaves exactly like setCurrentEdit.
     */
    private void setCurrentEditForText(StickerView v) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = v;
        v.setInEdit(true);
    }

    // Trims fully transparent borders; returns null when no pixel is visible.
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The bounds start inverted (min at the size, max at -1), so the first visible pixel sets
        // all four; a bitmap with no visible pixel keeps maxX < minX. Example: visible pixels only
        // at (2,3) and (5,7) give minX 2, maxX 5, minY 3, maxY 7, so the crop starts at (2,3) and
        // is 4 wide and 5 tall.
        int minX = sourceBitmap.getWidth();
        int maxX = -1;
        int minY = sourceBitmap.getHeight();
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Alpha is the top byte of the ARGB pixel, and any non-zero alpha counts as
                // visible.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        if (maxX < minX || maxY < minY) {
            return null;
        }
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Renders a view into a new ARGB bitmap. A view that was never measured is measured and laid
     * out at the origin first; otherwise its current size and position are used. The result is
     * also left in the static b, and c is the canvas it was drawn on.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
        v.draw(c);
        return b;
    }

    /**
     * Modal alert that the back key cannot dismiss; OK finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.device_not_supported).setMessage(R.string.device_not_supported_message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StickerTextVideoActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Opens the asset sticker grid as a translucent full-screen dialog over the paused video.
     */
    public class StickerPickerClickListener implements View.OnClickListener {
        StickerPickerClickListener() {
        }

        public void onClick(View v) {
            StickerTextVideoActivity.this.mVideoView.pause();
            final Dialog dialog = new Dialog(StickerTextVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.custom_dailog);
            GridView gv_sticker = dialog.findViewById(R.id.s_grid);
            ImageView back = dialog.findViewById(R.id.btn_back);

            gv_sticker.setAdapter(new Stickeradapter(StickerTextVideoActivity.this, sticker_image));

            dialog.show();
            gv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Opens the tapped asset by its index into sticker_image, decodes it as a
                // BitmapDrawable, closes the stream, and adds the bitmap as a sticker.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    InputStream inputstream = null;
                    AssetManager manager = StickerTextVideoActivity.this.getAssets();
                    try {
                        inputstream = manager.open("sticker/" + StickerTextVideoActivity.this.sticker_image[i]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StickerTextVideoActivity.bitmap = ((BitmapDrawable) Drawable.createFromStream(inputstream, null)).getBitmap();
                    try {
                        inputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StickerTextVideoActivity.this.addStickerView(StickerTextVideoActivity.bitmap);
                    dialog.dismiss();
                }
            });
            // Back in the picker finishes the whole activity, not just the dialog.
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StickerTextVideoActivity.this.finish();
                }
            });
        }
    }

    /**
     * Progress loop. Every 100 ms it sets the seek bar's range to the video duration in ms and its
     * progress to the current position, updates both time labels through Constant.secsToTime, and
     * reposts itself. It runs until removeCallbacks, which the seek bar drag and onDestroy call;
     * updateProgressBar restarts it.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            StickerTextVideoActivity.this.preview_seekbar.setProgress(StickerTextVideoActivity.this.mVideoView.getCurrentPosition());
            StickerTextVideoActivity.this.preview_seekbar.setMax(StickerTextVideoActivity.this.mVideoView.getDuration());
            StickerTextVideoActivity.this.current_time.setText(Constant.secsToTime("" + StickerTextVideoActivity.this.preview_seekbar.getProgress()));
            StickerTextVideoActivity.this.end_time.setText(Constant.secsToTime("" + StickerTextVideoActivity.this.mVideoView.getDuration()));
            StickerTextVideoActivity.this.mHandler.postDelayed(this, 100);
        }
    };

}
