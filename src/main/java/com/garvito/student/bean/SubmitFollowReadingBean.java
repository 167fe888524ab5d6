/*
 * Wraps the reading's result in data: the overall score, the joined recording and share addresses,
 * an id, and a list of lessons.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The result of a whole reading: its score, the joined recording, and the score of each lesson of the book. */
public class SubmitFollowReadingBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int score;
        public String shareUrl;
        public String audioUrl;
        public long id;
        public List<ChildLessonListBean> childLessonList;

        /**
         * One lesson's name with its own int score, kept apart from the overall score.
         */
        public static class ChildLessonListBean {
            public String name;
            public int score;
        }
    }
}
