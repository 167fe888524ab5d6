/*
 * Lists the student's homework in data. Each row has its type and state codes, its target through
 * objectId and bookId, and its result once submitted.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The student's homework in the current class. */
public class HomeWorkBean extends BaseBean {
    public List<DataBean> data;

    /**
     * A homework: type 0 sharpen ear, 1 dubbing, 2 textbook reading, 3 word dictation, 4 break-through; state 0
     * not submitted, 1 and 3 submitted, 2 sent back. objectId is what to practise (for a reading, the lesson),
     * bookId its book; score and audioUrl come with a submitted one.
     */
    public static class DataBean {
        public long id;
        public int type;
        public int state;
        public String name;
        public String time;
        public String practiceRequirements;
        public long objectId;
        public long bookId;
        /**
         * If unset it reads as 0, so 0 alone doesn't tell an unsubmitted homework from a zero
         * score; check state as well.
         */
        public int score;
        public String audioUrl;
    }
}
