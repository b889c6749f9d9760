/*
 * Static accessors for one SharedPreferences file named config in private mode, covering
 * primitives, strings and whole objects. Each method opens the file lazily into a shared static
 * field, so the first context passed is the one used and later contexts are ignored. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background. Objects
 * are stored as Java-serialized bytes, Base64-encoded under a string key.
 */
package com.fenvolin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences封装
 */
public class SpUtils {

    /**
     * Shared by all methods; null until the first call.
     */
    private static SharedPreferences prefs;

    public static float getFloat(Context context, String key, float defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // A missing key gives null.
        return prefs.getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBooleanWithDefault(context, key, false);
    }

    /**
     * A missing key reads as -1, so callers cannot tell it apart from a stored -1.
     */
    public static int getInt(Context context, String key) {
        return getIntWithDefault(context, key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // apply returns before the write reaches disk, but a read right after it still sees the
        // new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putFloat2(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(key, value).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        String savedBase64 = prefs.getString(key, null);
        if (savedBase64 == null) {
            return null;
        }
        // Turns the text written by putObject back into serialized bytes. Text that is not valid
        // Base64 makes decode throw IllegalArgumentException outside the try block.
        byte[] data = Base64.decode(savedBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois;
        Object object = null;
        try {
            ois = new ObjectInputStream(bais);
            // Any read or class failure leaves object null, so the caller gets null just as for a
            // missing key.
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast is unchecked: a stored object of another type fails with ClassCastException
        // where the caller assigns it.
        return (T) object;
    }

    public static void remove2(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Removing a missing key does nothing.
        prefs.edit().remove(key).apply();
    }

    public static <T> boolean putObject(Context context, String key, T object) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // The object and its fields must be Serializable; otherwise writeObject throws and the
            // method returns false.
            oos.writeObject(object);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks; getObject decodes with the same
            // flag.
            String objectBase64 = new String(Base64.encode(baos.toByteArray(), 0));
            prefs.edit().putString(key, objectBase64).apply();
            // true means the write was queued, not that it reached disk.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
