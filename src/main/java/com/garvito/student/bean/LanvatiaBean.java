/*
 * Keeps only audioUrl, which needs a scheme in front and ".mp3" behind before playback.
 */
package com.garvito.student.bean;

/** The speech engine's result: where it stored the recording (host and path, without scheme and ".mp3"). */
public class LanvatiaBean {
    public String audioUrl;
}
