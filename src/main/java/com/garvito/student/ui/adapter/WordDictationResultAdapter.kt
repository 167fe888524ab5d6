/*
 * Lists wrong dictation answers, one row per entry. Each row puts the expected word from
 * originalAnswer beside what was submitted in submitAnswer, so the two strings can be compared
 * directly.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.WordDictationDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WordDictationResultAdapter : BaseQuickAdapter<WordDictationDetailBean.DataBean.WrongListBean, BaseViewHolder>(R.layout.item_word_dictation_result, null) {
    override fun convert(holder: BaseViewHolder, item: WordDictationDetailBean.DataBean.WrongListBean) {
        holder.setText(R.id.tv_word, item.originalAnswer)
        holder.setText(R.id.tv_word_wrong, item.submitAnswer)
    }
}
