/*
 * Lists each medal's name with obtain, a boolean that stays false if nothing sets it.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** Every medal, and whether the student has it. */
public class MedalListBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public boolean obtain;
    }
}
