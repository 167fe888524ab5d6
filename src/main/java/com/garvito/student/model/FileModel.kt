/*
 * Thin wrappers over ApiHelper's file calls. Nothing is sent until the returned Observable is
 * subscribed.
 */
package com.garvito.student.model

import com.garvito.student.bean.PicturesBean
import com.garvito.student.bean.UrlBean
import com.garvito.student.http.RetrofitHelper
import io.reactivex.Observable
import okhttp3.MultipartBody

/** Uploading recordings and making sound files on the server. */
class FileModel {
    fun getMixAudio(map: Map<String, Any>): Observable<UrlBean> = RetrofitHelper.getInstance().apiHelper.getMixAudio(map)

    /**
     * All parts go in one multipart request, so the list must not be empty.
     */
    fun postFiles(parts: List<MultipartBody.Part>): Observable<PicturesBean> = RetrofitHelper.getInstance().apiHelper.postFiles(parts)

    /**
     * Answers with a UrlBean, the same type getMixAudio returns.
     */
    fun getJoinVideo(map: Map<String, Any>): Observable<UrlBean> = RetrofitHelper.getInstance().apiHelper.getJoinVideo(map)
}
