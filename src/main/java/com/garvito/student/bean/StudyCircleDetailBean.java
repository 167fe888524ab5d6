/*
 * Reuses the study circle's post type as data, so one post's detail has exactly the fields of its
 * list row.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

public class StudyCircleDetailBean extends BaseBean {
    public StudyCircleBean.DataBean.RecordsBean data;
}
