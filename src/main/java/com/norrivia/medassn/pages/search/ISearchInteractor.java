/*
 * Contract for the search data layer, covering stored search history and keyword results. Each
 * outcome is reported through a listener rather than a return value. queryResult also returns its
 * Rx Subscription so that the caller can cancel the request.
 */
package com.norrivia.medassn.pages.search;

import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.search.SearchResultEntity;

import java.util.List;

import rx.Subscription;

public interface ISearchInteractor {
    interface OnSearchHistoryFinishedListener {
        void success(List<DoctorSearchHistoryEntity> histories);
        void error();
        /**
         * Reported instead of success once the stored history has been cleared.
         */
        void deleteSuccess();
    }

    interface OnSearchResultFinishedListener {
        void success(SearchResultEntity result);
        void error();
    }

    void queryHistory(OnSearchHistoryFinishedListener historyFinishedListener);

    void deleteHistory(OnSearchHistoryFinishedListener historyFinishedListener);

    void addHistory(String history);

    Subscription queryResult(String query, OnSearchResultFinishedListener resultFinishedListener);

    void onDestroy();
}
