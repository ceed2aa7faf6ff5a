/*
 * An Application subclass for the user module that adds no behaviour of its own.
 */
package com.norrivia.user;

import android.app.Application;

public class UserApplication extends Application {
}
