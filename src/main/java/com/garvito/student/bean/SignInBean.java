/*
 * Wraps the month in data, with counts and rewards as ints and a signList entry for each day
 * number.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/**
 * The month's sign-in: how to sign (signType 0 a dubbing, else a textbook reading), days signed of the month's days,
 * the flowers a day and a full month give, and each day's mark.
 */
public class SignInBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int signType;
        /**
         * signCount over totalCount gives the month's progress, e.g. 12 of 30 days.
         */
        public int signCount;
        public int totalCount;
        public int daySign;
        public int monthSign;
        public List<SignListBean> signList;

        public static class SignListBean {
            public int day;
            /**
             * An int flag, not a boolean, so compare it with a number.
             */
            public int isSign;
        }
    }
}
