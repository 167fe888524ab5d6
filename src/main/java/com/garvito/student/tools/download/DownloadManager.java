/*
 * Fetches a file over HTTP on one background thread, writes it into the app's file folder, then
 * reports the result through EventBus. download() fixes the target name and path on the calling
 * thread. The queued task copies the response body and posts a DownloadInfo carrying the type the
 * caller passed, so subscribers can tell their own downloads apart.
 */
package com.garvito.student.tools.download;

import com.garvito.student.app.MyApplication;
import com.garvito.student.tools.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files into FileUtils' folder, under the last segment of their address, off the main thread; each end
 * is posted on EventBus as a DownloadInfo ("over" when the file is there, "error" otherwise) with the caller's type.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread, so downloads run one after another in the order download() was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class DownloadInfo {
        public String downloadStatus;
        public String fileName;
        public int type;

        DownloadInfo(String downloadStatus, String fileName, int type) {
            this.downloadStatus = downloadStatus;
            this.fileName = fileName;
            this.type = type;
        }
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(String url, int type) {
        // Everything after the last '/'; for "a/b/c.mp3" that is "c.mp3", and with no '/' the
        // whole string is used. A file of the same name is overwritten.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(FileUtils.getFileBasePath(MyApplication.Companion.getApp()), fileName);
        executor.execute(() -> {
            String status = "error";
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx reply leaves the file untouched and the status "error".
                if (response.isSuccessful()) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    status = "over";
                }
            } catch (IOException e) {
                status = "error";
            }
            EventBus.getDefault().post(new DownloadInfo(status, fileName, type));
        });
    }
}
