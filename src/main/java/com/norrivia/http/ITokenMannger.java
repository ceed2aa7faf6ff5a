/*
 * Supplies the token, phone, app id and user type that Request reads when building request
 * parameters.
 */
package com.norrivia.http;

public interface ITokenMannger {
    public String getToken();

    public String getPhone();

    public String getAppId();

    public String getUserType();
}
