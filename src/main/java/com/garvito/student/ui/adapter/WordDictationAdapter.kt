/*
 * Shows dictation sets as rows holding a cover image and a title. BaseVHolder is the holder type
 * so that the cover can load through showImageForNet with the ic_default drawable.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.WordDictationBean
import com.garvito.student.ui.adapter.holder.BaseVHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class WordDictationAdapter : BaseQuickAdapter<WordDictationBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_word_dictation, null) {

    override fun convert(holder: BaseVHolder, item: WordDictationBean.DataBean.RecordsBean) {
        holder.showImageForNet(R.id.item_head, item.coverPicUrl)
        holder.setText(R.id.tv_title, item.name)
    }
}
