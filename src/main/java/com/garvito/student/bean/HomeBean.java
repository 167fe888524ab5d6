/*
 * Gathers three separate lists in data: banners, today's homework and achievements. Each banner's
 * content is read according to its type, and each homework reuses HomeWorkBean's codes.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The class's home page: its banners, today's homework and the student's achievements. */
public class HomeBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<BannerBean> bannerList;
        public List<TodayTaskBean> todayTaskList;
        public List<AchievementBean> achievementList;

        /** A banner: its picture, and its page (type 1 an address, otherwise HTML, in content). */
        public static class BannerBean {
            public String picUrl;
            /**
             * An int, so any value other than 1, 0 included, makes content HTML.
             */
            public int type;
            public String content;
        }

        /** A homework of today, typed and stated as HomeWorkBean's. */
        public static class TodayTaskBean {
            public long id;
            /**
             * Under HomeWorkBean's codes, type 2 with state 2 is a textbook reading that was sent
             * back.
             */
            public int type;
            public int state;
            public String time;
            public String practiceRequirements;
        }

        public static class AchievementBean {
            public String name;
            public String addTime;
            public String content;
            public String picUrl;
        }
    }
}
