package com.garvito.student.tools.event

/** Posted when a WeChat login has gone through, so the login screen closes. */
class LoginWxEvent
