/*
 * Shared by the recording Views: onMixAudio gets the made file's address as a plain string, and
 * postFilesSuccess gets the uploaded results.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.PicturesBean

/** A recording screen's answers about its files: the mixed piece, and the uploaded files. */
interface IFileView : IBaseView {
    fun onMixAudio(result: String)
    fun postFilesSuccess(result: List<PicturesBean.ResultBean>)
}
