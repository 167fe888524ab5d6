package com.garvito.student.tools.event

/** Posted when WeChat has authorized binding this account to it. */
class BindWxEvent(val unionId: String?, val openId: String?)
