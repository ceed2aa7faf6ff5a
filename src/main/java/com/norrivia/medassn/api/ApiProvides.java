/*
 * Holds the single Api instance. The first create call builds it from the given URL; later calls
 * return the existing instance and ignore their URL.
 */
package com.norrivia.medassn.api;

import com.norrivia.Norrivia;
import com.norrivia.app.utils.Preconditions;

public class ApiProvides {
    private static Api mApi;

    public static Api getApi() {
        Preconditions.checkNotNull(mApi, "plase set ProviderApi");
        return mApi;
    }

    public static Api create(String url) {
        if (mApi == null)
            synchronized (Norrivia.class) {
                Api api = Norrivia.getInstance().providesNorriviaApi(url, Api.class);
                if (api != null)
                    mApi = api;
            }
        return mApi;
    }

}
