/*
 * Builds an Intent for an activity from a context and two typed values.
 */
package com.norrivia.live.ui.base;

import android.content.Context;
import android.content.Intent;

public interface IActivityIntentProvider2<Data1, Data2> {

    Intent provideIntent(Context context, Data1 data1, Data2 data2);
}
