/*
 * Wraps one scored recording in data: its id, an int score, the recording's address and its weak
 * words.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The score of one recorded sentence or fragment. */
public class StudyResultBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public long id;
        public int score;
        public String audioUrl;
        /**
         * The same RedWordBean as the reading sentences, so its offsets include the end.
         */
        public List<FollowReadingDetailBean.DataBean.AreaListBean.RedWordBean> redWordList;
    }
}
