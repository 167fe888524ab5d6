/*
 * Wraps one string in data, and nothing here parses or trims it.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A reply whose data is a text, such as an agreement. */
public class TextBean extends BaseBean {
    public String data;
}
