/*
 * Fills each banner slide's image view with the image at its picUrl through GlideUtils, giving
 * ic_default as the default drawable.
 */
package com.garvito.student.ui.adapter

import com.garvito.student.R
import com.garvito.student.bean.HomeBean
import com.garvito.student.tools.GlideUtils
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class BannerAdapter(images: List<HomeBean.DataBean.BannerBean>) :
    BannerImageAdapter<HomeBean.DataBean.BannerBean>(images) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: HomeBean.DataBean.BannerBean?,
        position: Int,
        size: Int
    ) {

        // The request uses the slide view's context, and the !! means a null holder throws.
        GlideUtils.loadImage(Glide.with(holder?.itemView?.context!!), holder!!.imageView, data?.picUrl,R.drawable.ic_default)
    }
}
