/*
 * Two public mutable fields with no behaviour; a new instance holds apiCode 0 and a null message.
 */
package com.garvito.student.base;

/**
 * The frame of every reply of the app server: apiCode 0 on success, else a refusal with its message.
 */
public class BaseBean {
    public int apiCode;
    public String message;
}
