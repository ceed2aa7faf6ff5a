/*
 * Operations the search presenter drives on the screen: loading, error and no-data states, the
 * history and result panels, the soft keyboard and progress. addRxSubscription hands a request's
 * Subscription to the view, so the request's lifetime can follow the screen's.
 */
package com.norrivia.medassn.pages.search;

import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.search.SearchResultEntity;

import java.util.List;

import rx.Subscription;

public interface ISearchView {
    void clickCancelBtn();

    void showSoftKeyBoard();

    void hideSoftKeyBoard();

    void showLoadingView();

    void hideLoadingView();

    void showErrorView();

    void showNoDataView();

    void showHistory(List<DoctorSearchHistoryEntity> histories);

    void clearHistories();

    void hideHistory();

    void clickHistoryData();

    void showResult(SearchResultEntity resultData);

    void clickSingleDoctor(InformationListEntity informationListEntity);

    void clickMoreDoctor(String keywords);

    void hideResult();

    void addRxSubscription(Subscription subscription);

    void hideTuiJian();

    void showProgress();

    void hideProgress();
}
