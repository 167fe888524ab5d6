/*
 * Holds the reply's audio as a list in data, and each piece pairs a startNode, kept as text, with
 * its audio address.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The lesson's original audio, piece by piece in playing order. */
public class AudioListBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String startNode;
        public String audioUrl;
    }
}
