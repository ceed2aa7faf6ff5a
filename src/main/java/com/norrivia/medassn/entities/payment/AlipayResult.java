/*
 * Splits the raw result on semicolons and pulls each known key's braced value into its field. Keys
 * it does not know are ignored, and an empty input leaves all three fields null.
 */
package com.norrivia.medassn.entities.payment;

import android.text.TextUtils;

/**
 * The string PayTask.pay returns, in the form resultStatus={9000};memo={...};result={...}.
 * resultStatus 9000 is paid, 8000 is waiting for confirmation, anything else is not paid.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, since "resultStatus=..." also starts with
            // "result" and would otherwise land in the result field.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * The text between the braces of key={value}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // The last closing brace ends the value, so braces inside it are kept: "memo={a{b}}" gives
        // "a{b}".
        int end = content.lastIndexOf("}");
        // A missing prefix or brace gives null; "memo={}" still passes, since end equals start
        // plus prefix length, and it yields an empty string.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
