package com.norrivia.live.ui.courseselect;

import com.norrivia.live.entity.CourseItem;

import java.util.ArrayList;

/**
 * Converts between an overall courseware page position and a chapter (a CourseItem) with a page
 * inside it. Chapters are counted in list order, each holding as many pages as it has URLs.
 */
public class CourseSelect {

    /**
     * The chapter that holds the overall page position, or the chapter count when the position
     * lies past the last page.
     */
    public static int getCourseChapter(int position, ArrayList<CourseItem> courseList) {
        int pages = 0;
        for (int i = 0; i < courseList.size(); i++) {
            pages += getPageCount(courseList.get(i));
            if (position < pages) {
                return i;
            }
        }
        return courseList.size();
    }

    /**
     * The page inside chapter that the overall position points at, or -1 when the position lies
     * in another chapter.
     */
    public static int getCourseSection(int position, int chapter, ArrayList<CourseItem> courseList) {
        int section = position - getCoursePageCountByCapter(chapter, courseList);
        if (section < 0 || section >= getPageCount(courseList.get(chapter))) {
            return -1;
        }
        return section;
    }

    /**
     * The number of pages in the chapters before chapter, which is the overall position of that
     * chapter's first page.
     */
    public static int getCoursePageCountByCapter(int chapter, ArrayList<CourseItem> courseList) {
        int pages = 0;
        for (int i = 0; i < chapter && i < courseList.size(); i++) {
            pages += getPageCount(courseList.get(i));
        }
        return pages;
    }

    private static int getPageCount(CourseItem courseItem) {
        return courseItem.getUrl().size();
    }
}
