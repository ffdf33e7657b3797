/*
 * Ten buttons each store a mode in a static field and open the system content picker for a video.
 * onActivityResult copies the picked content into a new cache file and reads the mode back to
 * choose where to go. Slow, fast, reverse and cut go to the trimmer with the path under
 * Get_First_Video. The rest go to the editor chosen by editorFor, with the path under filepath.
 * The mode lives in MyApplication, not in the request, so it must still hold the tapped button's
 * value when the pick returns.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.TrimmerVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.AudioFromVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.CompressVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.FadeInOutVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.ImageFromVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.MuteVideoActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.editor_activity.StickerTextVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The tools: each button sets MyApplication.Video_Editor_mode, lets the user pick a video, and
 * opens the trimmer or the editor with a copy of it (the editors delete the file they are given).
 */
public class ThirdSplashActivity extends BaseActivity {

    /**
     * onActivityResult ignores any other request code.
     */
    private static final int REQUEST_PICK_VIDEO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_splash);
        watchNetwork(findViewById(R.id.tv_offline), findViewById(R.id.ad_container));
        // buttons and modes are parallel arrays: entry i of one belongs with entry i of the other,
        // so they must grow together and keep the same order.
        int[] buttons = {R.id.btn_slow_motion, R.id.btn_fast_motion, R.id.btn_reverse, R.id.btn_cut, R.id.btn_compress,
                R.id.btn_mute, R.id.btn_fade_in_out, R.id.btn_audio_from_video, R.id.btn_image_from_video, R.id.btn_sticker_text};
        String[] modes = {MyApplication.Mode_Slow_Motion, MyApplication.Mode_Fast_Motion, MyApplication.Mode_Reverse_Video, MyApplication.Mode_Cut, MyApplication.Mode_Compress,
                MyApplication.Mode_Mute_VIDEO, MyApplication.Mode_FADE_IN_OUT_Video, MyApplication.Mode_Audio_From_Video, MyApplication.Mode_Image_Frome_Video, MyApplication.Mode_STICKER_ON_VIDEO};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so that each listener keeps its own mode; Java lambdas and
            // inner classes cannot capture the changing loop index.
            final String mode = modes[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the picker opens, because onActivityResult receives only the
                    // chosen content, not which button started the pick.
                    MyApplication.Video_Editor_mode = mode;
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("video/*");
                    startActivityForResult(pick, REQUEST_PICK_VIDEO);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content URI, returns quietly without a toast.
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A content URI has no usable file path, so the bytes are copied into a file whose path
        // can be passed on. Naming the file by the current time in milliseconds gives each pick
        // its own file.
        File copy = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            // Copies in 64 KiB chunks. read returns -1 at the end of the stream, and each write
            // uses only the bytes just read.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any open or copy error, including a null stream, ends here, and no editor is
            // started.
            Toast.makeText(this, "No Found Video", Toast.LENGTH_SHORT).show();
            return;
        }
        String mode = MyApplication.Video_Editor_mode;
        Intent intent;
        // These four modes go to the trimmer first, and the trimmer takes the path under a
        // different extra key than the editors do.
        if (mode.equals(MyApplication.Mode_Slow_Motion) || mode.equals(MyApplication.Mode_Fast_Motion)
                || mode.equals(MyApplication.Mode_Reverse_Video) || mode.equals(MyApplication.Mode_Cut)) {
            intent = new Intent(this, TrimmerVideoActivity.class);
            intent.putExtra("Get_First_Video", copy.getAbsolutePath());
        } else {
            intent = new Intent(this, editorFor(mode));
            intent.putExtra("filepath", copy.getAbsolutePath());
        }
        startActivity(intent);
    }

    /**
     * Any mode not matched here goes to the sticker editor, which includes Mode_STICKER_ON_VIDEO.
     * The four trimmer modes never reach this method.
     */
    private static Class<?> editorFor(String mode) {
        if (mode.equals(MyApplication.Mode_Compress)) {
            return CompressVideoActivity.class;
        } else if (mode.equals(MyApplication.Mode_Mute_VIDEO)) {
            return MuteVideoActivity.class;
        } else if (mode.equals(MyApplication.Mode_FADE_IN_OUT_Video)) {
            return FadeInOutVideoActivity.class;
        } else if (mode.equals(MyApplication.Mode_Audio_From_Video)) {
            return AudioFromVideoActivity.class;
        } else if (mode.equals(MyApplication.Mode_Image_Frome_Video)) {
            return ImageFromVideoActivity.class;
        }
        return StickerTextVideoActivity.class;
    }
}
