/*
 * Lists the students in data, and each row carries its own session token as text.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The students of this login; isLogin marks the current one, token is each one's session. */
public class StudentListBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        public String name;
        public String headPortrait;
        public int isLogin;
        public String token;
    }
}
