/*
 * Binds one dubbing fragment row: a play or pause button, a score badge, the allowed time, a
 * position label, the sentence with chosen words shown in red through HTML font tags, and a
 * progress bar. Button and badge show only once audio is submitted; red words are wrapped in
 * order, each moved on by the tags already inserted.
 */
package com.garvito.student.ui.adapter

import android.os.Build
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvito.student.R
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.math.roundToInt

class InterestingDubbingDubbingAdapter :
    BaseQuickAdapter<InterestingDubbingDetailBean.DataBean.FragmentListBean, BaseViewHolder>(
        R.layout.item_interesting_dubbing_dubbing,
        mutableListOf()
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: InterestingDubbingDetailBean.DataBean.FragmentListBean
    ) {
        val ibPlayer: ImageButton = helper.getView(R.id.ib_player)
        // isPlayer true shows the pause image, false the play image; both are set, so reused rows
        // are refreshed.
        if (item.isPlayer)
            ibPlayer.setImageResource(R.drawable.button_pause_96_selector)
        else
            ibPlayer.setImageResource(R.drawable.button_player_96_selector)
        val pbTime: ProgressBar = helper.getView(R.id.pb_time)
        // The play button and the score badge are shown or hidden together, by whether submitted
        // audio exists.
        if (!item.submitAudioUrl.isNullOrEmpty()) {
            helper.setVisible(R.id.ib_player, true)
            helper.setVisible(R.id.rl_pf, true)
            val tvPf: TextView = helper.getView(R.id.tv_pf)
            val ivPf: ImageView = helper.getView(R.id.iv_pf)
            // Bands are 0 to 70, 71 to 80, 81 to 90 and 91 to 100; a score outside them sets no
            // image, so a reused row keeps its old one.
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
            tvPf.text = item.score.toString()
            if (item.isAnim)
                helper.getView<RelativeLayout>(R.id.rl_pf)
                    .startAnimation(AnimationUtils.loadAnimation(context, R.anim.score_anim))
        } else {
            helper.setVisible(R.id.ib_player, false)
            helper.setVisible(R.id.rl_pf, false)
        }
        helper.setText(R.id.tv_question_time, "${item.duration}s")
        // One-based position over the data count, e.g. "2/7" for the second of seven.
        helper.setText(R.id.tv_question_num, "${helper.adapterPosition + 1}/${data.size}")
        val tvQuestion: TextView = helper.getView(R.id.tv_question)
        if (item.redWordList.isNullOrEmpty()) {
            tvQuestion.text = item.sentence
        } else {
            var string = item.sentence
            var offset = 0
            // Wrap each red word in a red font tag; stop at the first word starting past the sentence end
            for (redWord in item.redWordList.orEmpty()) {
                val beginIndex = redWord.beginIndex
                // The stored end is inclusive; adding one gives substring's exclusive end.
                val endIndex = redWord.endIndex + 1
                if (endIndex >= item.sentence!!.length && beginIndex >= item.sentence!!.length) break
                // An end at or past the sentence length takes everything from beginIndex on.
                val result =
                    if (endIndex >= item.sentence!!.length) item.sentence?.substring(beginIndex) else item.sentence?.substring(
                        beginIndex,
                        endIndex
                    )
                // Wraps the word where it stands; the tags already put in before it move it on by
                // offset.
                val tagged = "<font color = '#FF4444'>" + result!! + "</font>"
                string = string?.replaceRange(beginIndex + offset, beginIndex + offset + result.length, tagged)
                // Each wrap adds 31 characters (24 for the opening tag, 7 for the closing), e.g.
                // after two red words the third is found 62 characters further on.
                offset += tagged.length - result.length
            }

            // API 24 and up take the legacy-mode flag; older versions use the one-argument form.
            val htmlStr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(string)
            }

            tvQuestion.text = htmlStr
        }
        pbTime.progress = item.progress.roundToInt()
    }
}
