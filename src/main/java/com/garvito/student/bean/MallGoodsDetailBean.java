/*
 * Wraps one goods item in data. Its price is an int, and imgTxtList holds picture-and-text entries
 * in the order received.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** Goods in detail, with its pictures and texts. */
public class MallGoodsDetailBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public long id;
        public String name;
        public String coverPicUrl;
        public int price;
        public List<ImgTxtListBean> imgTxtList;

        /**
         * Nothing here requires an entry to have both a picture and a text.
         */
        public static class ImgTxtListBean {
            public String picUrl;
            public String content;
        }
    }
}
