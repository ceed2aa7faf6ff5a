package com.norrivia.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The envelope of every answer: {"code","msg","data","resptime","sign"}. code "000" means
 * success. The server sends data as a JSON value (object, array, string, ...); data keeps the
 * JSON text of that value, to be parsed with parseType into the type the caller expects.
 */
public class Response {

    private static final Gson gson = new Gson();

    public String code;
    public String msg;
    @JsonAdapter(JsonTextAdapter.class)
    public String data;
    public String resptime;
    public String sign;

    public static <T> T parseType(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T parseType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Reads any JSON value into its JSON text, and writes that text back unchanged.
     */
    static class JsonTextAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            return element.isJsonNull() ? null : element.toString();
        }
    }
}
