// Stand-in for GalleryPick's com.yancy.gallerypick.inter.IHandlerCallBack (image picker callbacks),
// written from the app's callers.
package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Reports one pick: onStart when the picker opens, then onSuccess with local file paths, onCancel or
 * onError, and onFinish last.
 */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
