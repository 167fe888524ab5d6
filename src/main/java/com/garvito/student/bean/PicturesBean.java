/*
 * Wraps upload results as a list of objects, each holding one url, rather than as plain strings.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The addresses of uploaded files, in the order sent. */
public class PicturesBean extends BaseBean {
    public List<ResultBean> data;

    public static class ResultBean {
        public String url;
    }
}
