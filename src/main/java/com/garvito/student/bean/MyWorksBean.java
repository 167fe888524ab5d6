/*
 * Lists the student's works in data, each with its type, score and time.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The student's submitted readings (type 1) and dubbings (type 2). */
public class MyWorksBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        /**
         * E.g. a row with type 2 is a dubbing and one with type 1 a reading.
         */
        public int type;
        public String name;
        public int score;
        public String time;
    }
}
