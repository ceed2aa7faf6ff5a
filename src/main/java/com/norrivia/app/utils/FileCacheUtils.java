/*
 * get and save share one path rule, getFile, which places each name in a "file_cache" folder under
 * the cache directory. Both use UTF-8, so a saved text reads back unchanged. IOExceptions are
 * printed and swallowed: get then returns null, and save just returns.
 */
package com.norrivia.app.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small texts kept under a name in the app's cache folder.
 */
public class FileCacheUtils {

    private static final String DIR = "file_cache";

    /**
     * The text saved under name, or null when there is none.
     */
    public static String get(Context context, String name) {
        File file = getFile(context, name);
        // A missing file, or a folder with that name, counts as no text.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end of the file, and each chunk is copied using its
            // actual length.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is held in memory, which suits only small texts.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static void save(Context context, String name, String content) {
        File file = getFile(context, name);
        // Creates file_cache on first use; without it, opening the stream would fail.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            // Opening the stream truncates any earlier text under this name, so save replaces the
            // old text instead of appending.
            out = new FileOutputStream(file);
            // A null content throws NullPointerException here, and that exception is not caught.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static File getFile(Context context, String name) {
        return new File(new File(context.getCacheDir(), DIR), name);
    }

    /**
     * Errors on close are printed, not thrown, so they do not change what get returns.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
