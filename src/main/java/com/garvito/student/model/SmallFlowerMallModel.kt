/*
 * Wraps the flower-mall list request. Unlike the other models, it takes a HashMap, so callers must
 * pass that concrete type.
 */
package com.garvito.student.model

import com.garvito.student.bean.MallGoodsBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class SmallFlowerMallModel {
    fun getFlowerMallList(map: HashMap<String, Any>): Observable<MallGoodsBean> = RetrofitHelper.getInstance().apiHelper.getFlowerMallList(map)
}
