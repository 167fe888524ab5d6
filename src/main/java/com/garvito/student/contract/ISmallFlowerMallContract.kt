/*
 * The mall's goods are paged by page and size and filtered by type; each page's data goes to the
 * View.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.MallGoodsBean

interface ISmallFlowerMallContract {
    interface View : IBaseView {
        fun onFlowerMallList(result: MallGoodsBean.DataBean)
    }

    interface Presenter {
        fun getFlowerMallList(page: Int, size: Int, type: Int)
    }
}
