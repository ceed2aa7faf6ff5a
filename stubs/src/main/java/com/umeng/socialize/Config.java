// Stand-in for Umeng social's com.umeng.socialize.Config (global share settings), with the field the
// app sets.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    /**
     * The loading dialog the SDK would show while a share is sent. The stand-in sends nothing and
     * does not show it.
     */
    public static Dialog dialog;
}
