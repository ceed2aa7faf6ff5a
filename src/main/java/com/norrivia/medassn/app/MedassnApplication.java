package com.norrivia.medassn.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norrivia.app.http.HttpRequest;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.app.http.dns.DnsServer;
import com.norrivia.course.api.CourseApiObserver;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.course.app.CourseDelegate;
import com.norrivia.http.Request;
import com.norrivia.live.api.LiveApiObserver;
import com.norrivia.live.app.LiveDelegate;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.ApiObserver;
import com.norrivia.medassn.base.ActivityStackManager;
import com.norrivia.medassn.utils.SharedPreferencesUtils;
import com.norrivia.user.UserApplication;
import com.norrivia.user.api.UserApiObserver;
import com.umeng.socialize.UMShareAPI;

import java.util.Observable;

/**
 * The app's start: account, request signing, API and DNS servers, module delegates, images,
 * sharing and the current-activity tracking, all ready before the first activity.
 */
public class MedassnApplication extends UserApplication {

    /**
     * System properties that override the servers' addresses (runs and tests point them at a
     * local server); without them the string resources api_base_url and httpdns_url apply.
     */
    public static final String PROPERTY_API_URL = "norrivia.api.url";
    public static final String PROPERTY_HTTPDNS_URL = "norrivia.httpdns.url";

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        SharedPreferencesUtils.init(this);
        AccountManager.initialize(this);
        Request.init(new MedassnTokenManager());
        ResonseObserver.init(this);

        DnsServer.setServer(getSetting(PROPERTY_HTTPDNS_URL, R.string.httpdns_url));
        String apiUrl = getSetting(PROPERTY_API_URL, R.string.api_base_url);
        ApiUrlObservable apiUrlObservable = new ApiUrlObservable();
        apiUrlObservable.addObserver(new ApiObserver());
        apiUrlObservable.addObserver(new UserApiObserver());
        apiUrlObservable.addObserver(new CourseApiObserver());
        apiUrlObservable.addObserver(new LiveApiObserver());
        apiUrlObservable.setUrl(apiUrl);
        HttpRequest.init(apiUrl);

        CourseDelegate.setDelegate(new MedassnCourseDelegate());
        LiveDelegate.setDelegate(new MedassnLiveDelegate());
        Fresco.initialize(this);
        // Uploaded pictures come back as names, served from the API server's root.
        FrescoImageLoader.init(apiUrl, apiUrl);
        // The share SDK keeps the application context from its first get.
        UMShareAPI.get(this);
    }

    /**
     * The setting's system property, or the string resource defaultRes without it.
     */
    public String getSetting(String property, int defaultRes) {
        return System.getProperty(property, getString(defaultRes));
    }

    /**
     * Hands the API base URL to every API provider's observer.
     */
    static class ApiUrlObservable extends Observable {
        void setUrl(String url) {
            setChanged();
            notifyObservers(url);
        }
    }
}
