/*
 * Base screen that gives subclasses a full-screen, translucent, non-cancelable loading dialog and
 * a static helper for media duration. onCreate builds the dialog, so ShowDialog and
 * setDialogProgress work only after super.onCreate has run. getDuration returns a formatted time
 * and, as a side effect, stores the length in seconds in the static totalDur that subclasses
 * compare FFmpeg progress against.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Seconds plus padding (3 without hours, 2 with hours), shared by every subclass and replaced
     * on each successful getDuration call.
     */
    static long totalDur;
    private TextView tvProgress;

    private Dialog customDialog;

    /**
     * Example: 3,725,000 ms is 3725 s, giving 5 s, 2 min, 1 h, totalDur 5 + 120 + 3600 + 2 = 3727
     * and "01:02:05"; 90,500 ms gives 30 s, 1 min, totalDur 93 and "01:30". Hours wrap at 24.
     */
    public static String getDuration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            long timeInMilliseconds = Long.parseLong(time);

            long sec = ((timeInMilliseconds / 1000) % 60);
            long min = ((timeInMilliseconds / 1000) / 60) % 60;
            long hr = (((timeInMilliseconds / 1000) / 60) / 60) % 24;

            if (hr == 0) {
                totalDur = sec + (min * 60) + 3;
                return String.format("%02d:%02d", min, sec);
            } else {
                totalDur = sec + (min * 60) + (hr * 60 * 60) + 2;
                return String.format("%02d:%02d:%02d", hr, min, sec);
            }
        } catch (Exception e) {

        }
        // Any exception, such as an unreadable file or a missing duration making parseLong fail,
        // ends here with null and leaves totalDur unchanged.
        return null;
    }

    public void ShowDialog(boolean isVisible) {
        if (isVisible) {
            customDialog.show();
        } else if (!isVisible) {
            // hide keeps the dialog so it can be shown again by the next run.
            customDialog.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        customDialog = new Dialog(this, android.R.style.Theme_Translucent);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        // The window feature must be requested before setContentView for the title to be removed.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.custom_dialog);
        loadingIndicator = customDialog.findViewById(R.id.avi);
        tvProgress = customDialog.findViewById(R.id.Progress);

    }

    public void setDialogProgress(int progress) {
        tvProgress.setText("Please Wait...");
    }

}
