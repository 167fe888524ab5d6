/*
 * Holds one page of posts. records holds this page's posts and pages the number of pages, and
 * StudyCircleDetailBean reuses the post type.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A page of the study circle's posts. */
public class StudyCircleBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        /** A post: a student's reading or dubbing result, its likes (isLike 1: liked by this student). */
        public static class RecordsBean {
            public long id;
            public long studentId;
            public String name;
            public String headPortrait;
            public String content;
            public String time;
            public int isLike;
            /**
             * Its own int, kept apart from the size of likeStudentList.
             */
            public int likeCount;
            /**
             * Plain strings, not objects with ids.
             */
            public List<String> likeStudentList;
        }
    }
}
