package com.norrivia.base.activityresult;

/**
 * Receives the parsed result of an activity (see IActivityResultParser).
 */
public interface IActivityResultReceiver<R, C, O> {

    void onResultOk(R result);

    void onResultCanceled(C result);

    void onResultOther(int resultCode, O result);

    /**
     * Receiver that only acts on RESULT_OK.
     */
    abstract class SampleActivityResultReceiver<R, C, O> implements IActivityResultReceiver<R, C, O> {

        @Override
        public void onResultCanceled(C result) {
        }

        @Override
        public void onResultOther(int resultCode, O result) {
        }
    }
}
