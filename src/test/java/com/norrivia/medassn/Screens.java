package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as Android does: the launcher from the manifest, then each activity that a
 * screen starts, built from the Intent it sent.
 */
public final class Screens {

    private Screens() {
    }

    /** The manifest's launcher activity, created, started and resumed. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /** The activity for an Intent, created, started and resumed. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Follows the activity the given one started. */
    public static Activity next(Activity from) {
        Intent intent = started(from);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }
}
