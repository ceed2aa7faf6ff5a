/*
 * Gives lazy fragments the progress calls by forwarding show and hide to the shared dialog
 * utility. onDestroy hides the dialog before the base class teardown runs.
 */
package com.norrivia.medassn.pages.home.fragment;

import com.norrivia.medassn.base.IProgress;
import com.norrivia.medassn.utils.MedassnDialogUitl;

public abstract class BaseProgressLazyFragment extends BaseLazyFragment implements IProgress {
  @Override
  public void onDestroy() {
    hideProgressDialog();
    super.onDestroy();
  }

  @Override
  public void showProgressDialog() {
    MedassnDialogUitl.showProgressDialog(getContext());
  }

  @Override
  public void hideProgressDialog() {
    MedassnDialogUitl.hideProgressDialog();
  }
}
