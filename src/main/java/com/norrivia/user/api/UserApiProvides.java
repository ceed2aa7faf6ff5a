/*
 * Keeps one shared UserApi built from a base URL; create must run before getApi, which checks the
 * field with Preconditions.checkNotNull.
 */
package com.norrivia.user.api;

import com.norrivia.Norrivia;
import com.norrivia.app.utils.Preconditions;

public class UserApiProvides {

    private static UserApi userApi;

    /**
     * 获取UserApi接口
     *
     * @return UserApi对象
     */
    public static UserApi getApi() {
        Preconditions.checkNotNull(userApi, "plase set ProviderApi");
        return userApi;
    }

    /**
     * 创建UserApi对象
     *
     * @param baseUrl baseUrl
     * @return userApi
     */
    public static UserApi create(String baseUrl) {
        // Once the field is set, later calls ignore baseUrl and return the same instance; a null
        // from providesNorriviaApi leaves the field unset so the next call tries again.
        if (userApi == null) {
            synchronized (Norrivia.class) {
                UserApi api = Norrivia.getInstance().providesNorriviaApi(baseUrl, UserApi.class);
                if (api != null) {
                    userApi = api;
                }
            }
        }
        return userApi;
    }

}
