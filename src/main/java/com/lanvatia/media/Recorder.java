/*
 * Process-wide singleton that starts, pauses, resumes, stops and resets audio capture on a
 * background thread. start checks permission, clones and filters a RecordParam, opens a mono
 * AudioRecord sized from the platform minimum, and hands it with the listener to a RecorderThread
 * on a new Thread. A non-null _recThread marks the recorder busy; stop, pause and resume only
 * signal the shared RecorderThread.Control, while reset interrupts and joins the thread and
 * clearRecThread lets package code release the busy mark. Every state change synchronizes on the
 * instance.
 */
package com.lanvatia.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.lanvatia.aiengine.inner.AILog;

/**
 *  录音业务封装
 */
public class Recorder {
    /**
     *  录音业务监听器
     */
    public interface Listener {
        public void onRecordStart(Recorder recorder);
        public void onRecordStop(Recorder recorder, String recFileName, double duration);
        public void onRecordException(Recorder recorder, RecorderException e);
        public void onRecordFrame(Recorder recorder, byte[] frame);
        public void onRecordPause(Recorder recorder);
        public void onRecordResume(Recorder recorder);
    }

    /**
     * One Control object serves every recording for the singleton's lifetime; start clears it with
     * clearApply before each new thread.
     */
    final RecorderThread.Control _control;

    private Recorder() {
        _control = new RecorderThread.Control();
    }
    private static Recorder instance;
    /**
     * Creates the single instance lazily, checking again inside the class lock so concurrent first
     * calls create only one.
     */
    public static Recorder sharedInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    /**
     *  开启录音
     * @param recordParam 录音参数
     * @param listener 监听器
     * @throws RecorderException 无录音权限、非法的录音参数、正在录音或录音初始化失败
     */
    public void start(Context context, RecordParam recordParam, Listener listener) throws RecorderException {
        // Checks run in order: permission, null parameter, clone, filter, then busy, so invalid
        // parameters are reported even while a recording is running.
        synchronized (this) {
            if (!recordPermissionGranted(context)) {
                throw new RecorderException("start recorder fail: no permission " + Manifest.permission.RECORD_AUDIO);
            }
            if (recordParam == null) {
                throw new RecorderException("start recorder fail: illegal argument: 'recordParam' is null");
            }
            try {
                // The clone keeps later caller changes away from the running thread; if cloning is
                // unsupported, the warning is logged and the caller's object is used as is.
                recordParam = (RecordParam) recordParam.clone();
            } catch (CloneNotSupportedException e) {
                AILog.w(LOG_TAG, e.getMessage());
            }
            try {
                recordParam.filterParams();
            } catch (RecorderException e) {
                // Filter errors are rethrown with the same start-failure prefix as the other
                // checks.
                throw new RecorderException("start recorder fail: " + e.getMessage());
            }
            if (null != _recThread) {
                throw new RecorderException("start recorder fail: busy, already started");
            }

            // sampleBytes 1 selects 8-bit PCM and any other value 16-bit; capture is always mono,
            // and recordParam.channel appears only in the error message.
            int audioFormat = recordParam.sampleBytes == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            int minBufferSize = AudioRecord.getMinBufferSize(recordParam.sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);
            // getMinBufferSize returns negative error codes instead of throwing, so both are
            // checked before the value is used as a size.
            if (minBufferSize == AudioRecord.ERROR) {
                throw new RecorderException(
                        "start recorder fail: " + "AudioRecord.getMinBufferSize() fail " + minBufferSize);
            }
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                throw new RecorderException(
                        "start recorder fail: " + "unsupported channel(" + recordParam.channel + ")"
                                + ", sampleBytes(" + recordParam.sampleBytes + ")"
                                + ", sampleRate(" + recordParam.sampleRate + ")"
                                + " : AudioRecord.getMinBufferSize() fail " + minBufferSize);
            }
            // The buffer is thirty times the minimum, e.g. a minimum of 1280 bytes gives 38400
            // bytes.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    recordParam.sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat,
                    minBufferSize * 30);
            // No thread owns the AudioRecord yet, so it is released here before throwing.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new RecorderException("start recorder fail: new AudioRecord fail");
            }
            _control.clearApply();
            // The RecorderThread receives this recorder so that it can reach _control and
            // clearRecThread.
            RecorderThread recorderThread = new RecorderThread(this, recordParam, audioRecord, listener);
            _recThread = new Thread(recorderThread);

            _recThread.start();
        }
    }

    public boolean isInUse() {
        synchronized (this) {
            // Busy lasts from start until _recThread is cleared by clearRecThread or reset, not
            // merely until the thread ends.
            return null != _recThread;
        }
    }

    /**
     *  结束录音
     */
    public void stop() {
        synchronized (this) {
            // The elapsed milliseconds logged below measure only the control call made while the
            // lock is held.
            long startMS = System.nanoTime() / 1000000;

            // Only the control is signalled; _recThread stays set until clearRecThread or reset
            // clears it.
            _control.stop();

            long endMS = System.nanoTime() / 1000000;
            AILog.i(LOG_TAG, "Recorder.stop() cost:" + (endMS - startMS));
        }
    }

    /**
     *  暂停录音
     */
    public void pause() {
        synchronized (this) {
            long startMS = System.nanoTime() / 1000000;

            _control.pause();

            long endMS = System.nanoTime() / 1000000;
            AILog.i(LOG_TAG, "Recorder.pause() cost:" + (endMS - startMS));
        }
    }

    /**
     *  恢复录音
     */
    public void resume() {
        synchronized (this) {
            long startMS = System.nanoTime() / 1000000;

            _control.resume();

            long endMS = System.nanoTime() / 1000000;
            AILog.i(LOG_TAG, "Recorder.resume() cost:" + (endMS - startMS));
        }
    }

    /**
     *  重置录音
     */
    public void reset() {
        synchronized (this) {
            long startMS = System.nanoTime() / 1000000;
            if (null != _recThread) {
                // The thread is interrupted and then joined while holding the lock, so a following
                // start only runs once it has exited.
                _recThread.interrupt();
                try {
                    _recThread.join();//等待线程结束
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and _recThread is still cleared even though
                    // the join did not finish.
                    Thread.currentThread().interrupt();//恢复当前线程的中断状态
                }
                _recThread = null;
            }
            long endMS = System.nanoTime() / 1000000;
            AILog.i(LOG_TAG, "Recorder.reset() cost:" + (endMS - startMS));
        }
    }

    /**
     * Package-private, letting package code release the busy mark without a join.
     */
    void clearRecThread() {
        synchronized (this) {
            _recThread = null;
        }
    }

    final static String LOG_TAG = "lanvatia_recorder";

    private Thread _recThread = null;

    /**
     * Before Android M the permission is granted at install time, so it is checked at runtime only
     * from M on.
     */
    public static boolean recordPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
