package com.norrivia.app.http;

import java.io.File;
import java.util.List;

/**
 * File uploads to the API server. init must be called with the API base URL (ending in "/")
 * before any upload; files are posted to that URL + "v1/upload".
 */
public class HttpRequest {

    /** METHOD of an image upload. */
    static final String METHOD_UPLOAD_IMG = "uploadimg";
    /** RECDATA code of files that anyone may see (avatars, question pictures). */
    static final String CODE_PUBLIC = "public";
    /** RECDATA code of files shown only to their owner (certificates). */
    static final String CODE_PRIVATE = "private";

    private static String uploadUrl;

    public static void init(String baseUrl) {
        uploadUrl = baseUrl + "v1/upload";
    }

    static String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Uploads the pictures of a live question, one POST per file, reporting progress to listener
     * on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void uploadLiveOrderImg(List<File> files, OrderFileUploadTask.ProgressImageListener listener) {
        new OrderFileUploadTask(false, uploadUrl, METHOD_UPLOAD_IMG, CODE_PUBLIC, files, listener).execute();
    }
}
