package com.norrivia.base.activityresult;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent that starts an activity from the parameter it needs.
 */
public interface IActivityIntentProvider<P> {

    Intent provideIntent(Context context, P param);
}
