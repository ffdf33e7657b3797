/*
 * The constructor inflates the timeline layout and connects the two seek bars, Cancel, Save and
 * the video's prepared event. When the video is prepared, both bars take its duration in
 * milliseconds as their maximum. The span then runs from 0 to the shorter of the duration and
 * mMaxDuration. Dragging a bar goes through SpanChangeListener to setSpan, which keeps the
 * positions, the bars and the time label in step. Save builds an ffmpeg command from the span and
 * reports through OnTrimVideoListener, which must be set before Cancel or Save is tapped.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.Constant;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.video_trimmer.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.util.Locale;

/**
 * Plays a video and lets the user choose a span of it, no longer than the maximum duration, with
 * a start and an end bar. Save cuts that span with ffmpeg into a new mp4 in the Cut Video folder.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView mVideoView;
    private final SeekBar mStartBar, mEndBar;
    private final TextView mTextTimeSelection;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;
    /**
     * Set by setVideoURI. Save passes its path to ffmpeg, so it has to be a file URI whose path
     * names a real file.
     */
    private Uri mSrc;
    /**
     * In milliseconds, as the bars are.
     */
    private int mMaxDuration = Integer.MAX_VALUE;
    /**
     * The chosen span in milliseconds; setSpan is the only method that writes these.
     */
    private int mStartPosition, mEndPosition;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mStartBar = findViewById(R.id.handlerStart);
        mEndBar = findViewById(R.id.handlerEnd);
        mTextTimeSelection = findViewById(R.id.textTimeSelection);
        mStartBar.setOnSeekBarChangeListener(new SpanChangeListener());
        mEndBar.setOnSeekBarChangeListener(new SpanChangeListener());
        findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.cancelAction();
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mVideoView.getDuration();
                mStartBar.setMax(duration);
                mEndBar.setMax(duration);
                // A 90000 ms video with a 60 s maximum opens with the span 0 to 60000. A 30000 ms
                // video with the same maximum opens with 0 to 30000.
                setSpan(0, Math.min(duration, mMaxDuration));
                if (mOnK4LVideoListener != null) {
                    mOnK4LVideoListener.onVideoPrepared();
                }
            }
        });
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTimeSelection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The longest span that can be chosen, in seconds.
     */
    public void setMaxDuration(int maxDuration) {
        // Converted to milliseconds to match the bars. The opening span is clipped to it only in
        // onPrepared, while dragging uses it every time. Values above 2147483 seconds overflow
        // int.
        mMaxDuration = maxDuration * 1000;
    }

    public void destroy() {
        // Stops playback; the host calls this when it leaves.
        mVideoView.stopPlayback();
    }

    /**
     * Keeps start before end and the span within the maximum duration, moving the bar that was
     * not touched.
     */
    private class SpanChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setSpan's own calls to setProgress arrive here with fromUser false. Skipping them
            // keeps the two bars from feeding each other.
            if (!fromUser) {
                return;
            }
            if (seekBar == mStartBar) {
                // The start bar moved. End is pulled down to start plus the maximum if the span
                // grew too long, and pushed up to start if start passed it. With a 10000 ms
                // maximum and end at 20000, dragging start to 5000 gives 5000 to 15000, and
                // dragging it to 25000 gives 25000 to 25000.
                setSpan(progress, Math.max(progress, Math.min(mEndPosition, progress + mMaxDuration)));
            } else {
                // The end bar moved, which is the mirror case. Start is pushed up to end minus the
                // maximum, or down to end. With a 10000 ms maximum and start at 0, dragging end to
                // 25000 gives 15000 to 25000.
                setSpan(Math.min(progress, Math.max(mStartPosition, progress - mMaxDuration)), progress);
            }
            // The video shows the frame at the bar that was dragged.
            mVideoView.seekTo(seekBar == mStartBar ? mStartPosition : mEndPosition);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses when a bar is touched; nothing restarts it when the touch ends.
            mVideoView.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The label reads mm:ss, so a span of 5000 to 15000 shows 00:05 - 00:15.
     */
    private void setSpan(int start, int end) {
        mStartPosition = start;
        mEndPosition = end;
        mStartBar.setProgress(start);
        mEndBar.setProgress(end);
        mTextTimeSelection.setText(Constant.secsToTime("" + start) + " - " + Constant.secsToTime("" + end));
    }

    private void onSaveClicked() {
        mVideoView.pause();
        mOnTrimVideoListener.onTrimStarted();
        // The output goes to the app-name folder on external storage, in the subfolder
        // MyApplication.Folder_CUT_Video. mkdirs does nothing if the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.app_name) + File.separator + MyApplication.Folder_CUT_Video);
        folder.mkdirs();
        // Named by the current time in milliseconds, so each save writes a new file.
        final File output = new File(folder, System.currentTimeMillis() + ".mp4");
        // -ss before -i seeks the input to the start. -t gives the span's length, not its end. -y
        // lets ffmpeg overwrite the output. For a span of 5000 to 15000 this gives -ss 5.000 and
        // -t 10.000.
        String[] cmd = {"-y", "-ss", seconds(mStartPosition), "-i", mSrc.getPath(), "-t", seconds(mEndPosition - mStartPosition), output.getAbsolutePath()};
        try {
            // execute runs ffmpeg in the background and calls the handler when it finishes. A
            // second command while one is running throws the exception caught below.
            FFmpeg.getInstance(getContext()).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    // Reports the written file as a file URI.
                    mOnTrimVideoListener.getResult(Uri.fromFile(output));
                }

                @Override
                public void onFailure(String message) {
                    mOnTrimVideoListener.onError("Trim failed");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            mOnTrimVideoListener.onError(e.getMessage());
        }
    }

    private static String seconds(int millis) {
        // Converts milliseconds to seconds with three decimals and a dot separator, whatever the
        // device locale, so 65400 becomes 65.400.
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }
}
