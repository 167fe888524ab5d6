/*
 * Wraps two lists in data: dubbing videos and textbooks.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The class's study page: its dubbing videos and its textbooks. */
public class StudyBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<DubbingListBean> dubbingList;
        public List<FollowReadListBean> followReadList;

        /**
         * The two types have identical fields, id, name and cover, and are told apart only by the
         * list they sit in.
         */
        public static class DubbingListBean {
            public long id;
            public String name;
            public String coverPicUrl;
        }

        public static class FollowReadListBean {
            public long id;
            public String name;
            public String coverPicUrl;
        }
    }
}
