package com.norrivia.live.entity;

/**
 * Account details the host app returns from LiveDelegate.Delegate.get().
 */
public class LiveAccount {
    public String user_id;
    public String name;
    public String user_des;

    public LiveAccount() {
    }
}
