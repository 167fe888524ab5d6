/*
 * Gson fills this from the word/dictation reply by field name. Each wrong item pairs the original
 * answer with the one submitted, and score comes with them in the same reply.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A dictation's result: its score and the words written wrong. */
public class WordDictationDetailBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int score;
        public List<WrongListBean> wrongList;

        public static class WrongListBean {
            public String originalAnswer;
            public String submitAnswer;
        }
    }
}
