/*
 * A read-only view of WeChat's OAuth reply. Its private fields have no setters and are named in
 * snake_case to match the reply's keys.
 */
package com.garvito.student.bean;

/** WeChat's OAuth answer to a code or a refresh token; errcode 0 (absent) on success. */
public class LoginWxBean {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    /**
     * An int, so an absent errcode reads as 0, the same as success.
     */
    private int errcode;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getErrcode() {
        return errcode;
    }
}
