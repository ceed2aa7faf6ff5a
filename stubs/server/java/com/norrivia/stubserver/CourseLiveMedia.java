// Replacement for the app's backend (used by the tests and the start command): the placeholder
// media of the seeded videos and lives — covers, avatars, courseware pages and question pictures
// as solid-colour PNG images, video and live streams as silent WAV sound — made from the "media"
// list of stubserver/seed-live.json when asked for and served at files/<name>. No real media.
package com.norrivia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class CourseLiveMedia implements Area {

    static final String SEED = "stubserver/seed-live.json";

    private static final int SAMPLE_RATE = 8000;

    @Override
    public void register(Routes routes) {
        for (JsonElement e : readMedia()) {
            final JsonObject media = e.getAsJsonObject();
            final String name = Json.text(media, "name");
            routes.get(name, new GetHandler() {
                @Override
                public Raw get(Ctx c) {
                    if (name.endsWith(".png")) {
                        return new Raw(200, "image/png", png((int) CourseLive.number(media, "width", 640),
                                (int) CourseLive.number(media, "height", 360), color(Json.text(media, "color"))));
                    }
                    return new Raw(200, "audio/wav", wav((int) CourseLive.number(media, "seconds", 60)));
                }
            });
        }
    }

    /** The "media" list of the area's seed file: {name (files/...), color, width, height} or {name, seconds}. */
    private static Iterable<JsonElement> readMedia() {
        InputStream in = CourseLiveMedia.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            return new com.google.gson.JsonArray();
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                JsonElement media = JsonParser.parseReader(reader).getAsJsonObject().get("media");
                return media != null && media.isJsonArray() ? media.getAsJsonArray() : new com.google.gson.JsonArray();
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read " + SEED, ex);
        }
    }

    private static int color(String hex) {
        try {
            return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        } catch (NumberFormatException e) {
            return 0x808080;
        }
    }

    /** An RGB PNG of one colour, with a darker band along its bottom fifth. */
    static byte[] png(int width, int height, int rgb) {
        int band = rgb >> 1 & 0x7f7f7f;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                int color = y >= height * 4 / 5 ? band : rgb;
                row[0] = 0;
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (color >> 16);
                    row[2 + x * 3] = (byte) (color >> 8);
                    row[3 + x * 3] = (byte) color;
                }
                deflater.write(row);
            }
            deflater.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8); // bit depth
        header.write(2); // colour type RGB
        header.write(0); // compression
        header.write(0); // filter
        header.write(0); // no interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name, 0, name.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** seconds of silence: 8 kHz, 8-bit mono PCM in a WAV file. */
    static byte[] wav(int seconds) {
        int samples = Math.max(1, seconds) * SAMPLE_RATE;
        byte[] out = new byte[44 + samples];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 4);
        littleEndian(out, 4, 36 + samples, 4);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, out, 8, 8);
        littleEndian(out, 16, 16, 4); // fmt chunk size
        littleEndian(out, 20, 1, 2); // PCM
        littleEndian(out, 22, 1, 2); // mono
        littleEndian(out, 24, SAMPLE_RATE, 4);
        littleEndian(out, 28, SAMPLE_RATE, 4); // bytes per second
        littleEndian(out, 32, 1, 2); // block align
        littleEndian(out, 34, 8, 2); // bits per sample
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, out, 36, 4);
        littleEndian(out, 40, samples, 4);
        Arrays.fill(out, 44, out.length, (byte) 0x80); // unsigned 8-bit silence
        return out;
    }

    private static void littleEndian(byte[] out, int offset, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
