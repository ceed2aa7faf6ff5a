package com.norrivia.live.ui.base;

import java.util.Observer;

/**
 * Host of the live Q&A tab: the live's id and the observable that tells of new replies.
 */
public interface LiveFaqFragmentInterface {

    String getLiveId();

    void registerLiveFaqObserver(Observer observer);

    void unRegisterLiveFaqObserver(Observer observer);
}
