package com.norrivia.medassn.entities.search;

/**
 * One stored search keyword.
 */
public class DoctorSearchHistoryEntity {
    private String history;

    public DoctorSearchHistoryEntity() {
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
