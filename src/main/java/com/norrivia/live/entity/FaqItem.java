package com.norrivia.live.entity;

/**
 * One question of a live's Q&A list with the answers given to it: a course message item that also
 * names the user who asked. ishidden "1" means the pictures are private and showinfo is shown
 * instead.
 */
public class FaqItem extends com.norrivia.course.entity.FaqItem {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
