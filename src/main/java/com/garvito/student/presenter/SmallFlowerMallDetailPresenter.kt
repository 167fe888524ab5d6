/*
 * Loads one mall goods item and exchanges it. Each request carries a single "id" entry and goes
 * through SmallFlowerMallDetailModel via RxJavaHelper. Success reaches the view only for a
 * non-null response with apiCode 0 and non-null data. exchange passes on just the id from the
 * returned data, not the whole object.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ExchangeDetailBean
import com.garvito.student.bean.MallGoodsDetailBean
import com.garvito.student.contract.ISmallFlowerMallDetailContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.SmallFlowerMallDetailModel

/**
 * @Description: 小红花商城详情页
 *
 */
class SmallFlowerMallDetailPresenter(view: ISmallFlowerMallDetailContract.View) : BasePresenter<ISmallFlowerMallDetailContract.View>(view), ISmallFlowerMallDetailContract.Presenter{

    private val model: SmallFlowerMallDetailModel

    init {
        model = SmallFlowerMallDetailModel()
    }


    override fun getGoodsDetail(id: Long) {
        val map = LinkedHashMap<String, Any>()
        map["id"] = id
        // The detail callback is built without the view's context, while the exchange callback
        // below is built with it.
        RxJavaHelper.getInstance().toSubscribe(model.getGoodsDetail(map), object : DataCallback<MallGoodsDetailBean>(){
            override fun onSuccess(response: MallGoodsDetailBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onGoodsDetail(response.data!!)
            }
        })
    }

    /** Spends the student's flowers on the goods; too few flowers are refused with the server's message. */
    override fun exchange(id: Long) {
        val map = LinkedHashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance().toSubscribe(model.exchange(map), object : DataCallback<ExchangeDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: ExchangeDetailBean?) {
                // Short-circuiting stops at the first failed check, so apiCode and data are never
                // read from a null response.
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onExchange(response.data!!.id)
            }
        })
    }
}
