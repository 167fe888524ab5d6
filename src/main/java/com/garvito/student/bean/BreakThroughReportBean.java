/*
 * Wraps the level's result in data as separate ints, so 8 of 10 right arrives as rightCount 8 and
 * totalCount 10, with score apart.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A level's result: the questions right of all, and the score. */
public class BreakThroughReportBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String name;
        public int rightCount;
        public int totalCount;
        public int score;
    }
}
