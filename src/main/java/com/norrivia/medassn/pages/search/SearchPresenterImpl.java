/*
 * Coordinates the search screen by forwarding user actions to a SearchInteractorImpl it builds
 * itself and turning the interactor's callbacks into view changes. Showing history cancels any
 * pending result request, so a late response cannot replace the history panel. A result request's
 * Subscription is stored here and also handed to the view. onDestroy only releases the
 * interactor's database.
 */
package com.norrivia.medassn.pages.search;

import android.content.Context;

import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.search.SearchResultEntity;

import java.util.List;

import rx.Subscription;

public class SearchPresenterImpl implements ISearchPresenter {
    private ISearchInteractor searchInteractor;
    private ISearchView searchView;
    private Subscription searchHintSubscription;
    private Subscription searchResultSubscription;

    private ISearchInteractor.OnSearchHistoryFinishedListener historyFinishedListener = new ISearchInteractor.OnSearchHistoryFinishedListener() {
        @Override
        public void success(List<DoctorSearchHistoryEntity> histories) {
            searchView.hideLoadingView();
            // A null or empty list hides the panel instead of showing an empty history.
            if (histories == null || histories.size() == 0) {
                searchView.hideHistory();
            } else {
                searchView.showHistory(histories);
            }
        }

        @Override
        public void error() {

        }

        @Override
        public void deleteSuccess() {
            // After the store is cleared nothing is left to list, so the history panel is hidden.
            searchView.hideHistory();
        }
    };

    private ISearchInteractor.OnSearchResultFinishedListener resultFinishedListener = new ISearchInteractor.OnSearchResultFinishedListener() {
        @Override
        public void success(SearchResultEntity result) {
            // A null result shows the no-data view; only a real result hides the keyboard and
            // displays results.
            if (result == null) {
                searchView.showNoDataView();
            } else {
                searchView.hideLoadingView();
                searchView.showResult(result);
                searchView.hideSoftKeyBoard();
            }
        }

        @Override
        public void error() {
            searchView.showErrorView();
        }
    };


    public SearchPresenterImpl(Context context, ISearchView searchView){
        this.searchView = searchView;
        searchInteractor = new SearchInteractorImpl(context);
    }

    @Override
    public void searchHistory() {
        searchView.showLoadingView();
        searchView.hideResult();
        // Unsubscribing stops the pending search's callbacks from reaching the view once history
        // is shown.
        if (searchResultSubscription != null) {
            searchResultSubscription.unsubscribe();
            searchResultSubscription = null;
        }
        if (searchHintSubscription != null) {
            searchHintSubscription.unsubscribe();
            searchHintSubscription = null;
        }

        searchInteractor.queryHistory(historyFinishedListener);
    }

    @Override
    public void clearHistories() {
        searchInteractor.deleteHistory(historyFinishedListener);
    }

    @Override
    public void searchResult(String query) {
        searchView.hideHistory();
        searchView.hideTuiJian();
        searchView.showLoadingView();
        // The assignment keeps the subscription so searchHistory can cancel it, while the view
        // also receives it.
        searchView.addRxSubscription(searchResultSubscription = searchInteractor.queryResult(query, resultFinishedListener));
    }

    @Override
    public void onDestroy() {
        searchInteractor.onDestroy();
    }


}
