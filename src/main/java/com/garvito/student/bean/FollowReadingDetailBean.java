/*
 * Holds a lesson as a list of pages in data, each with one picture and its sentences. Each
 * sentence places itself on the picture through frameList and marks weak words through
 * redWordList.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The pages of a lesson, each with its picture and sentences. */
public class FollowReadingDetailBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String picUrl;
        public List<AreaListBean> areaList;

        /** A sentence: its area of the picture, its audio, and the student's last recording and score. */
        public static class AreaListBean {
            public long id;
            public int state;
            public boolean anim;
            public String sentence;
            public String audioUrl;
            public String submitAudioUrl;
            public String beginTime;
            public String endTime;
            public int duration;
            public double progress;
            public int score;
            public List<RedWordBean> redWordList;
            public List<FrameListBean> frameList;

            /**
             * anim has this getter but no setter, so code that changes it writes the public field.
             */
            public boolean isAnim() {
                return anim;
            }

            /** A badly read word: character offsets in the sentence, the end included. */
            public static class RedWordBean {
                public int beginIndex;
                public int endIndex;
            }

            /** A rectangle of the picture, corners "x,y" in the picture's pixels. */
            public static class FrameListBean {
                /**
                 * Both corners are text to split on the comma, e.g. "10,20" and "110,70" give a
                 * rectangle 100 wide and 50 high.
                 */
                public String topLeft;
                public String lowerRight;
                public int isTrigger;
            }
        }
    }
}
