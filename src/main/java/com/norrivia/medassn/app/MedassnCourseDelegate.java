/*
 * Gives the course module the current user by copying name, avatar, uid and a
 * hospital-plus-department text from AccountManager into a fresh CourseAccount; with no user, the
 * fields keep their defaults.
 */
package com.norrivia.medassn.app;

import com.norrivia.course.app.CourseDelegate;
import com.norrivia.course.entity.CourseAccount;
import com.norrivia.medassn.entities.user.UserDetail;

public class MedassnCourseDelegate implements CourseDelegate.Delegate {
    @Override
    public CourseAccount get() {
        CourseAccount account = new CourseAccount();
        UserDetail userDetail = AccountManager.getInstance().get();
        if (userDetail!=null){
            account.name = userDetail.getUsername();
            account.user_avatar = userDetail.getHeadphoto();
            // Joins the two with one space, and String.format writes a null hospital or dept as
            // the text "null".
            account.user_des = String.format("%s %s",userDetail.getHospname(),userDetail.getDept());
            account.user_id = userDetail.getUid();
        }
        return account;
    }
}
