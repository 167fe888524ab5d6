package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.MallGoodsBean
import com.garvito.student.contract.ISmallFlowerMallContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.SmallFlowerMallModel

/**
 * @Description: 小红花商城
 *
 */
class SmallFlowerMallPresenter(view: ISmallFlowerMallContract.View) : BasePresenter<ISmallFlowerMallContract.View>(view), ISmallFlowerMallContract.Presenter{

    /**
     * Loads one page of mall goods. type is sent unchanged, and only apiCode 0 with non-null data
     * reaches the view; a failed call reaches its onError.
     */
    override fun getFlowerMallList(page: Int, size: Int, type: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getFlowerMallList(map), object : DataCallback<MallGoodsBean>(view.getViewContext()){
            override fun onSuccess(response: MallGoodsBean?) {
                if (null != response && response.apiCode == 0)
                    if (null != response.data)
                        view.onFlowerMallList(response.data!!)
            }

            // The view ends its refresh or load-more on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    /**
     * This is declared below getFlowerMallList, but property initializers and init blocks all run
     * during construction. So model is set before any method can be called.
     */
    private val model: SmallFlowerMallModel

    init {
        model = SmallFlowerMallModel()
    }
}
