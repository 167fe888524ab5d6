/*
 * Returned by ApiHelper's audio/mix and dubbing/join calls, and Gson fills data by its field name.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A reply whose data is the address of a file the server made. */
public class UrlBean extends BaseBean {
    public String data;
}
