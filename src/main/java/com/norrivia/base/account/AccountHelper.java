package com.norrivia.base.account;

/**
 * Holds the app's account manager for code that cannot reach the app's own classes. The app calls
 * initialize once at start; getInstance is null before that.
 */
public class AccountHelper {

    private static AccountHelper instance;

    private final IAccountManager accountManager;

    private AccountHelper(IAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public static synchronized void initialize(IAccountManager accountManager) {
        instance = new AccountHelper(accountManager);
    }

    public static AccountHelper getInstance() {
        return instance;
    }

    public IAccountManager getAccountManager() {
        return accountManager;
    }
}
