/*
 * Lets callers show and hide a progress dialog through one interface.
 */
package com.norrivia.medassn.base;

public interface IProgress {
    void showProgressDialog();

    void hideProgressDialog();
}
