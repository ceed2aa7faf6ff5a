package com.norrivia.medassn.entities.user;

/**
 * 账户余额, a decimal string such as "12.50".
 */
public class UserBalanceEntity {
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
