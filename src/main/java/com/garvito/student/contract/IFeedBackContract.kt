/*
 * Photos go up first through postFiles, whose PicturesBean reply reaches the View. Their addresses
 * can then be joined by commas into getFeedBack's files, and onFeedBack reports that the feedback
 * was accepted.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.PicturesBean
import okhttp3.MultipartBody

interface IFeedBackContract {
    interface View : IBaseView {
        fun onFeedBack()
        fun postFiles(result: PicturesBean)
    }

    interface Presenter {
        fun postFiles(parts: List<MultipartBody.Part>)
        /** classify 1 use, 2 content, 3 infringement, 4 other; files: the photos' addresses, comma separated. */
        fun getFeedBack(classify: Int, content: String, files: String)
    }
}
