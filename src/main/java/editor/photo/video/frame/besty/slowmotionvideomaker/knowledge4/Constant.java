package editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Values shared by the editor screens.
 */
public class Constant {

    /**
     * Where StickerTextVideoActivity writes the overlay image that ffmpeg lays over the video.
     */
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), ".SlowMotionVideoMaker");

    public static String Music_File_path = "";

    /**
     * The video the current editor works on.
     */
    public static String New_video_file_path = "";

    /**
     * Turns a time in milliseconds, as the screens pass it, into mm:ss, for example "65400" into
     * "01:05". A negative time (a video that is not prepared yet) shows as 00:00.
     */
    public static String secsToTime(String millis) {
        long seconds = Math.max(0, Long.parseLong(millis)) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
