/*
 * Holds the settings for one WAV recording, with defaults of 16-bit samples at 16 kHz, and checks
 * them before recording starts: filterParams throws a RecorderException that names the first value
 * out of range.
 */
package com.lanvatia.media;

/**
 *  录音参数
 */
public class RecordParam implements Cloneable {
    /** 采样字节数：1 为 8 位，其他为 16 位 */
    int sampleBytes = 2;
    /** 采样率 */
    int sampleRate = 16000;
    /** 声道数 */
    int channel = 1;
    /** 录音文件（WAV） */
    public String fileName;

    public RecordParam(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: fileName is a String and the rest are ints, so the copy shares nothing
        // mutable.
        return super.clone();
    }

    /**
     *  校验录音参数
     * @throws RecorderException 参数非法
     */
    void filterParams() throws RecorderException {
        if (fileName == null || fileName.isEmpty()) {
            throw new RecorderException("illegal argument: 'fileName' is empty");
        }
        if (sampleBytes != 1 && sampleBytes != 2) {
            throw new RecorderException("illegal argument: sampleBytes(" + sampleBytes + ") is not 1 or 2");
        }
        if (sampleRate != 8000 && sampleRate != 16000 && sampleRate != 44100 && sampleRate != 48000) {
            throw new RecorderException("illegal argument: sampleRate(" + sampleRate + ") is not 8000, 16000, 44100 or 48000");
        }
    }
}
