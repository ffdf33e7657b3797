// Stand-in for the FFmpegAndroid library's FFmpeg. The library carries Android ffmpeg binaries,
// which cannot run here, so this hands each command to the machine's ffmpeg: the program named by
// the system property "ffmpeg.binary" (default "ffmpeg" on the PATH).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    /**
     * The context is ignored here. The library uses it to find where it stores its bundled binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.binary", "ffmpeg");
    }

    /**
     * Reports onSuccess when the ffmpeg program runs, onFailure when it cannot be started or fails.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which copies its binary in a background task and throws
        // FFmpegNotSupportedException on an unsupported CPU, this checks the program synchronously
        // and never throws.
        handler.onStart();
        boolean runs;
        try {
            Process process = new ProcessBuilder(binary(), "-version")
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            runs = process.waitFor() == 0;
        } catch (Exception e) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with cmd on a worker thread; the handler is called on the main thread.
     */
    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        List<String> command = new ArrayList<>();
        command.add(binary());
        command.addAll(Arrays.asList(cmd));
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                Process process = new ProcessBuilder(command)
                        .redirectErrorStream(true)
                        .redirectInput(new File("/dev/null"))
                        .start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        String progress = line;
                        mainHandler.post(() -> handler.onProgress(progress));
                    }
                }
                success = process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
                success = false;
            }
            String message = output.toString();
            boolean succeeded = success;
            running = false;
            mainHandler.post(() -> {
                if (succeeded) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }
}
