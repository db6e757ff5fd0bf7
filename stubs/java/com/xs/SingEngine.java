// Stand-in for SingSound's SingEngine (a cloud speech-scoring engine with a native recorder, not available here): plain, it records and scores nothing.
package com.xs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xs.utils.AiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A take stores one second of silence as {@code <externalFilesDir>/record/<tokenId>.wav} and, on stop,
 * answers a fixed score of 80 for each word of refText in the engine's result shape (tokenId,
 * audioUrl, refText, result.overall, result.details[].char/score).
 */
public class SingEngine extends BaseSingEngine {
    private static final int LOCAL_SCORE = 80;
    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ResultListener listener;
    private String serverType;
    private JSONObject startCfg;
    private String tokenId;
    private File recording;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /** Voice activity detection needs the recorder, so it has no effect here. */
    public void setOpenVad(boolean open, String resource) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) {
        try {
            return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setNewCfg(JSONObject cfg) {
    }

    public void newEngine() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public JSONObject buildStartJson(String userId, JSONObject request) {
        try {
            return new JSONObject().put("coreProvideType", serverType == null ? "cloud" : serverType)
                    .put("app", new JSONObject().put("userId", userId))
                    .put("audio", new JSONObject().put("audioType", "wav").put("sampleRate", SAMPLE_RATE)
                            .put("channel", 1).put("sampleBytes", 2))
                    .put("request", request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setStartCfg(JSONObject cfg) {
        startCfg = cfg;
    }

    /**
     * No microphone opens here, unlike the SingSound engine: start only picks a fresh tokenId and
     * file path and reports onBegin, and stop writes the file.
     */
    public void start() {
        tokenId = UUID.randomUUID().toString().replace("-", "");
        recording = new File(AiUtil.externalFilesDir(context) + "/record/" + tokenId + ".wav");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBegin();
            }
        });
    }

    public void stop() {
        if (tokenId == null) {
            return;
        }
        final String token = tokenId;
        tokenId = null;
        final JSONObject request = startCfg == null ? new JSONObject() : startCfg.optJSONObject("request");
        final JSONObject result;
        final String audioUrl = writeSilence(recording) ? recording.getAbsolutePath() : "";
        try {
            result = score(token, audioUrl, request == null ? new JSONObject() : request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordStop();
                listener.onResult(result);
                listener.onEnd(0, "");
            }
        });
    }

    public void cancel() {
        tokenId = null;
    }

    /**
     * Reports onPlayCompeleted without playing anything, whereas the SingSound engine first plays
     * back the last take.
     */
    public void playback() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayCompeleted();
            }
        });
    }

    /**
     * Does nothing here, since playback plays no audio; the SingSound engine stops a running
     * playback.
     */
    public void stopPlayBack() {
    }

    public void delete() {
        tokenId = null;
        listener = null;
    }

    private void post(final Runnable callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }

    private static JSONObject score(String tokenId, String audioUrl, JSONObject request) throws JSONException {
        String refText = request.optString("refText");
        JSONArray details = new JSONArray();
        for (String word : refText.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                details.put(new JSONObject().put("char", word).put("score", LOCAL_SCORE));
            }
        }
        JSONObject result = new JSONObject().put("overall", LOCAL_SCORE).put("pronunciation", LOCAL_SCORE)
                .put("fluency", LOCAL_SCORE).put("integrity", LOCAL_SCORE).put("details", details);
        return new JSONObject().put("tokenId", tokenId).put("audioUrl", audioUrl).put("refText", refText)
                .put("eof", 1).put("params", new JSONObject().put("request", request)).put("result", result);
    }

    /** Writes one second of 16 kHz mono 16-bit silence as a WAV file. */
    private static boolean writeSilence(File file) {
        int dataLen = SAMPLE_RATE * 2;
        byte[] wav = new byte[44 + dataLen];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataLen);
        putAscii(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        putInt(wav, 24, SAMPLE_RATE);
        putInt(wav, 28, SAMPLE_RATE * 2);
        wav[32] = 2;
        wav[34] = 16;
        putAscii(wav, 36, "data");
        putInt(wav, 40, dataLen);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
