/*
 * Carries one dubbing video in data: the video and cover, the lines to record, the original sound
 * split into pieces, and the classmates' rankings. The lines reuse the reading lesson's
 * RedWordBean for weak words, so both hold the same offset ranges. Each line keeps its own anim
 * and player flags, which setters let code change line by line.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A dubbing video: its lines to dub, its original sound in pieces, and the class's ranking. */
public class InterestingDubbingDetailBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String videoUrl;
        public String coverPicUrl;
        public String name;
        public List<FragmentListBean> fragmentList;
        public List<AudioFragmentBean> audioFragmentList;
        public List<RankingListBean> rankingList;

        /** A line of the video, with the student's last recording of it. */
        public static class FragmentListBean {
            public long id;
            public String sentence;
            public String startNode;
            public String endNode;
            /** Seconds. */
            public int duration;
            public double progress;
            public boolean anim;
            public boolean player;
            public int score;
            public String submitAudioUrl;
            /**
             * The same type as the reading sentences use, so its offsets are read the same way,
             * with the end included.
             */
            public List<FollowReadingDetailBean.DataBean.AreaListBean.RedWordBean> redWordList;

            public boolean isAnim() {
                return anim;
            }

            public void setAnim(boolean anim) {
                this.anim = anim;
            }

            /** Whether the student's recording of this line is playing. */
            public boolean isPlayer() {
                return player;
            }

            public void setPlayer(boolean player) {
                this.player = player;
            }
        }

        /** A piece of the video's sound, from startNode on. */
        public static class AudioFragmentBean {
            public String startNode;
            public String audioUrl;
        }

        /** A classmate's dubbing of this video. */
        public static class RankingListBean {
            public String headPortrait;
            public String name;
            public String publishTime;
            public int likeCount;
            /**
             * An int flag, not a boolean, so compare it with a number.
             */
            public int isLike;
        }
    }
}
