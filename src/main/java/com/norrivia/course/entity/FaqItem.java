package com.norrivia.course.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a video's message board with the answers given to it. ishidden "1" means the
 * pictures are private and showinfo is shown instead.
 */
public class FaqItem {
    private String qid;
    private String photo;
    private String doctorname;
    private String hospital;
    private String dept;
    private String createtime;
    private String content;
    private List<String> imgs;
    private String ishidden;
    private String showinfo;
    private List<AnswersEntity> answers = new ArrayList<>();

    public String getQid() {
        return qid;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDept() {
        return dept;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getIshidden() {
        return ishidden;
    }

    public String getShowinfo() {
        return showinfo;
    }

    public List<AnswersEntity> getAnswers() {
        // A question with no answers yet may come with "answers": null; it gets an empty list, so
        // an answer given here can be added to it.
        if (answers == null) {
            answers = new ArrayList<>();
        }
        return answers;
    }

    public static class AnswersEntity {
        private String userName;
        private String content;

        public AnswersEntity() {
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
