package com.norrivia.base.activityresult;

/**
 * Supplied by an activity that returns a result: makes the dispatcher a caller uses for it under
 * the caller's request code.
 */
public interface IActivityResultDispatcherProvider<R, C, O> {

    ActivityResultDispatcher<R, C, O> provideResultDispatcher(int requestCode);
}
