/*
 * Wraps one int count in data; if nothing sets it, it reads as 0.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

/** A reply whose data is a count, such as the unread messages. */
public class CountBean extends BaseBean {
    public int data;
}
