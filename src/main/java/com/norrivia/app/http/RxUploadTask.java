/*
 * Each method wraps a blocking OkHttp call in Observable.fromCallable on the io scheduler, so
 * nothing is sent until subscription and the work runs off the calling thread. Both go through
 * upload, which uses the shared OkHttpClient from Norrivia and makes the Observable fail on an
 * HTTP error, a server code other than "000" or a missing pname. HttpRequest.init must have run
 * before subscribing, since the upload URL comes from it.
 */
package com.norrivia.app.http;

import com.norrivia.Norrivia;
import com.norrivia.app.http.entity.UploadResponse;
import com.norrivia.exception.ResponseException;
import com.norrivia.http.Request;
import com.norrivia.http.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Image uploads as Observables. The files go as one multipart POST to HttpRequest's upload URL;
 * the answer's data is an UploadResponse whose pname holds the stored names, in file order.
 */
public class RxUploadTask {

    /**
     * Uploads the avatar and emits its stored name.
     */
    public static Observable<String> uploadAvatarImg(final File file) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The avatar is sent with the public code, and only the first name in pname is
                // emitted.
                List<String> pname = upload(Request.getPostFileParams(HttpRequest.METHOD_UPLOAD_IMG, HttpRequest.CODE_PUBLIC, file));
                // An empty list becomes a plain IOException here instead of an
                // IndexOutOfBoundsException from get(0).
                if (pname.isEmpty()) {
                    throw new IOException("upload returned no name");
                }
                return pname.get(0);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uploads the certificate pictures at paths and emits their stored names.
     */
    public static Observable<List<String>> uploadCertificatePaths(final List<String> paths) {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // The paths are not checked for existence. All files go in one body under the
                // private code.
                List<File> files = new ArrayList<>();
                for (String path : paths) {
                    files.add(new File(path));
                }
                return upload(Request.getPostFileParams(HttpRequest.METHOD_UPLOAD_IMG, HttpRequest.CODE_PRIVATE, files));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Blocks the subscribing thread until the whole answer has been read.
     */
    private static List<String> upload(RequestBody body) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(HttpRequest.getUploadUrl()).post(body).build();
        okhttp3.Response response = Norrivia.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed, HTTP " + response.code());
            }
            // The whole body is read as one string. Only the envelope code "000" counts as
            // success, and any other code becomes a ResponseException that carries the server's
            // code and message.
            Response answer = Response.parseType(response.body().string(), Response.class);
            if (!"000".equals(answer.code)) {
                throw new ResponseException(answer.code, answer.msg);
            }
            // The envelope's data is parsed a second time, this time into UploadResponse.
            UploadResponse uploadResponse = Response.parseType(answer.data, UploadResponse.class);
            if (uploadResponse == null || uploadResponse.getPname() == null) {
                throw new IOException("upload answer has no pname");
            }
            return uploadResponse.getPname();
        } finally {
            // Closing in finally frees the connection even when one of the checks above throws.
            response.close();
        }
    }
}
