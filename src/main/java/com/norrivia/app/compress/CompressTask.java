package com.norrivia.app.compress;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses image files in the background: decode (SampleSize), scale (Scale), save (Save).
 * Publishes the count of files done after each file and returns the paths of the compressed
 * files; a file that cannot be read or written is left out.
 */
public class CompressTask extends AsyncTask<String, Integer, List<String>> {

    private final SampleSize sampleSize;
    private final Scale scale;
    private final Save save;

    public CompressTask(SampleSize sampleSize, Scale scale, Save save) {
        this.sampleSize = sampleSize;
        this.scale = scale;
        this.save = save;
    }

    @Override
    protected List<String> doInBackground(String... paths) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            try {
                result.add(compress(paths[i], sampleSize, scale, save));
            } catch (IOException e) {
                e.printStackTrace();
            }
            publishProgress(i + 1);
        }
        return result;
    }

    /**
     * Compresses one file and returns the path of the result.
     */
    static String compress(String path, SampleSize sampleSize, Scale scale, Save save) throws IOException {
        Bitmap bitmap = sampleSize.decode(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        bitmap = scale.scale(bitmap);
        try {
            return save.save(bitmap, path);
        } finally {
            bitmap.recycle();
        }
    }
}
