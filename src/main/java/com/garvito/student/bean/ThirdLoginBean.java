/*
 * Wraps the reply in a private data field that only getData reaches. Each value sits behind a
 * getter, and there are no setters.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A login by a WeChat account: as LoginBean's, with whether a phone is bound. */
public class ThirdLoginBean extends BaseBean {
    private ResultBean data;

    public ResultBean getData() {
        return data;
    }

    public static class ResultBean {
        private String token;
        private String headPortrait;
        private String name;
        private int isConfig;
        private int isBind;

        public String getToken() {
            return token;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the int itself despite the is prefix; Java won't take an int as a condition, so
         * compare it with a number.
         */
        public int isConfig() {
            return isConfig;
        }

        public int isBind() {
            return isBind;
        }
    }
}
