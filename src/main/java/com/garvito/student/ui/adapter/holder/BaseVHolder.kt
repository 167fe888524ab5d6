/*
 * Adds image helpers to the library's view holder. Each helper finds the ImageView by id and takes
 * a Glide request manager from the item view's context, so loading follows that context's
 * lifecycle. It then hands the URL or path, together with a default drawable, to GlideUtils.
 */
package com.garvito.student.ui.adapter.holder

import android.view.View
import android.widget.ImageView
import com.garvito.student.R
import com.garvito.student.app.GlideApp
import com.garvito.student.tools.GlideUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BaseVHolder(view: View) : BaseViewHolder(view) {

    /**
     * Returns this, so calls can chain with the inherited setters. The network and file helpers
     * pass ic_default, while showImageHeadForNet passes icon_default_head.
     */
    fun showImageForNet(viewId: Int, imageUrl: String?): BaseViewHolder {
        val imageView: ImageView = this.getView(viewId)

        GlideUtils.loadImage(
            GlideApp.with(itemView.context),
            imageView, imageUrl, R.drawable.ic_default
        )

        return this
    }

    fun showImageForFile(viewId: Int, imagePath: String?): BaseViewHolder {
        val imageView: ImageView = this.getView(viewId)

        GlideUtils.loadImageForFile(
            GlideApp.with(itemView.context),
            imageView, imagePath, R.drawable.ic_default
        )

        return this
    }

    fun showImageHeadForNet(viewId: Int, imageUrl: String?): BaseViewHolder {
        val imageView: ImageView = this.getView(viewId)

        GlideUtils.loadImage(
            GlideApp.with(itemView.context),
            imageView, imageUrl, R.drawable.icon_default_head
        )

        return this
    }
} //end class
