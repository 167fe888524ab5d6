/*
 * Stand-in for the speech-evaluation engine of the SDK (com.lanvatia.aiengine.Engine, not to be had here). It
 * records from the microphone with com.lanvatia.media.Recorder into the given WAV file; after stop() it scores the
 * recording against the reference text from the audio alone (how long the voice lasts against 0.4 s a word), stores
 * the recording on the server (system property "lanvatia.server", default http://localhost:8080/, POST file/upload)
 * and answers on a background thread: onEvalResult with {"tokenId", "coreType", "refText", "audioUrl", "result":
 * {"overall", "duration", "voiced", "words": [{"word", "beginIndex", "endIndex", "score"}]}}, or onError with
 * {"tokenId", "error"}. cancel() ends the recording without an answer.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.media.Recorder;
import com.lanvatia.media.RecordParam;
import com.lanvatia.media.RecorderException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Engine {
    /** The system property naming the server that stores recordings. */
    private static final String SERVER = "lanvatia.server";
    private static final double SECONDS_A_WORD = 0.4;
    /** A 20 ms window is voiced when the RMS of its samples is above this. */
    private static final int VOICE_RMS = 500;
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:['’-][\\p{L}\\p{N}]+)*");

    /** What start() did: errId 0 when the recording started. */
    public static class StartResult {
        public int errId;
    }

    private final Context context;
    private final OkHttpClient http = new OkHttpClient();
    private Session session;

    public Engine(Context context) {
        this.context = context;
    }

    /**
     * Starts recording to audioPath for the request param ({"coreType", "refText", "rank"}); the new token id is put
     * into tokenId. A recording still in use is dropped first.
     */
    public synchronized StartResult start(Context context, String audioPath, StringBuilder tokenId, String param,
                                          EvalResultListener listener) {
        StartResult result = new StartResult();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenId.setLength(0);
        tokenId.append(token);
        Recorder recorder = Recorder.sharedInstance();
        if (recorder.isInUse()) {
            recorder.reset();
        }
        try {
            JSONObject request = new JSONObject(param);
            session = new Session(token, request.getString("coreType"), request.getString("refText"), listener);
            recorder.start(context != null ? context : this.context, new RecordParam(audioPath), session);
        } catch (JSONException | RecorderException e) {
            session = null;
            result.errId = 1;
            listener.onError(token, error(token, "start fail: " + e.getMessage()));
        }
        return result;
    }

    /** Ends the recording; the answer follows once it is scored and stored. */
    public synchronized void stop() {
        Recorder.sharedInstance().stop();
    }

    /** Ends the recording; nothing is answered. */
    public synchronized void cancel() {
        if (session != null) {
            session.cancelled = true;
        }
        Recorder.sharedInstance().stop();
    }

    /** Ends any recording without an answer; the engine is not used again. */
    public void destroy() {
        cancel();
    }

    /** One evaluation: the Recorder's listener. */
    private class Session implements Recorder.Listener {
        final String tokenId, coreType, refText;
        final EvalResultListener listener;
        volatile boolean cancelled = false;

        Session(String tokenId, String coreType, String refText, EvalResultListener listener) {
            this.tokenId = tokenId;
            this.coreType = coreType;
            this.refText = refText;
            this.listener = listener;
        }

        @Override
        public void onRecordStop(Recorder recorder, String recFileName, double duration) {
            new Thread(() -> evaluate(this, recFileName), "lanvatia-eval").start();
        }

        @Override
        public void onRecordException(Recorder recorder, RecorderException e) {
            new Thread(() -> {
                if (!cancelled) listener.onError(tokenId, error(tokenId, e.getMessage()));
            }, "lanvatia-eval").start();
        }

        @Override
        public void onRecordStart(Recorder recorder) {
        }

        @Override
        public void onRecordFrame(Recorder recorder, byte[] frame) {
        }

        @Override
        public void onRecordPause(Recorder recorder) {
        }

        @Override
        public void onRecordResume(Recorder recorder) {
        }
    }

    /** Scores the recording, stores it and answers (on a background thread). */
    private void evaluate(Session s, String fileName) {
        EvalResult answer;
        boolean ok = false;
        try {
            byte[] wav;
            try (RandomAccessFile file = new RandomAccessFile(fileName, "r")) {
                wav = new byte[(int) file.length()];
                file.readFully(wav);
            }
            JSONObject result = score(wav, s.refText);
            String url = upload(s.tokenId, new File(fileName));
            answer = new EvalResult(new JSONObject().put("tokenId", s.tokenId).put("coreType", s.coreType)
                    .put("refText", s.refText).put("audioUrl", url.replaceFirst("^https?://", "").replaceFirst("\\.mp3$", ""))
                    .put("result", result).toString());
            ok = true;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            answer = error(s.tokenId, "eval fail: " + e.getMessage());
        }
        if (s.cancelled) return;
        if (ok) s.listener.onEvalResult(s.tokenId, answer);
        else s.listener.onError(s.tokenId, answer);
    }

    /**
     * The score of a 16-bit PCM WAV file against the reference text: the voiced length (20 ms windows with an RMS
     * above VOICE_RMS) against the expected one (SECONDS_A_WORD a word). Words that the voice covers, in order, get
     * the overall score, the rest a third of it.
     */
    private static JSONObject score(byte[] wav, String refText) throws IOException, JSONException {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 0, rate = 0, bits = 0, data = -1, samples = 0;
        for (int at = 12; at + 8 <= wav.length; ) {
            String id = new String(wav, at, 4, "US-ASCII");
            int size = b.getInt(at + 4);
            if (id.equals("fmt ") && at + 24 <= wav.length) {
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
            } else if (id.equals("data")) {
                data = at + 8;
                samples = Math.min(size, wav.length - data) / 2;
                break;
            }
            at += 8 + size + (size & 1);
        }
        if (!new String(wav, 0, Math.min(4, wav.length), "US-ASCII").equals("RIFF") || data < 0 || bits != 16
                || rate <= 0 || channels <= 0) {
            throw new IOException("not a 16-bit PCM WAV file");
        }
        int window = rate * channels / 50;
        int voicedWindows = 0;
        for (int w = 0; w + window <= samples; w += window) {
            double sum = 0;
            for (int i = w; i < w + window; i++) {
                double sample = b.getShort(data + 2 * i);
                sum += sample * sample;
            }
            if (Math.sqrt(sum / window) > VOICE_RMS) voicedWindows++;
        }
        double duration = (double) samples / (rate * channels);
        double voiced = voicedWindows / 50.0;
        List<int[]> words = new ArrayList<>();
        for (Matcher m = WORD.matcher(refText); m.find(); ) {
            words.add(new int[]{m.start(), m.end() - 1});
        }
        double expected = words.size() * SECONDS_A_WORD;
        int overall = voiced == 0 || expected == 0 ? 0
                : (int) Math.round(100 * Math.min(voiced, expected) / Math.max(voiced, expected));
        long covered = expected == 0 ? 0 : Math.round(words.size() * Math.min(1, voiced / expected));
        JSONArray list = new JSONArray();
        for (int i = 0; i < words.size(); i++) {
            int[] w = words.get(i);
            list.put(new JSONObject().put("word", refText.substring(w[0], w[1] + 1)).put("beginIndex", w[0])
                    .put("endIndex", w[1]).put("score", i < covered ? overall : overall / 3));
        }
        return new JSONObject().put("overall", overall).put("duration", duration).put("voiced", voiced).put("words", list);
    }

    /** Stores the recording on the server as <tokenId>.mp3; answers its address. */
    private String upload(String tokenId, File file) throws IOException, JSONException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", tokenId + ".mp3", RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(System.getProperty(SERVER, "http://localhost:8080/") + "file/upload")
                .post(body).build();
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("upload fail: HTTP " + response.code());
            JSONObject reply = new JSONObject(response.body().string());
            if (reply.optInt("apiCode", -1) != 0) throw new IOException("upload fail: " + reply.optString("message"));
            return reply.getJSONArray("data").getJSONObject(0).getString("url");
        }
    }

    private static EvalResult error(String tokenId, String message) {
        try {
            return new EvalResult(new JSONObject().put("tokenId", tokenId).put("error", String.valueOf(message)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
