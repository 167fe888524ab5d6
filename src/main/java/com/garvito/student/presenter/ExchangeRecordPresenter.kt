/*
 * Loads pages of exchange records and one exchange's detail through ExchangeRecordModel. Both
 * methods build a map and subscribe via RxJavaHelper with a DataCallback tied to the view's
 * context. They forward data to the view only for a non-null response with apiCode 0 and non-null
 * data; any other success response is dropped without telling the view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.bean.ExchangeDetailBean
import com.garvito.student.bean.ExchangeRecordBean
import com.garvito.student.contract.IExchangeRecordContract
import com.garvito.student.http.DataCallback
import com.garvito.student.http.RxJavaHelper
import com.garvito.student.model.ExchangeRecordModel

class ExchangeRecordPresenter(view: IExchangeRecordContract.View) : BasePresenter<IExchangeRecordContract.View>(view), IExchangeRecordContract.Presenter {

    private val model = ExchangeRecordModel()

    override fun getExchangeRecord(page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getExchangeRecord(map), object : DataCallback<ExchangeRecordBean>(view.getViewContext()) {
            override fun onSuccess(response: ExchangeRecordBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onExchangeRecord(response.data!!)
            }

            // The view ends its refresh or load-more on an error.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getExchangeDetail(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        // The detail call has no onErrors override, so on failure only DataCallback's default
        // handling runs and the view gets no callback.
        RxJavaHelper.getInstance().toSubscribe(model.getExchangeDetail(map), object : DataCallback<ExchangeDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: ExchangeDetailBean?) {
                if (null != response && response.apiCode == 0 && null != response.data)
                    view.onExchangeDetail(response.data!!)
            }
        })
    }
}
