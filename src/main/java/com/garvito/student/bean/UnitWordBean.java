/*
 * Lists a unit's words in data, each with its id, the word, its Chinese text and an audio address.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The words of a unit, with their meanings and sound. */
public class UnitWordBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        public String word;
        public String chinese;
        public String audioUrl;
    }
}
