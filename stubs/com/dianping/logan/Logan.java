// Stand-in for Logan (com.dianping.logan), which no registry serves: only the members the app calls.
// Records are kept in memory until f() (or a full buffer) appends them to the day's file under the
// configured path: each flush is one block, a 4-byte length and the records (one JSON object a
// line) encrypted with AES/CBC/PKCS5Padding under the caller's 16-byte key and IV as given.
package com.dianping.logan;

import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public final class Logan {
    private static final String TAG = "Logan";
    private static final int BUFFER_LIMIT = 64 * 1024;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static LoganConfig config;
    private static final StringBuilder buffer = new StringBuilder();

    private Logan() {
    }

    /** Takes the settings and removes the files older than the configured number of days. */
    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        File[] files = new File(loganConfig.path).listFiles();
        if (files == null) return;
        String oldest = dayName(System.currentTimeMillis() - (loganConfig.day - 1L) * DAY_MS);
        for (File file : files) {
            if (file.getName().compareTo(oldest) < 0) file.delete();
        }
    }

    /** Writes a record of the given type; nothing happens before init. */
    public static synchronized void w(String log, int type) {
        if (config == null) return;
        try {
            buffer.append(new JSONObject().put("c", log).put("f", type)
                    .put("l", System.currentTimeMillis()).put("n", Thread.currentThread().getName())).append('\n');
        } catch (org.json.JSONException ignored) {
            return;
        }
        if (buffer.length() >= BUFFER_LIMIT) f();
    }

    /** Appends the buffered records to today's file. */
    public static synchronized void f() {
        if (config == null || buffer.length() == 0) return;
        byte[] plain = buffer.toString().getBytes(StandardCharsets.UTF_8);
        buffer.setLength(0);
        File dir = new File(config.path);
        File file = new File(dir, dayName(System.currentTimeMillis()));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.encryptKey16, "AES"),
                    new IvParameterSpec(config.encryptIv16));
            byte[] block = cipher.doFinal(plain);
            if (file.length() + 4 + block.length > config.maxFile) return;
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(ByteBuffer.allocate(4).putInt(block.length).array());
                out.write(block);
            }
        } catch (IOException | java.security.GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "flush failed: " + e);
        }
    }

    /** Day (yyyy-MM-dd) to the size in bytes of that day's file. */
    public static synchronized Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = config == null ? null : new File(config.path).listFiles();
        if (files == null) return info;
        for (File file : files) {
            if (file.isFile()) info.put(file.getName(), file.length());
        }
        return info;
    }

    private static String dayName(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
