package com.norrivia.app.compress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Compresses image files like CompressTask, as an Observable that works on the io scheduler.
 */
public class RxCompress {

    /**
     * Emits the paths of the compressed files, in the order of paths. With skipFailed, a file
     * that cannot be compressed is left out; otherwise the Observable ends with its error.
     */
    public static Observable<List<String>> compress(final List<String> paths, final boolean skipFailed,
                                                    final SampleSize sampleSize, final Scale scale, final Save save) {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> result = new ArrayList<>();
                for (String path : paths) {
                    try {
                        result.add(CompressTask.compress(path, sampleSize, scale, save));
                    } catch (IOException e) {
                        if (!skipFailed) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
