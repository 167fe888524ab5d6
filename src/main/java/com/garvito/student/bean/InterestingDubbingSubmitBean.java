/*
 * Wraps the whole dubbing's result in data: an int score, the video and share addresses as text,
 * and an id.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** The result of a whole dubbing: its score and the dubbed video. */
public class InterestingDubbingSubmitBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int score;
        public String shareUrl;
        public String videoUrl;
        public long id;
    }
}
