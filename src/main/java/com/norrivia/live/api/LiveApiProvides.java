/*
 * Keeps one shared LiveApi built from a base URL; getApi expects create to have run first, and
 * once it is set, later create calls return that first instance whatever URL they pass.
 */
package com.norrivia.live.api;

import com.norrivia.Norrivia;
import com.norrivia.app.utils.Preconditions;

public class LiveApiProvides {
    private static LiveApi liveApi;

    public static LiveApi getApi() {
        Preconditions.checkNotNull(liveApi, "plase set ProviderApi");
        return liveApi;
    }

    public static LiveApi create(String apiUrl) {
        if (liveApi == null) {
            synchronized (Norrivia.class) {
                LiveApi defaultApi = Norrivia.getInstance().providesNorriviaApi(apiUrl, LiveApi.class);
                // A null result leaves liveApi unset, so a later create call tries again.
                if (defaultApi != null) {
                    liveApi = defaultApi;
                }
            }
        }
        return liveApi;
    }
}
