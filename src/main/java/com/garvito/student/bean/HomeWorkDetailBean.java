/*
 * Returns one homework as data, with the same fields as a row of HomeWorkBean's list.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

public class HomeWorkDetailBean extends BaseBean {
    public HomeWorkBean.DataBean data;
}
