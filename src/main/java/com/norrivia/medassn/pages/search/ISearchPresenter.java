/*
 * Actions the search screen asks of its presenter: history, clearing, search, teardown.
 */
package com.norrivia.medassn.pages.search;

public interface ISearchPresenter {
    void searchHistory();

    void clearHistories();

    void searchResult(String query);

    void onDestroy();
}
