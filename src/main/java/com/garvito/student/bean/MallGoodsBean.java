/*
 * Holds one page of mall goods. records holds this page's goods and pages the number of pages.
 */
package com.garvito.student.bean;

import com.garvito.student.base.BaseBean;

import java.util.List;

/** A page of the flower mall's goods of a type (0 physical, 1 virtual). */
public class MallGoodsBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public int pages;

        /** Goods: its price in flowers; a virtual card's kind (cardType 1 green, else blue) and discount in money. */
        public static class RecordsBean {
            public long id;
            public String name;
            public String coverPicUrl;
            public int price;
            public int sellCount;
            /**
             * Any value other than 1, 0 included, means blue.
             */
            public int cardType;
            /**
             * Kept as text, unlike price, which is an int count of flowers.
             */
            public String discountPrice;
        }
    }
}
