/*
 * Holds a parsed server reply; success() is true only when code equals "000".
 */
package com.norrivia.http;

public class ResultResponse<T> {

    public String resptime;
    public String code;
    public String msg;
    public String sign;
    public String data;
    public T t;

    public boolean success(){

        return "000".equals(code);

    }
}
