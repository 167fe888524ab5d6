/*
 * Nests three levels: data lists years, each year's monthList its months, and each month's dayList
 * its days. Year, month and day are all text, so sorting or arithmetic needs parsing first.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** The study report: years, their months, and the days with what was done. */
public class MyStudyReportBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String year;
        public List<MonthListBean> monthList;

        public static class MonthListBean {
            public String month;
            public String intervalTime;
            public List<DayListBean> dayList;

            public static class DayListBean {
                public String day;
                public String content;
            }
        }
    }
}
