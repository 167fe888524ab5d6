/*
 * Wraps the login reply in data, with token kept as text.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A login: the session, the student's name and head, whether the profile is complete and a phone bound. */
public class LoginBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String token;
        public String name;
        public String headPortrait;
        /**
         * These are int flags, not booleans, so compare them with numbers.
         */
        public int isConfig;
        public int isBind;
    }
}
