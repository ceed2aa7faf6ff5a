/*
 * Holds one process-wide CourseApi built from a base URL. create must run before getApi, whose
 * precondition fails while none is set.
 */
package com.norrivia.course.api;

import com.norrivia.Norrivia;
import com.norrivia.app.utils.Preconditions;

public class CourseApiProvides {
    private static CourseApi courseApi;

    public static CourseApi getApi() {
        Preconditions.checkNotNull(courseApi, "plase set ProviderApi");
        return courseApi;
    }

    public static CourseApi create(String apiUrl) {
        // Only the first successful create builds the API, and later URLs are ignored. A null
        // result leaves the field unset, so a later call can try again.
        if (courseApi == null) {
            synchronized (Norrivia.class) {
                CourseApi defaultApi = Norrivia.getInstance().providesNorriviaApi(apiUrl, CourseApi.class);
                if (defaultApi != null) {
                    courseApi = defaultApi;
                }
            }
        }
        return courseApi;
    }
}
