/*
 * One shared instance holds the target view and the loaded picture's size. showImageForNet and
 * setLayoutParams each store their half and call fit(), which resizes only once both are present,
 * so either call may come first. getScreenPoints reads the same stored view.
 */
package com.garvito.student.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Fits a picture's view to the picture's proportions, and maps points of the picture's own pixels into that view.
 */
class BitmapUtils private constructor() {
    private var view: ImageView? = null
    private var imageWidth = 0
    private var imageHeight = 0

    /** Loads the picture at its own size to learn its proportions. */
    fun showImageForNet(context: Context, url: String) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageWidth = resource.width
                imageHeight = resource.height
                fit()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** The view keeps its width and takes the height that the picture's proportions give. */
    fun setLayoutParams(context: Context, view: ImageView) {
        this.view = view
        fit()
    }

    private fun fit() {
        val view = view ?: return
        // A zero width means no picture has loaded yet, and the check also keeps the division
        // below from dividing by zero.
        if (imageWidth == 0) return
        view.post {
            // The height keeps the picture's proportions. A view 1080 wide and an 800x600 picture
            // give 1080 * 600 / 800 = 810, with integer division dropping any fraction.
            view.layoutParams = view.layoutParams.apply { height = view.width * imageHeight / imageWidth }
        }
    }

    /** A point of the bitmap (the picture at its own size, stretched over the view) in the view's coordinates. */
    fun getScreenPoints(bitmap: Bitmap, p: PointF): PointF {
        val view = view!!
        // Each axis scales by view size over bitmap size. With an 800x600 bitmap in a 1080x810
        // view, the point (400, 300) maps to (540, 405).
        return PointF(p.x * view.width / bitmap.width, p.y * view.height / bitmap.height)
    }

    companion object {
        private val instance = BitmapUtils()

        @JvmStatic
        fun get() = instance
    }
}
