package com.garvito.student.bean;

/** The speech engine's result JSON; its score sits in "result". */
public class EvalResultBean {
}
