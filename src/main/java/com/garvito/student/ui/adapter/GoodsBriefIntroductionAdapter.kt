/*
 * Binds one goods introduction row from an image-and-text entry: the picture at picUrl is loaded
 * into iv through the app's Glide helper and the content text is set beside it.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.bean.MallGoodsDetailBean
import com.garvito.student.tools.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsBriefIntroductionAdapter :
    BaseQuickAdapter<MallGoodsDetailBean.DataBean.ImgTxtListBean, BaseViewHolder>(
        R.layout.item_goods_brief_introduction,
        mutableListOf()
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: MallGoodsDetailBean.DataBean.ImgTxtListBean
    ) {
        // The Glide request is tied to the adapter's context.
        GlideUtils.loadImage(GlideApp.with(context), helper.getView(R.id.iv), item.picUrl)
        helper.setText(R.id.tv_brief_introduction, item.content)
    }
}
