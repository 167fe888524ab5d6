/*
 * Binds mall goods records to item_mall_goods, showing the title, a price line that depends on
 * card type, the flower cost, the redeemed count and a cover image loaded through GlideUtils.
 */
package com.garvito.student.ui.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.bean.MallGoodsBean
import com.garvito.student.tools.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VirtualGoodsAdapter : BaseQuickAdapter<MallGoodsBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_mall_goods, null) {

    override fun convert(holder: BaseViewHolder, item: MallGoodsBean.DataBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.name)

        // A cardType of 1 gives the green-card label (绿卡) in color_2ac900. Every other value falls
        // to the blue-card label (蓝卡) in colorPrimary. For a discountPrice of 12 with cardType 1,
        // the line reads 绿卡/优惠金额：￥12.
        when (item.cardType) {
            1 -> {
                holder.setText(R.id.tv_price, "绿卡/优惠金额：￥${item.discountPrice}")
                holder.setTextColor(R.id.tv_price, ContextCompat.getColor(context, R.color.color_2ac900))
            }
            else -> {
                holder.setText(R.id.tv_price, "蓝卡/优惠金额：￥${item.discountPrice}")
                holder.setTextColor(R.id.tv_price, ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }

        // For a price of 30 this reads 30小红花, and a sellCount of 4 reads 4件已兑换.
        holder.setText(R.id.tv_flower, "${item.price}小红花")
        holder.setText(R.id.tv_convert_content, "${item.sellCount}件已兑换")

        GlideUtils.loadImage(
            GlideApp.with(context),
            holder.getView<ImageView>(R.id.item_head), item.coverPicUrl
        )

    }
}
