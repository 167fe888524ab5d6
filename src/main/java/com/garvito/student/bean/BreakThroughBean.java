/*
 * Holds one page of levels. records holds this page's levels and pages the number of pages, and
 * each level carries an id, a name and a cover picture.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A page of the break-through levels. */
public class BreakThroughBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        public static class RecordsBean {
            public long id;
            public String name;
            public String coverPicUrl;
        }
    }
}
