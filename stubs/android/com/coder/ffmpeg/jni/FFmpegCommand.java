/*
 * Stand-in for the FFmpeg command library's runner (com.coder.ffmpeg, native FFmpeg inside, which can't load here).
 * It runs, in the calling thread as the library does, the one command the app gives, a stream-copy join
 * ("-i concat:a|b ... out"): MP3 frames append, so the output is the inputs' bytes one after the other. Any other
 * command fails through onError.
 */
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FFmpegCommand {
    public static final FFmpegCommand INSTANCE = new FFmpegCommand();

    public void runCmd(String[] cmd, CommonCallBack callBack) {
        callBack.onStart();
        String inputs = null;
        for (int i = 0; i + 1 < cmd.length; i++) {
            if (cmd[i].equals("-i") && cmd[i + 1].startsWith("concat:")) inputs = cmd[i + 1].substring(7);
        }
        if (inputs == null) {
            callBack.onError(1, "unsupported command");
            return;
        }
        // The last argument is taken as the output, and options such as -y and -acodec are
        // ignored, whereas FFmpeg itself applies them.
        try (OutputStream out = new FileOutputStream(cmd[cmd.length - 1])) {
            for (String input : inputs.split("\\|")) out.write(Files.readAllBytes(Paths.get(input)));
        } catch (IOException e) {
            callBack.onError(2, e.getMessage());
            return;
        }
        // A real FFmpeg run takes milliseconds at least, and callers name their outputs by the millisecond.
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        callBack.onProgress(100, 0);
        callBack.onComplete();
    }

    /** Nothing runs in the background to stop. */
    public void cancel() {
    }
}
