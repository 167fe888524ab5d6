/*
 * Its private fields have no setters, so only reflection, as a JSON parser uses, fills them; an
 * errcode the reply leaves out stays 0.
 */
package com.garvito.student.bean;

/** WeChat's answer to an access token's check: errcode 0 while it holds. */
public class CheckAccessTokenBean {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
