package com.norrivia.http;

import com.norrivia.exception.ResponseException;

import java.lang.reflect.Type;

import rx.functions.Func1;

/**
 * Turns an answer into its data, parsed as T. An answer whose code is not "000" becomes a
 * ResponseException carrying the server's code and msg.
 */
public class MapParseResult<T> implements Func1<Response, T> {

    private final Type type;

    public MapParseResult(Class<T> classOfT) {
        this.type = classOfT;
    }

    public MapParseResult(Type type) {
        this.type = type;
    }

    @Override
    public T call(Response response) {
        if (!"000".equals(response.code)) {
            throw new ResponseException(response.code, response.msg);
        }
        return Response.parseType(response.data, type);
    }
}
