package com.norrivia.live.ui.part_a;

/**
 * What the PartA push and play screens share: who the user is in this live and the group the
 * room's messages go to.
 */
public interface PartALiveInterface {

    boolean isSpeaker();

    boolean isOperator();

    String getSendName();

    String getGroupId();
}
