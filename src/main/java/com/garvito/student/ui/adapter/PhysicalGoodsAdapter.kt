/*
 * Binds a mall goods card for a physical item, filling the title, flower price and exchange count,
 * and loads the cover through GlideUtils with a request manager bound to the adapter's context.
 */
package com.garvito.student.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvito.student.R
import com.garvito.student.bean.MallGoodsBean
import com.garvito.student.tools.GlideUtils
import com.garvito.student.app.GlideApp

/** Physical goods: name, flower price and how many were exchanged, without a card price. */
class PhysicalGoodsAdapter : BaseQuickAdapter<MallGoodsBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_mall_goods, null) {
    override fun convert(holder: BaseViewHolder, item: MallGoodsBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.name)
        // The price view is hidden on every bind, so a recycled card never shows it.
        holder.setGone(R.id.tv_price, true)
        holder.setText(R.id.tv_flower, "${item.price}小红花")
        holder.setText(R.id.tv_convert_content, "${item.sellCount}件已兑换")
        GlideUtils.loadImage(GlideApp.with(context), holder.getView<ImageView>(R.id.item_head), item.coverPicUrl)
    }
}
