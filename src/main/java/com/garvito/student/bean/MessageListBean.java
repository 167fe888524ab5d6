/*
 * Holds one page of messages. records holds this page's messages and pages the number of pages.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A page of the class's messages. */
public class MessageListBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        /**
         * A message: type 0 a homework to do, 1 a homework checked, 2 flowers rewarded, 3 a school notice; taskId is
         * its homework.
         */
        public static class RecordsBean implements MultiItemEntity {
            public long id;
            public int type;
            public String content;
            public String taskTime;
            /**
             * An int flag, not a boolean.
             */
            public int isRead;
            public long taskId;
            public int taskType;

            /**
             * Returning type lets a multi-type list adapter pick a layout for each message, e.g. a
             * type 2 message gets the layout registered for 2.
             */
            @Override
            public int getItemType() {
                return type;
            }
        }
    }
}
