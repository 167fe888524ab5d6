/*
 * Binds one read-along question per row: a position label, the sentence with chosen words shown in
 * red through HTML font tags, the allowed time, a score badge once answered and scored, a border
 * set by state, and a progress bar. Each bind reads only the item, so a changed item shows once
 * its row is rebound.
 */
package com.garvito.student.ui.adapter

import android.os.Build
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.bean.FollowReadingDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.math.roundToInt

class FollowReadingQuestionAdapter :
    BaseQuickAdapter<FollowReadingDetailBean.DataBean.AreaListBean, BaseViewHolder>(
        R.layout.item_question,
        mutableListOf()
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: FollowReadingDetailBean.DataBean.AreaListBean
    ) {
        // Shows a one-based position over the data count, e.g. the third of five rows reads "3/5".
        helper.setText(R.id.tv_question_num, "${helper.adapterPosition + 1}/${data.size}")
        val textView: TextView = helper.getView(R.id.tv_question_content)
        if (item.redWordList.isNullOrEmpty()) {
            textView.text = item.sentence
        } else {
            // string collects the sentence as tags go in; sentence must be non-null here, as the
            // !! calls below throw otherwise.
            var string = item.sentence
            var offset = 0
            // Wrap each red word in a red font tag; stop at the first word starting past the sentence end
            for (redWord in item.redWordList.orEmpty()) {
                val beginIndex = redWord.beginIndex
                // The stored end is inclusive, so one is added to get substring's exclusive end;
                // an end at or past the sentence length takes the rest of the sentence instead.
                val endIndex = redWord.endIndex + 1
                if (endIndex >= item.sentence!!.length && beginIndex >= item.sentence!!.length) break
                val result =
                    if (endIndex >= item.sentence!!.length) item.sentence?.substring(beginIndex) else item.sentence?.substring(
                        beginIndex,
                        endIndex
                    )
                // Wraps the word where it stands; the tags already put in before it move it on by
                // offset.
                val tagged = "<font color = '#FF4444'>" + result!! + "</font>"
                string = string?.replaceRange(beginIndex + offset, beginIndex + offset + result.length, tagged)
                // Each wrap adds 31 characters (24 before the word, 7 after), so with words in
                // ascending, non-overlapping order, e.g. "like" at 2 to 5 becomes 35 characters
                // and the next word is found 31 further on.
                offset += tagged.length - result.length
            }

            val htmlStr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(string)
            }

            textView.text = htmlStr
        }
        val llQuestion: LinearLayout = helper.getView(R.id.ll_question)
        val pbFraction: ProgressBar = helper.getView(R.id.pb_fraction)
        helper.setText(R.id.tv_question_time, "${item.duration}s")
        // A score of -1 or no submitted audio hides the badge.
        if (!item.submitAudioUrl.isNullOrEmpty() && item.score != -1) {
            helper.setVisible(R.id.rl_pf, true)
            val ivPf: ImageView = helper.getView(R.id.iv_pf)
            // A score outside 0 to 100 sets no image, so a reused row keeps its earlier one.
            when (item.score) {
                in 0..70 -> {
                    ivPf.setImageResource(R.drawable.icon_pf_fine)
                }
                in 71..80 -> {
                    ivPf.setImageResource(R.drawable.icon_pf_goods)
                }
                in 81..90 -> {
                    ivPf.setImageResource(R.drawable.icon_pf_great)
                }
                in 91..100 -> {
                    ivPf.setImageResource(R.drawable.icon_pf_perfact)
                }
            }
            helper.setText(R.id.tv_pf, item.score.toString())
            // The animation replays on every bind while isAnim stays set.
            if (item.isAnim)
                helper.getView<RelativeLayout>(R.id.rl_pf)
                    .startAnimation(AnimationUtils.loadAnimation(context, R.anim.score_anim))
        } else
            helper.setVisible(R.id.rl_pf, false)
        if (item.state == 1)
            llQuestion.setBackgroundResource(R.drawable.bg_round_white_stroke_blue_16)
        else
            llQuestion.setBackgroundResource(R.drawable.bg_round_white_16_alpha_30)

        // Rounds the fractional progress, e.g. 42.5 gives 43.
        pbFraction.progress = item.progress.roundToInt()
    }
}
