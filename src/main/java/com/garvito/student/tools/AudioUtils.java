package com.garvito.student.tools;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.garvito.student.base.BaseActivity;
import com.garvito.student.tools.download.DownloadManager;
import com.garvito.student.tools.event.SplicingEvent;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioUtils {
    private static volatile AudioUtils utils;
    int i;
    boolean isFirst = true;
    /**
     * Double-checked locking on a volatile field, so only one instance is created.
     */
    public static AudioUtils getInstance()
    {
        if (utils == null) {
            synchronized (AudioUtils.class) {
                if (utils == null)
                    utils = new AudioUtils();
            }
        }
        return utils;
    }

    public void downloadAudioFiles(List<String> audios,int type)
    {
        for (String s : audios) {
            DownloadManager.getInstance().download(s,type);
        }
    }
    String source1;

    String source2;
    String AudioOutPath;
    public void runFFmpeg(BaseActivity<?> activity,List<String> audios) {
       AudioOutPath = System.currentTimeMillis() + ".mp3";
//        保存路径
        AudioOutPath = FileUtils.getFileBasePath(activity) + "/" + AudioOutPath;
        i = 0;
        isFirst = true;

        for (String audio : audios) {
           int sr = getMp3SampleRate(audio);
            System.out.println(sr);
        }
        // Each pass only advances when a completion callback moves i, so this loop keeps waiting
        // until the last input is joined, or a failed join moves i past the end. With three
        // inputs, inputs 0 and 1 go to one file, and i becomes 2. That file is then joined with
        // input 2 into a new file, and i becomes 3.
        while (i < audios.size())
        {
            if(isFirst) {
                // The first pass reads two entries, so the list needs at least two paths.
                source1 = audios.get(0);
                source2 = audios.get(1);
               FFmpegCommand.INSTANCE.runCmd(FFmpegUtils.INSTANCE.concatAudio(source1,source2,AudioOutPath), new CommonCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        i = audios.size() + 1;
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FFmpegCommand.INSTANCE.cancel();
                        // Two inputs were consumed by the first join.
                        i+=2;
                        isFirst=false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onProgress(int progress, long pts) {
                        super.onProgress(progress, pts);
                    }
                });
            }else {
                // The previous output becomes the left input, and each join writes to a fresh
                // timestamped file.
                source1 = AudioOutPath;
                AudioOutPath = System.currentTimeMillis() + ".mp3";
                AudioOutPath = FileUtils.getFileBasePath(activity) + "/" + AudioOutPath;
                source2 =audios.get(i);
                FFmpegCommand.INSTANCE.runCmd(FFmpegUtils.INSTANCE.concatAudio(source1,source2,AudioOutPath), new CommonCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        i = audios.size() + 1;
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FFmpegCommand.INSTANCE.cancel();
                        // Only the intermediate file is removed here; the original inputs are
                        // deleted after the loop.
                        FileUtils.deleteFile(new File(source1));
                        i++;
                    }
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onProgress(int progress, long pts) {
                        super.onProgress(progress, pts);
                    }
                });;
            }


        }

       boolean isSuccess=false;
        for (String audio : audios) {

            isSuccess =  FileUtils.deleteFile(new File(audio));
        }
        // Only the result of the last input's deletion decides whether the event is posted, and
        // only when every join succeeded.
        if (isSuccess && i == audios.size()) {
            EventBus.getDefault().post(new SplicingEvent(AudioOutPath));
        }
    }


    /**
     * This reads track 0 only. If the source cannot be opened, the exception is printed and 0 is
     * returned.
     */
    public int getMp3SampleRate(String path) {
        MediaExtractor mex = new MediaExtractor();
        try { mex.setDataSource(path); } catch (IOException e) { e.printStackTrace(); mex.release(); return 0; }
        MediaFormat format = mex.getTrackFormat(0);
        mex.selectTrack(0);
        mex.release();
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

}
