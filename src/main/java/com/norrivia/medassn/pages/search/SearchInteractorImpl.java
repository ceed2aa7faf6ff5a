/*
 * Serves search history from a local dao and keyword results from the network. queryHistory and
 * deleteHistory lazily create one shared dao, open it and call their listener synchronously on the
 * calling thread. onDestroy closes and drops that dao, so the next history call builds a new one.
 * Each queryResult first records the keyword as history on a background thread, then subscribes to
 * the remote search and forwards results or the error to the listener.
 */
package com.norrivia.medassn.pages.search;

import android.content.Context;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.medassn.api.SearchDao;
import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.search.SearchResultEntity;
import com.norrivia.medassn.pages.search.db.SearchDoctorHistoryDao;

import java.util.ArrayList;

import rx.Subscription;

public class SearchInteractorImpl implements ISearchInteractor {
    private final Context context;
    private SearchDoctorHistoryDao historyDao;
    /**
     * One list object is reused: each query clears and refills it, so a listener that keeps the
     * reference sees later changes.
     */
    private ArrayList<DoctorSearchHistoryEntity> histories = new ArrayList<>();

    public SearchInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void queryHistory(OnSearchHistoryFinishedListener historyFinishedListener) {
        if (histories != null) {
            histories.clear();
        }
        // Created on first use, and again after onDestroy has set the field to null.
        if (historyDao == null) {
            historyDao = new SearchDoctorHistoryDao(context);
        }
        // Opened before every query; only onDestroy closes the shared dao.
        historyDao.openDatabase();
        histories.addAll(historyDao.queryAll());
        // The listener runs on the caller's thread, before this method returns.
        historyFinishedListener.success(histories);
    }

    @Override
    public void deleteHistory(OnSearchHistoryFinishedListener historyFinishedListener) {
        if (historyDao == null) {
            historyDao = new SearchDoctorHistoryDao(context);
        }
        historyDao.openDatabase();
        historyDao.deleteAll();
        // The cached list is emptied too, so a list already handed out by queryHistory becomes
        // empty as well.
        histories.clear();
        historyFinishedListener.deleteSuccess();
    }

    @Override
    public void addHistory(String history) {
        final DoctorSearchHistoryEntity historyData = new DoctorSearchHistoryEntity();
        historyData.setHistory(history);
        // Each call starts its own thread, so the caller is not blocked by the database write.
        // The thread opens and closes a dao of its own: onDestroy may drop the shared one meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchDoctorHistoryDao dao = new SearchDoctorHistoryDao(context);
                dao.openDatabase();
                dao.insert(historyData);
                dao.closeDatabase();
            }
        }).start();
    }

    @Override
    public Subscription queryResult(String keyWords, final OnSearchResultFinishedListener resultFinishedListener) {
        // The keyword is stored before the request starts, so it stays in history even if the
        // search fails; the write may finish after the result arrives.
        addHistory(keyWords);
        return SearchDao.search(keyWords)
                .subscribe(new ResonseObserver<SearchResultEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(SearchResultEntity searchResultEntity) {
                        resultFinishedListener.success(searchResultEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the listener reports
                        // the failure.
                        super.onError(e);
                        resultFinishedListener.error();
                    }
                });
    }

    private boolean getIsmore(int num, int prepare) {
        return ((num & prepare) > (prepare - 1));
    }


    @Override
    public void onDestroy() {
        // A repeated call does nothing because the field is already null; threads started by
        // addHistory use their own daos.
        if (historyDao != null) {
            historyDao.closeDatabase();
            historyDao = null;
        }
    }
}
