package com.norrivia.http;

import java.lang.reflect.Type;

import rx.functions.Func1;

/**
 * Hands the whole answer on as a ResultResponse, for callers that look at the code themselves.
 * t is the parsed data of a successful answer and stays null otherwise.
 */
public class MapResponseParseResult<T> implements Func1<Response, ResultResponse<T>> {

    private final Type type;

    public MapResponseParseResult(Type type) {
        this.type = type;
    }

    @Override
    public ResultResponse<T> call(Response response) {
        ResultResponse<T> result = new ResultResponse<>();
        result.code = response.code;
        result.msg = response.msg;
        result.data = response.data;
        result.resptime = response.resptime;
        result.sign = response.sign;
        if (result.success()) {
            result.t = Response.parseType(response.data, type);
        }
        return result;
    }
}
