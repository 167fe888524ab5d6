/*
 * Reuses the exchange list's record type as data, so one exchange's detail has exactly the fields
 * of its list row.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

public class ExchangeDetailBean extends BaseBean {
    public ExchangeRecordBean.DataBean.RecordsBean data;
}
