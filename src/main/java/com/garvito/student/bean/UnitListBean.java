/*
 * Lists a book's units in data, each with a long id and a name.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The units (lessons) of a book. */
public class UnitListBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        public String name;
    }
}
