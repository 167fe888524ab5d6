/*
 * Lists categories in data, each an id and a name.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The dubbing categories of a kind (0 books, 1 videos); the pad's "mine" menu uses the same rows. */
public class InterestingDubbingTypeBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        /**
         * An int here, unlike the long ids of the other beans.
         */
        public int id;
        public String name;
    }
}
