/*
 * Wraps the profile in data; all its fields are public text except flowers, which is an int.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.io.Serializable;

/** The current student's profile. */
public class MyInfoBean extends BaseBean {
    public DataBean data;

    /**
     * Serializable, so the profile can travel in an Intent or Bundle as one object.
     */
    public static class DataBean implements Serializable {
        public String name;
        public String englishName;
        public String headPortrait;
        public String mobile;
        public String unionId;
        public String className;
        public int flowers;
    }
}
