/*
 * Holds one page of comments. records holds this page's comments with each author's studentId and
 * name, and pages holds the number of pages.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A page of a post's comments; isMine marks the student's own, which the student may delete. */
public class CommentBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        public static class RecordsBean {
            public long id;
            public long studentId;
            public String name;
            public String content;
            public String time;
            /**
             * An int, not a boolean, so code must compare it with a number.
             */
            public int isMine;
        }
    }
}
