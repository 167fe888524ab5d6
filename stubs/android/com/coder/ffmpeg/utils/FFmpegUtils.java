/*
 * Stand-in for the FFmpeg command library's command builder (com.coder.ffmpeg, not served): the commands that the
 * app asks for, in FFmpeg's own syntax.
 */
package com.coder.ffmpeg.utils;

public class FFmpegUtils {
    public static final FFmpegUtils INSTANCE = new FFmpegUtils();

    /** Joins two audio files into a third, stream copied. */
    public String[] concatAudio(String src1, String src2, String out) {
        return new String[]{"ffmpeg", "-y", "-i", "concat:" + src1 + "|" + src2, "-acodec", "copy", out};
    }
}
