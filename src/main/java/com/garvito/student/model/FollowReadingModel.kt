/*
 * Hands the textbook list request to ApiHelper, and the request is sent only when the Observable
 * is subscribed.
 */
package com.garvito.student.model

import com.garvito.student.bean.FollowReadingBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable

class FollowReadingModel {
    fun getFollowReadingList(map: Map<String, Any>): Observable<FollowReadingBean> = RetrofitHelper.getInstance().apiHelper.getFollowReadingList(map)
}
