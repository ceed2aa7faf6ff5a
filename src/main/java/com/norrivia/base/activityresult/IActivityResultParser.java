package com.norrivia.base.activityresult;

import android.content.Intent;

/**
 * Turns an activity's result Intent into a value: R for RESULT_OK, C for RESULT_CANCELED, O for
 * any other result code.
 */
public interface IActivityResultParser<R, C, O> {

    R onParseResultOk(Intent data);

    C onParseResultCanceled(Intent data);

    O onParseResultOther(int resultCode, Intent data);

    /**
     * Parser for activities that only report RESULT_OK; the other results parse to null.
     */
    abstract class SampleActivityResultParser<R, C, O> implements IActivityResultParser<R, C, O> {

        @Override
        public C onParseResultCanceled(Intent data) {
            return null;
        }

        @Override
        public O onParseResultOther(int resultCode, Intent data) {
            return null;
        }
    }
}
