/*
 * Records on its own thread into a WAV file. A placeholder header goes in first, then 100 ms
 * blocks read from AudioRecord are appended and a copy of each is passed to the listener. Other
 * threads steer the thread only through the Control it shares with the Recorder: pause stops the
 * device until resume, stop ends the loop, and an interrupt abandons the recording. At the end the
 * device is stopped and released and the header is rewritten with the real length; unless
 * interrupted, the thread then clears itself from the Recorder and reports stop or failure.
 */
package com.lanvatia.media;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  录音线程：从 AudioRecord 读取音频，写入 WAV 文件（PCM），并回调监听器
 */
public class RecorderThread implements Runnable {
    /**
     *  录音控制：其他线程设置，录音线程读取
     */
    public static class Control {
        private boolean _stop = false;
        private boolean _pause = false;

        public synchronized void clearApply() {
            _stop = false;
            _pause = false;
            notifyAll();
        }

        public synchronized void stop() {
            _stop = true;
            notifyAll();
        }

        public synchronized void pause() {
            _pause = true;
            notifyAll();
        }

        public synchronized void resume() {
            _pause = false;
            notifyAll();
        }

        synchronized boolean stopApplied() {
            return _stop;
        }

        synchronized boolean pauseApplied() {
            // Stop wins over pause, so a stop sent while paused isn't taken for a pause.
            return _pause && !_stop;
        }

        /** 暂停中：等待恢复或结束 */
        synchronized void awaitResume() throws InterruptedException {
            while (_pause && !_stop) {
                wait();
            }
        }
    }

    private final Recorder _recorder;
    private final RecordParam _param;
    private final AudioRecord _audioRecord;
    private final Recorder.Listener _listener;
    private final Control _control;
    private final int _channels;

    public RecorderThread(Recorder recorder, RecordParam recordParam, AudioRecord audioRecord, Recorder.Listener listener) {
        _recorder = recorder;
        _param = recordParam;
        _audioRecord = audioRecord;
        _listener = listener;
        _control = recorder._control;
        _channels = audioRecord.getChannelCount();
    }

    @Override
    public void run() {
        RandomAccessFile file = null;
        long dataBytes = 0;
        String error = null;
        boolean interrupted = false;
        try {
            file = new RandomAccessFile(_param.fileName, "rw");
            // Any older file of that name is truncated before the header with zero lengths is
            // written.
            file.setLength(0);
            file.write(wavHeader(0));
            startRecording();
            _listener.onRecordStart(_recorder);
            // At 16 kHz, 2 bytes a sample and one channel: 16000 × 2 × 1 / 10 = 3200 bytes.
            byte[] buffer = new byte[_param.sampleRate * _param.sampleBytes * _channels / 10];//每次读 100 ms
            while (!_control.stopApplied()) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (_control.pauseApplied()) {
                    _audioRecord.stop();//暂停期间不采集
                    _listener.onRecordPause(_recorder);
                    _control.awaitResume();
                    if (_control.stopApplied()) {
                        break;
                    }
                    startRecording();
                    _listener.onRecordResume(_recorder);
                    continue;
                }
                int size = _audioRecord.read(buffer, 0, buffer.length);
                if (size < 0) {
                    // A negative count is one of AudioRecord's error codes, not a size; a count of
                    // 0 writes nothing.
                    throw new IOException("AudioRecord.read() fail " + size);
                }
                if (size > 0) {
                    file.write(buffer, 0, size);
                    dataBytes += size;
                    // The next read overwrites the buffer, so the listener gets its own copy of
                    // just the bytes read.
                    _listener.onRecordFrame(_recorder, Arrays.copyOf(buffer, size));
                }
            }
        } catch (InterruptedException e) {
            interrupted = true;//Recorder.reset()
        } catch (IOException | RuntimeException e) {
            // Runtime errors, a listener's included, end the recording as a failure instead of
            // escaping the thread.
            error = "record fail: " + e;
        }
        try {
            if (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                _audioRecord.stop();
            }
        } catch (IllegalStateException e) {
            if (error == null) error = "record fail: " + e;
        }
        _audioRecord.release();
        if (file != null) {
            try {
                file.seek(0);
                file.write(wavHeader(dataBytes));//写入实际长度
                file.close();
            } catch (IOException e) {
                if (error == null) error = "record fail: " + e;
            }
        }
        if (interrupted) {
            return;//reset() 等待本线程结束并自行清除，不回调
        }
        clearRecThread();
        if (error != null) {
            _listener.onRecordException(_recorder, new RecorderException(error));
        } else {
            // For example 96000 data bytes at 16000 × 2 × 1 bytes a second give 3.0 seconds.
            double duration = (double) dataBytes / (_param.sampleRate * _param.sampleBytes * _channels);
            _listener.onRecordStop(_recorder, _param.fileName, duration);
        }
    }

    private void startRecording() throws IOException {
        _audioRecord.startRecording();
        // The state is checked because startRecording can return without an exception yet leave
        // the device not recording.
        if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new IOException("AudioRecord.startRecording() fail");
        }
    }

    /**
     *  通知 Recorder 录音线程已结束。reset() 持有 Recorder 的锁中断并等待本线程（之后自行清除），
     *  所以在辅助线程上取锁：本线程被中断时放弃，避免死锁
     */
    private void clearRecThread() {
        final AtomicBoolean abandoned = new AtomicBoolean(false);
        Thread helper = new Thread(() -> {
            synchronized (_recorder) {
                if (!abandoned.get()) {
                    _recorder.clearRecThread();
                }
            }
        });
        helper.start();
        try {
            helper.join();
        } catch (InterruptedException e) {
            // join is interrupted when reset holds the Recorder's lock and interrupts this thread.
            // The helper reads this flag under that lock, so when it gets the lock after reset, it
            // skips the clearing.
            abandoned.set(true);
        }
    }

    /** 44 字节的 WAV（RIFF, PCM）文件头 */
    private byte[] wavHeader(long dataBytes) {
        int blockAlign = _param.sampleBytes * _channels;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF fields are little-endian; the RIFF size counts what follows its own field, which is
        // 36 more header bytes plus the data.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (36 + dataBytes)).put(new byte[]{'W', 'A', 'V', 'E'});
        // Chunk size 16 and format 1 mean plain PCM; at 16 kHz mono 16-bit the byte rate is 32000
        // and the block align is 2.
        header.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) _channels)
                .putInt(_param.sampleRate).putInt(_param.sampleRate * blockAlign).putShort((short) blockAlign)
                .putShort((short) (_param.sampleBytes * 8));
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataBytes);
        return header.array();
    }
}
