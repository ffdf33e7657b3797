package editor.photo.video.frame.besty.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: small videos made by the machine's ffmpeg, what ffprobe reads of a file, and
 * running the main looper while ffmpeg works.
 */
final class Videos {

    private Videos() {
    }

    /**
     * A 320x240, 25 fps test picture of the given length, with a sine tone when audio is true.
     */
    static File make(int seconds, boolean audio) throws Exception {
        return make(seconds, audio, "null");
    }

    /**
     * The same, with the video filter filter applied to the picture.
     */
    static File make(int seconds, boolean audio, String filter) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "input" + System.nanoTime() + ".mp4");
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-vf", filter, "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath()));
        run(cmd);
        return file;
    }

    static String run(List<String> cmd) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /**
     * ffprobe's value of entries (such as "stream=width,height") for the first video stream, or
     * for all streams when select is "".
     */
    static String probe(File file, String select, String entries) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (!select.isEmpty()) {
            cmd.addAll(Arrays.asList("-select_streams", select));
        }
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", file.getPath()));
        return run(cmd);
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "", "format=duration"));
    }

    /**
     * The mean luma of the frame at the given second.
     */
    static double luma(File file, double second) throws Exception {
        return signal(file, second, "null", "YAVG");
    }

    /**
     * A signalstats value (such as YAVG, the mean luma, or VAVG, the mean red difference) of the
     * frame at the given second, after the video filter filter (such as a crop).
     */
    static double signal(File file, double second, String filter, String key) throws Exception {
        String tags = run(Arrays.asList("ffmpeg", "-v", "error", "-ss", "" + second, "-i", file.getPath(), "-frames:v", "1",
                "-vf", filter + ",signalstats,metadata=print:key=lavfi.signalstats." + key + ":file=-", "-f", "null", "-"));
        return Double.parseDouble(tags.substring(tags.lastIndexOf('=') + 1).trim());
    }

    static File outputFolder(String folder) {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + folder);
    }

    /**
     * Runs the main looper until done holds, failing after a minute.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * How many runs of the activity's seek bar tick, its updateTimeTask, wait on the main looper.
     */
    static int pendingTicks(Activity activity) {
        Runnable tick = ReflectionHelpers.getField(activity, "updateTimeTask");
        int count = 0;
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getCallback() == tick) {
                count++;
            }
        }
        return count;
    }

    /**
     * Waits for the next activity that activity starts, and returns its intent.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
