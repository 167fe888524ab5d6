/*
 * Holds one page of exchanges. records holds this page's exchanges and pages the number of pages;
 * ExchangeDetailBean shares the record type.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A page of the student's exchanges of flowers for goods. */
public class ExchangeRecordBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        /** An exchange: the goods, the flowers spent, when, and its state (0 waiting, 1 sent). */
        public static class RecordsBean {
            public long id;
            public String goodsName;
            public String goodsPicUrl;
            /**
             * An int count of flowers, so it carries no fraction.
             */
            public int flowers;
            /**
             * Kept as the reply's text, not parsed into a date.
             */
            public String time;
            public int state;
        }
    }
}
