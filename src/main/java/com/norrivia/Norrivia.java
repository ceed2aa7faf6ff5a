package com.norrivia;

import com.norrivia.app.http.dns.NorriviaDns;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one OkHttpClient of the app (host names resolved through NorriviaDns) and makes the
 * Retrofit APIs on top of it.
 */
public class Norrivia {

    private static volatile Norrivia instance;

    private final OkHttpClient okHttpClient;

    private Norrivia() {
        okHttpClient = new OkHttpClient.Builder()
                .dns(new NorriviaDns())
                .build();
    }

    public static Norrivia getInstance() {
        if (instance == null) {
            synchronized (Norrivia.class) {
                if (instance == null) {
                    instance = new Norrivia();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the Retrofit implementation of api for baseUrl, which must end with "/". Answers are
     * read with Gson, and calls are returned as rx Observables.
     */
    public <T> T providesNorriviaApi(String baseUrl, Class<T> api) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(api);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
