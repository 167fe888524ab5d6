/*
 * Holds the reply's classes in data; isSelect is public and starts false unless set, so code can
 * flip it when the current class changes.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The student's classes; isSelect marks the current one on screen. */
public class ClassBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        public String name;
        public boolean isSelect;
    }
}
