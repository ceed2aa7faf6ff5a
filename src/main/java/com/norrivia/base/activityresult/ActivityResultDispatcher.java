package com.norrivia.base.activityresult;

import android.app.Activity;
import android.content.Intent;

/**
 * Handles onActivityResult for one request code: parses the result with the parser and hands it
 * to the receiver. Results for other request codes, or without a receiver, are ignored.
 */
public class ActivityResultDispatcher<R, C, O> {

    private final int requestCode;
    private final IActivityResultParser<R, C, O> parser;
    private IActivityResultReceiver<R, C, O> receiver;

    public ActivityResultDispatcher(int requestCode, IActivityResultParser<R, C, O> parser) {
        this.requestCode = requestCode;
        this.parser = parser;
    }

    public void setReceiver(IActivityResultReceiver<R, C, O> receiver) {
        this.receiver = receiver;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || receiver == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            receiver.onResultOk(parser.onParseResultOk(data));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            receiver.onResultCanceled(parser.onParseResultCanceled(data));
        } else {
            receiver.onResultOther(resultCode, parser.onParseResultOther(resultCode, data));
        }
    }
}
