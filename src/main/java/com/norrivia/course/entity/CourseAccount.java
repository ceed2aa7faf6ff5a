/*
 * Plain holder for a user's id, name, description and avatar. It has public fields, an empty
 * constructor, and one constructor that sets all four fields.
 */
package com.norrivia.course.entity;

public class CourseAccount {
    public String user_id;
    public String name;
    public String user_des;
    public String user_avatar;

    public CourseAccount() {

    }

    public CourseAccount(String user_id, String name, String user_des, String user_avatar) {
        this.user_id = user_id;
        this.name = name;
        this.user_des = user_des;
        this.user_avatar = user_avatar;
    }
}
