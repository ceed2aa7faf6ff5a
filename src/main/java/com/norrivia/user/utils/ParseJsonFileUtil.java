package com.norrivia.user.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a JSON text file from the app's assets.
 */
public class ParseJsonFileUtil {

    private static final ParseJsonFileUtil INSTANCE = new ParseJsonFileUtil();

    private ParseJsonFileUtil() {
    }

    public static ParseJsonFileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the whole content of the asset as UTF-8 text, or "" when it cannot be read.
     */
    public String getJson(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
