/*
 * One shape serves three replies, so which of name, content and num carry meaning depends on the
 * request that fetched it.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/**
 * A reply of lines to show: the class's ranking (name, num: its flowers), the class's schedule (name: the time,
 * content) or the student's flower history (content, num, name: the time); total is the student's flowers.
 */
public class ListBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<ItemBean> list;

        public static class ItemBean {
            public String name;
            public String content;
            /**
             * An int; in the ranking, a classmate's 120 flowers arrive as num 120.
             */
            public int num;
        }
    }
}
