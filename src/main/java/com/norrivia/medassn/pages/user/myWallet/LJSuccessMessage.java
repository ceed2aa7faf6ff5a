/*
 * Immutable event that carries one success flag, set in the constructor and read through
 * getIsSuccess.
 */
package com.norrivia.medassn.pages.user.myWallet;

public class LJSuccessMessage {
    private boolean isSuccess;

    public boolean getIsSuccess(){
        return isSuccess;
    }

    public LJSuccessMessage(boolean mess) {
        super();
        isSuccess = mess;
    }
}
