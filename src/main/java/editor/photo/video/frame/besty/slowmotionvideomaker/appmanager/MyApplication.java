/*
 * Application subclass that records itself in a static field when the process starts, then asks
 * the FFmpeg library to load its binary, logging the outcome. It also holds process-wide values:
 * folder names for each tool's output, mode strings, the chosen MusicData with a flag about its
 * source, and a sticker path. MultiDex is installed in attachBaseContext, which the platform runs
 * before onCreate.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.appmanager;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import editor.photo.video.frame.besty.slowmotionvideomaker.model.MusicData;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication instance;
    private String urlForSticker;
    /**
     * Folder_ values are used verbatim as directory names; AudioFromVideoActivity, for example,
     * saves under <external storage>/<app_name>/Audio From Video/.
     */
    public static String Folder_Compress_Video = "Compress Video";
    public static String Folder_Audio_From_Video = "Audio From Video";
    public static String Folder_Image_From_Video = "Image From  Video";
    public static String Folder_Combine_video = "Join Video";
    public static String Folder_CUT_Video = "Cut Video";
    public static String Folder_Slow_Motion_Video = "Slow Motion Video";
    public static String Folder_Fast_Motion_Video = "Fast Motion Video";
    public static String Folder_Mute_video = "Mute Video";
    public static String Folder_STICKER_ON_VIDEO = "Watermark Video";
    public static String Folder_Audio_Video_Mixer = "Audio Video Mixer";
    public static String Folder_FADE_IN_OUT_Video = "Fade In Out Video";
    public static String Folder_Reverse_Video = "Reverse Video";
    public static String Mode_STICKER_ON_VIDEO = "Sticker_on_video";
    public static String Video_Editor_mode = "Mode";
    public static String Mode_FADE_IN_OUT_Video = "Fade_In_out_Video";
    public static String Mode_AUDIO_VIDEO_MIXER = "Audio_Video_Mixer";
    public static String Mode_Compress = "Compress_Video";
    public static String Mode_Audio_From_Video = "Audio_From_Video";
    public static String Mode_Image_Frome_Video = "Image_From_Video";
    public static String Mode_Combile_VIDEO = "Combine_video";
    public static String Mode_Cut = "Cut_Video";
    public static String Mode_Reverse_Video = "Reverse_Video";
    public static String Mode_Slow_Motion = "Slow_Motion_Video";
    public static String Mode_Fast_Motion = "Fast_Motion_Video";
    public static String Mode_Mute_VIDEO = "Mute_video";

    /**
     * Static, so every MyApplication object, including ones built with new, reads and writes the
     * same value through getMusicData and setMusicData.
     */
    public static MusicData musicData = null;
    public static boolean isFromSdCardAudio = false;

    public static MyApplication getInstance() {
        return instance;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setStickerpath(String path) {
        this.urlForSticker = path;
    }

    public String getStickerPath() {
        return this.urlForSticker;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    /**
     * Clears isFromSdCardAudio on every call, so a caller that needs it true must set it after
     * this call.
     */
    public void setMusicData(MusicData data) {
        isFromSdCardAudio = false;
        musicData = data;
    }

    /**
     * A FFmpegNotSupportedException is only printed, so start-up continues even on devices where
     * the binary cannot be loaded.
     */
    private void init() {
        Log.e("init", "call");
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void loadLib() throws FFmpegNotSupportedException {
        Log.e("loadLib", "call");
        // Only the callbacks that receive a message log it; the other four callbacks are empty.
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {
            public void onFailure(String str) {
                Log.e("ffmpeg", str);
            }

            public void onSuccess(String str) {
                Log.e("ffmpeg", str);
            }

            public void onStart() {
            }

            public void onFinish() {
            }

            public void onSuccess() {
            }

            public void onFailure() {
            }
        });
    }

    /**
     * MultiDex.install must run here, before onCreate, so classes kept in secondary dex files can
     * be loaded by anything the application touches.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
