package com.norrivia.medassn.entities.home;

import com.norrivia.medassn.utils.SharedPreferencesUtils;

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

    /**
     * The unread counts follow the same rule as HomeActivity's badge: a message is unread when it
     * is newer than the time its category's list was last opened (MessageDetailsListActivity
     * stores it under the read key). The server's own counts only tell what an earlier poll, such
     * as the home screen's, has not delivered yet.
     */
    public int getAnnouncementUnread() {
        return countUnread(announcementsList, "announcementUnreadTime");
    }

    public int getLiveOrVideoUnread() {
        return countUnread(liveOrVideoList, "liveOrVideoUnreadTime");
    }

    public int getPasyUnread() {
        return countUnread(pasyList, "pasyUnreadTime");
    }

    public int getWordsUnread() {
        return countUnread(wordsList, "wordsUnreadTime");
    }

    private static int countUnread(List<MessageModel> messages, String readKey) {
        long readTime = SharedPreferencesUtils.getInstance().getLong(readKey, 0);
        int count = 0;
        for (MessageModel message : messages) {
            if (Long.parseLong(message.getD()) > readTime) {
                count++;
            }
        }
        return count;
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
