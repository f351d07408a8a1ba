/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv-static ships only Android .so files, which cannot
 * load on a host JVM under Robolectric). A small key-value store: each id is one properties file
 * "<id>.properties" under the root dir given to initialize, rewritten on every change.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    /** Loads the native library in the real MMKV; this store has none, so it is never called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Uses <files dir>/mmkv as the root and returns it. */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), null, MMKVLogLevel.LevelInfo);
    }

    public static synchronized String initialize(String dir, LibLoader loader, MMKVLogLevel level) {
        File root = new File(dir);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        if (!dir.equals(rootDir)) {
            instances.clear();
        }
        rootDir = dir;
        logLevel = level;
        return dir;
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(id);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, id + ".properties"));
            instances.put(id, kv);
        }
        return kv;
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, Boolean.toString(value));
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
            return save();
        }
        return put(key, value);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A value written as an int reads as true when it is not 0. */
    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        if (v == null) {
            return defaultValue;
        }
        if (v.equals("true") || v.equals("false")) {
            return Boolean.parseBoolean(v);
        }
        try {
            return Integer.parseInt(v) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
