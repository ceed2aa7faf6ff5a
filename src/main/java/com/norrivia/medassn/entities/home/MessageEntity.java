package com.norrivia.medassn.entities.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of msg poll: the four message categories with their lists and unread counts. The lists
 * start empty, so a category missing from the answer shows as having no messages.
 */
public class MessageEntity implements Serializable {

    private List<MessageModel> announcementsList = new ArrayList<>();
    private List<MessageModel> liveOrVideoList = new ArrayList<>();
    private List<MessageModel> pasyList = new ArrayList<>();
    private List<MessageModel> wordsList = new ArrayList<>();
    private int announcementUnread;
    private int liveOrVideoUnread;
    private int pasyUnread;
    private int wordsUnread;

    public List<MessageModel> getAnnouncementsList() {
        return announcementsList;
    }

    public List<MessageModel> getLiveOrVideoList() {
        return liveOrVideoList;
    }

    public List<MessageModel> getPasyList() {
        return pasyList;
    }

    public List<MessageModel> getWordsList() {
        return wordsList;
    }

    public int getAnnouncementUnread() {
        return announcementUnread;
    }

    public int getLiveOrVideoUnread() {
        return liveOrVideoUnread;
    }

    public int getPasyUnread() {
        return pasyUnread;
    }

    public int getWordsUnread() {
        return wordsUnread;
    }

    public static class MessageModel implements Serializable {
        /**
         * Time in epoch milliseconds.
         */
        private String d;
        private MessagePL pl;

        public String getD() {
            return d;
        }

        public MessagePL getPl() {
            return pl;
        }
    }

    public static class MessagePL implements Serializable {
        /**
         * c: text; vt: kind ("版本更新", "视频"/"直播", or "1" live / "2" video for words);
         * vi: video or live id.
         */
        private String c;
        private String title;
        private String vt;
        private String vi;
        private String imgUrl;

        public String getC() {
            return c;
        }

        public String getTitle() {
            return title;
        }

        public String getVt() {
            return vt;
        }

        public String getVi() {
            return vi;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
