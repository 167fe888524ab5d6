/*
 * Lists the rules in data, each a name with num, an int.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** How the student earns flowers. */
public class PointRulesBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public int num;
    }
}
