/*
 * Runs a paged read-aloud practice screen: each page shows a picture and a list of sentence areas,
 * and the learner plays the source audio, records a reading to be scored, and plays that recording
 * back. Presenter callbacks fill the state: onFollowReadingDetail loads the pages and the first
 * page's rows, onAudioList keeps the source audio list, and onFollowReading stores each scored
 * recording in the selected row and in allAudio. The submit button moves num forward page by page.
 * On the last page it lines the recordings up against the source list, mixes each differing piece
 * one at a time through getMixAudio and onMixAudio, downloads the results, and once all of them
 * are local runs AudioUtils.runFFmpeg; the SplicingEvent that follows uploads the spliced file for
 * the final submission. The flags isClick, isPlayer, isFinish and isFollow decide which controls
 * respond while audio plays or a recording runs, and type tells postFilesSuccess which upload has
 * just finished.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.AudioListBean
import com.garvito.student.bean.FollowReadingDetailBean
import com.garvito.student.bean.PicturesBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.bean.SubmitFollowReadingBean
import com.garvito.student.contract.IFollowReadingDetailContract
import com.garvito.student.presenter.FollowReadingDetailPresenter
import com.garvito.student.tools.AudioUtils
import com.garvito.student.tools.BitmapUtils
import com.garvito.student.tools.LanvatiaUtils
import com.garvito.student.tools.Constants
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.FileUtils
import com.garvito.student.tools.SoundUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.download.DownloadManager
import com.garvito.student.tools.event.SplicingEvent
import com.garvito.student.ui.adapter.FollowReadingQuestionAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.google.gson.Gson

import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_follow_reading_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IPermissionsAllowListener so that onAllow receives each granted request code: 1001
 * for recording and 1002 for the request made at startup.
 */
class FollowReadingDetailActivity : BaseActivity<FollowReadingDetailPresenter>(), IFollowReadingDetailContract.View, BaseActivity.IPermissionsAllowListener {

    private val TAG = FollowReadingDetailActivity::class.java.simpleName

    /**
     * One player serves source playback, playback of the learner's recording and the duration
     * probes in getProgress; each path resets it before setting a new source, so starting one
     * playback ends any other.
     */
    var mediaPlayer: MediaPlayer? = null
    lateinit var mAdapter: FollowReadingQuestionAdapter

    /**
     * The currently selected area row. It is assigned on item click, on a page change and on first
     * load, but only when the page's area list is non-empty; onFollowReading writes the score and
     * the recording URL back into it.
     */
    lateinit var fBean: FollowReadingDetailBean.DataBean.AreaListBean

    lateinit var sentText: String
    lateinit var readResult: String
    /**
     * Local path of the current recording, set in onAllow(1001) and onSplicingEvent; after the
     * final upload, postFilesSuccess deletes this file.
     */
    lateinit var selfAudioUrl: String

    /**
     * Selects the postFilesSuccess branch: 0 sends the uploaded file for scoring, and 1 treats it
     * as the final spliced file.
     */
    private var type = 0
    /**
     * isFollow is true while a recording runs, and isPlayer is true while the source audio plays.
     */
    var isFollow = false
    var isPlayer = false
    /**
     * True once num has reached the last page, so the button submits instead of turning the page.
     */
    private var isSubmit = false
    /**
     * Set by synthesisAudio when its scan finds nothing left to mix.
     */
    private var isSynthesis = false
    var isLastFinish = false

    var soundUtils: SoundUtils? = null
    private lateinit var beans: List<FollowReadingDetailBean.DataBean>
    var item: FollowReadingDetailBean.DataBean? = null

    private var source = -1
    /**
     * Ids taken from the intent. onFollowReading stores the returned id in taskId when source is 0
     * and in studyId otherwise.
     */
    private var listenId = -1L
    private var studyId = -1L
    private var taskId = -1L
    private var readId = -1L
    /**
     * Adapter position of the selected row; onFollowReading writes fBean back at this index.
     */
    var _clickPos = 0
    /**
     * Cleared when source playback starts, and restored on completion, pause, a playback error,
     * onPause and each scored result; while it is false, row clicks, the submit button and
     * own-recording playback are ignored.
     */
    var isClick = true

    /**
     * True when no paused source track exists, so the next press prepares the audio from the
     * start; false means a track is paused and the next press resumes it with start().
     */
    var isFinish = true
    var timer: Timer? = null
    var task: TimerTask? = null

    /**
     * Page number counting from 1, first read from the intent extra "num"; beans[num - 1] is
     * always the current page.
     */
    private var num = 0
    /**
     * Area rows from every page, with duplicates dropped by contains. The submit branch matches
     * these rows to the audio list by beginTime.
     */
    private var allAudio: MutableList<FollowReadingDetailBean.DataBean.AreaListBean> =
            ArrayList()

    // 原音频
    private val sourceAudio: MutableList<String> = ArrayList()
    // 待合成音频
    private val ToBeSynthesizedAudio: MutableList<String> = ArrayList()
    // 待合成音频备份
    private val ToBeSynthesizedAudioBackups: MutableList<String> = ArrayList()
    /**
     * Filled by onAudioList; the submit branch only closes its loading dialog while it is still null.
     */
    private var audioList: List<AudioListBean.DataBean>? = null
    //    待合成音频下标
    private var ToBeSynthesizedAudioPosion = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_reading_detail
    }

    override fun initPresenter(): FollowReadingDetailPresenter {
        return FollowReadingDetailPresenter(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape and other devices to portrait.
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initActivity() {
        // Order matters: initView creates mAdapter, initClick attaches a listener to it, and
        // initData starts requests whose replies fill it.
        initView()
        initClick()
        initData()
    }

    private fun initView() {
        addActivity(this)
        // Registered here and unregistered in onDestroy; updateProgress and onSplicingEvent
        // receive events only while the activity is registered.
        EventBus.getDefault().register(this)

        tvTitle.visibility = View.VISIBLE
        btn_submit.visibility = View.VISIBLE
        btn_submit.text = resources.getString(R.string.next_page)

        toolbar.setNavigationIcon(R.drawable.icon_back)
        // The back arrow and the system back press both lead to showDialog.
        toolbar.setNavigationOnClickListener {
            showDialog()
        }

        mediaPlayer = MediaPlayer()
        soundUtils = SoundUtils.getInstance(this)

        mAdapter = FollowReadingQuestionAdapter()
        rv_question.addItemDecoration(
                LayoutSpacesItemDecoration(
                        this,
                        LinearLayoutManager.VERTICAL,
                        DensityUtil.dp2px(this, 16F), ContextCompat.getColor(this, R.color.transparent)
                )
        )
        // Vertical scrolling is turned off, so the rows stay as a fixed panel under the picture.
        rv_question.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_question.adapter = mAdapter
    }

    private fun initClick() {
        setOnPermissionsShouldListener(this)
        // Startup request code 1002. When it is granted, onAllow calls runEngine.
        verifyAudioPermissions(
            1002,
            arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
        btn_submit.setOnClickListener(this)
        ib_mine.setOnClickListener(this)
        ib_original_sound.setOnClickListener(this)
        iv_record.setOnClickListener(this)
        // While isClick is false, clicks are dropped, so the selection cannot change during
        // playback.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(!isClick) {
                return@setOnItemClickListener
            }
            fBean = adapter.getItem(position) as FollowReadingDetailBean.DataBean.AreaListBean
            _clickPos = position

            var size = mAdapter.data.size
            // Exactly one row ends with state 1 and the rest with 0, and anim is cleared on every
            // row. For example, clicking position 2 of 4 rows leaves states 0, 0, 1, 0.
            for (i in 0 until size) {
                if (i == position) {
                    val bean = mAdapter.data[i]
                    bean.state = 1
                    bean.anim = false
                    mAdapter.setData(i, bean)
                } else {
                    val bean = mAdapter.data[i]
                    bean.state = 0
                    bean.anim = false
                    mAdapter.setData(i, bean)
                }
            }
            // A row with a null sentence leaves sentText at the previous selection's value.
            if (fBean.sentence != null) {
                sentText = fBean.sentence
            }
            // The play-mine button is enabled only when the row has a non-empty submitted
            // recording URL.
            ib_mine.isEnabled = !(fBean.submitAudioUrl == null || fBean.submitAudioUrl.isEmpty())
        }

        riv_img.setOnTouchListener(ReadingTouchListener(this))
    }

    private fun verifyAudioPermissions(flag: Int, arr: Array<String>) {
        checkSelfPermission(resources.getString(R.string.mis_record_permission), flag, *arr)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        // Handles four controls by view id: submit/next, record, own-recording playback and source
        // playback.
        when (v?.id) {
            R.id.btn_submit -> {
                if (!isClick){
                    return
                }
                // Last page: the button builds the spliced submission instead of turning the page.
                if (isSubmit) {
                    if (!isCheckAudio()){
                        showToast("您还没有读完所有音频")
                        return
                    }
                    showLoading("正在处理...")

                    // Each audio list entry whose startNode equals an area's beginTime gets that
                    // area's submitted URL; entries with no match keep their source URL. For
                    // example, the entry with startNode 3000 takes the recording of the area with
                    // beginTime 3000.
                    val list = audioList
                    if (list != null) {
                        for (audio in list.indices) {
                            for (submit in allAudio) {
                                if (submit.beginTime == list[audio].startNode) {
                                    list[audio].audioUrl = submit.submitAudioUrl
                                }
                            }
                        }
                        // Entries whose URL is null are skipped. The rest go, in list order, into
                        // both the working list and the backup list that will receive the mixed
                        // results.
                        list.forEach {
                            if (it.audioUrl != null){
                                ToBeSynthesizedAudioBackups.add(it.audioUrl)
                                ToBeSynthesizedAudio.add(it.audioUrl)
                            }
                        }

                        // The scan resumes at ToBeSynthesizedAudioPosion + 1, which is -1 + 1 = 0
                        // on a first submit.
                        synthesisAudio(ToBeSynthesizedAudio)
                    } else cancelLoading()
                } else {
                    if (!isCheckAudio()){
                        showToast("您还没有读完所有音频")
                        return
                    }
                    // For example, going from page 2 of 5 gives num 3, the title "3/5", and
                    // beans[2] as the page shown.
                    num += 1
                    tvTitle.text = "$num/${beans.size}"

                    val picUrl = beans[num - 1].picUrl!!
                    showImageForNet(picUrl, riv_img)
                    BitmapUtils.get().showImageForNet(this, beans[num - 1].picUrl!!)
                    BitmapUtils.get().setLayoutParams(this, riv_img)

                    // Old rows are cleared before the next page's rows are loaded.
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()

                    item = beans[num - 1]
                    val list = beans[num - 1].areaList
                    if (list != null) {
                        _clickPos = 0
                        // The first row of the new page starts selected, as it does on first load.
                        list[0].state = 1
                        fBean = list[0]
                        sentText = list[0].sentence!!

                        ib_mine.isEnabled = !(fBean.submitAudioUrl == null || fBean.submitAudioUrl.isEmpty())

                        // arr is a new list that holds the same row objects, so the progress
                        // values set below also reach the adapter. Rows with a recording show
                        // 1000.0 and the others show 0.0.
                        val arr = list.toMutableList()
                        for (iFollow in list.indices) {
                            if (list[iFollow].submitAudioUrl != null && list[iFollow].submitAudioUrl.isNotEmpty()) {
                                list[iFollow].progress = 1000.0
                            } else {
                                list[iFollow].progress = 0.0
                            }
                        }

                        mAdapter.setNewInstance(arr)

                        // Adds this page's rows to allAudio if they are not already there.
                        for (bean in list) {
                            if (!allAudio.contains(bean)) {
                                allAudio.add(bean)
                            }
                        }
                    }

                    // Reaching the last page turns the button into the submit action.
                    if (num == beans.size) {
                        isSubmit = true
                        btn_submit.text = "提交"
                    } else {
                        isSubmit = false
                    }
                    // The button stays disabled until every row on the new page has a recording.
                    btn_submit.isEnabled = isCheckAudio()
                }
            }
            // Toggles recording. Stopping ends the engine and the timers and plays the end cue.
            // Starting resets the player, plays the start cue, and requests RECORD_AUDIO after a
            // 270 ms delay; a grant leads to onAllow(1001).
            R.id.iv_record -> {
                riv_img.clearArea()
                if (isFollow) {
                    isFollow = false
                    aiengine.stop()
                    timer?.cancel()
                    timer = null
                    task?.cancel()
                    task = null
                    soundUtils?.playEnd()
                } else {
                    isFollow = true
                    mediaPlayer?.reset()
                    soundUtils?.playStart()
                    Handler(Looper.getMainLooper()).postDelayed({
                        verifyAudioPermissions(1001, arrayOf(Manifest.permission.RECORD_AUDIO))
                    }, 270)
                }
            }
            // Plays the learner's recording for the selected row; PlayPreparedListener runs once
            // the asynchronous prepare finishes. Completion and error both set isClick back to
            // true.
            R.id.ib_mine -> {
                if (!isClick) {
                    return
                }
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(fBean.submitAudioUrl)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener(PlayPreparedListener(this))
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.stop()
                    isClick = true
                    soundUtils?.playEnd()
                }

                /**
                 * 音频资源加载出现异常的回调
                 */
                mediaPlayer?.setOnErrorListener { mp, what, extra ->
                    showDefaultToast("音频地址不存在")
                    isClick = true
                    // With the standard MediaPlayer, returning false from the error listener also
                    // triggers the completion listener, which stops the player and plays the end
                    // cue.
                    return@setOnErrorListener false
                }
            }
            // Source playback has three states. Stopped with isFinish true prepares the audio
            // fresh, paused with isFinish false resumes it, and playing pauses it.
            R.id.ib_original_sound -> {
                riv_img.clearArea()
                if (fBean.audioUrl == null || fBean.audioUrl.isEmpty()) {
                    showToast("无音频数据")
                    return
                }
                if (!isPlayer) {
                    if (isFinish) {
                        if (mediaPlayer != null) {
                            mediaPlayer?.reset()
                        } else {
                            mediaPlayer = MediaPlayer()
                        }
                        mediaPlayer?.setDataSource(fBean.audioUrl)
                        mediaPlayer?.prepareAsync()
                    } else {
                        mediaPlayer?.start()
                        ib_original_sound.background = ContextCompat.getDrawable(this, R.drawable.button_pause_132_selector)
                        isClick = false
                        isPlayer = true
                        isFinish = false
                    }
                } else {
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        mediaPlayer?.pause()
                        ib_original_sound.background = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                        isClick = true
                        isPlayer = false
                        isFinish = false
                    }
                }

                // Both listeners are set again on every press. prepareAsync reports back later on
                // the main looper, so the prepared listener is in place before that callback
                // arrives.
                mediaPlayer?.setOnPreparedListener(OriginalSoundPreparedListener(this))
                // Completion returns to the finished state, so the next press prepares the audio
                // again.
                mediaPlayer?.setOnCompletionListener {
                    ib_original_sound.background = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                    mediaPlayer?.stop()
                    soundUtils?.playEnd()
                    isClick = true
                    isPlayer = false
                    isFinish = true
                }
            }
        }
    }

    // 当前页没有句子时也视为未完成
    private fun isCheckAudio(): Boolean {
        // Returns true only when the list is non-empty and every row has a non-empty recording
        // URL; the first row without one returns false at once.
        var checked = false
        mAdapter.data.forEach {
            if (it.submitAudioUrl == null ||it.submitAudioUrl.isEmpty()) {
                return false
            }
            checked = true
        }
        return checked
    }
    /**
     * Scans forward for the first index where the learner's URL differs from the source URL, asks
     * the presenter to mix that pair, and stops there; onMixAudio calls this method again, so only
     * one mix runs at a time. For example, with 3 pieces where indices 0 and 2 differ: mix 0, then
     * skip 1 and mix 2, then the position is 2 and 2 + 1 >= 3 finishes the scan.
     */
    private fun synthesisAudio(ToBeSynthesizes: List<String>) {
        // Nothing left to scan (the last piece was just mixed) also finishes the scan.
        if (ToBeSynthesizedAudioPosion + 1 >= ToBeSynthesizes.size) isSynthesis = true
        for (position in ToBeSynthesizedAudioPosion + 1 until ToBeSynthesizes.size) {
            if (ToBeSynthesizes[position] != sourceAudio[position]) {
                isSynthesis = false
                ToBeSynthesizedAudioPosion = position
                presenter.getMixAudio(ToBeSynthesizes[position], sourceAudio[position])
                break
            }
            if (position + 1 == ToBeSynthesizes.size) {
                isSynthesis = true
                break
            }
        }

        if (isSynthesis) {
            // With fewer than two pieces there is nothing to splice, so the loading dialog closes.
            // Otherwise every piece is downloaded with type 1000, and each finished download comes
            // back through updateProgress.
            if (ToBeSynthesizedAudioBackups.isEmpty() || ToBeSynthesizedAudioBackups.size <= 1) {
                cancelLoading()
                showToast("暂无可合成音频")
            } else {
                AudioUtils.getInstance().downloadAudioFiles(ToBeSynthesizedAudioBackups, 1000)
            }
        }
    }

    private fun initData() {
        num = intent.getIntExtra("num", -1)
        listenId = intent.getLongExtra("listenId", -1L)
        source = intent.getIntExtra("source", -1)
        taskId = intent.getLongExtra("taskId", -1L)
        studyId = intent.getLongExtra("objectId", -1L)
        readId = intent.getLongExtra("id", -1L)

        // Both requests go out together. Page data arrives in onFollowReadingDetail and the source
        // audio list in onAudioList.
        presenter.getFollowReadingDetail(listenId, studyId, taskId, source)
        presenter.getAudioList(listenId)
    }

    /**
     * Stopping playback here clears the paused state as well, so buttons and flags match a
     * finished track.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer?.isPlaying!!) {
            mediaPlayer?.stop()
            ib_original_sound.background = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
            mediaPlayer?.stop()
            isClick = true
            // The stopped track can't resume: the next press prepares it afresh.
            isPlayer = false
            isFinish = true
        }
    }

    /**
     * Releases the player and the sound helper, unregisters from EventBus, and removes this
     * activity from the activity list.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        soundUtils?.onDestroy()

        EventBus.getDefault().unregister(this)

        finishActivity(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onFollowReadingDetail(result: List<FollowReadingDetailBean.DataBean>) {
        // isSubmit is reset and then worked out again from num against the result size. An empty
        // result shows the no-message view instead of the practice layout.
        isSubmit = false

        if (result.isNotEmpty()) {
            ll_follow.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE

            beans = result
            if (num == result.size) {
                isSubmit = true
                btn_submit.text = "提交"
            } else {
                isSubmit = false
            }
            tvTitle.text = "$num/${result.size}"

            // result[num - 1] is read here, so num must lie between 1 and result.size.
            showImageForNet(result[num - 1].picUrl!!, riv_img)
            BitmapUtils.get().showImageForNet(this, beans[num - 1].picUrl!!)
            BitmapUtils.get().setLayoutParams(this, riv_img)

            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()

            // Rows from every page go into allAudio now, so the submit branch can match recordings
            // from pages that were never shown.
            for (bean in result) {
                if (bean.areaList != null) {
                    for (areaList in bean.areaList) {
                        if (!allAudio.contains(areaList)) {
                            allAudio.add(areaList)
                        }
                    }
                }
            }

            item = result[num - 1]
            val list = result[num - 1].areaList
            if (list != null && list.isNotEmpty()) {
                list[0].state = 1
                fBean = list[0]

                if (fBean.sentence != null) {
                    sentText = fBean.sentence
                }

                ib_mine.isEnabled = !(fBean.submitAudioUrl == null || fBean.submitAudioUrl.isEmpty())

                val arr = list.toMutableList()
                for (iFollow in list.indices) {
                    if (list[iFollow].submitAudioUrl != null && list[iFollow].submitAudioUrl.isNotEmpty()) {
                        list[iFollow].progress = 1000.0
                    } else {
                        list[iFollow].progress = 0.0
                    }
                }

                mAdapter.setNewInstance(arr)

                // Starts the chain of duration probes at row 0.
                getProgress(0, mAdapter.data)
            }
            btn_submit.isEnabled = isCheckAudio()
        } else {
            ll_follow.visibility = View.GONE
            view_no_message.visibility = View.VISIBLE
        }
    }

    /**
     * For row i with a recording, prepares it and sets progress = duration in ms / (1000 × row
     * duration) × 1000; for example, a 2500 ms file on a row with duration 5 gives 2500 / 5000 ×
     * 1000 = 500. The next row is probed only from inside the prepared callback, so the shared
     * player loads one file at a time, and the chain stops at the first row with no recording.
     */
    private fun getProgress(i: Int, list: MutableList<FollowReadingDetailBean.DataBean.AreaListBean>) {
        if (list[i].submitAudioUrl != null && list[i].submitAudioUrl.isNotEmpty()) {
            if (mediaPlayer != null) {
                mediaPlayer?.reset()
            } else {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.setDataSource(list[i].submitAudioUrl)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener {
                list[i].progress = mediaPlayer!!.duration / (1000.0 * list[i].duration) * 1000

                mAdapter.setData(i, list[i])

                if (i + 1 < list.size) {
                    getProgress(i + 1, list)
                }
            }
        }
    }

    override fun onFollowReading(result: StudyResultBean.DataBean) {
        // The returned record id is stored in taskId or studyId according to source, and the next
        // scoring request sends it back.
        if (source == 0) {
            taskId = result.id
        } else {
            studyId = result.id
        }

        fBean.score = result.score
        fBean.submitAudioUrl = result.audioUrl
        fBean.anim = true

        // A non-null red word list replaces the row's ranges, and an empty one clears them; a null
        // list leaves the old ranges in place.
        if (result.redWordList != null) {
            fBean.redWordList?.clear()
            if (result.redWordList.isNotEmpty()) {
                for (j in result.redWordList.indices) {
                    val redWord = FollowReadingDetailBean.DataBean.AreaListBean.RedWordBean()
                    redWord.beginIndex = result.redWordList[j].beginIndex
                    redWord.endIndex = result.redWordList[j].endIndex
                    fBean.redWordList?.add(redWord)
                }
            }
        }
        // The scored row is written back at the clicked position and the controls are enabled
        // again.
        mAdapter.setData(_clickPos, fBean)
        ib_mine.isEnabled = true
        isClick = true

        // Copies the new URL into the matching allAudio row by id, so the submit branch sees it
        // even after the page changes.
        for (i in allAudio.indices) {
            if (fBean.id == allAudio[i].id) {
                allAudio[i].submitAudioUrl = result.audioUrl
            }
        }
        btn_submit.isEnabled = isCheckAudio()
    }

    override fun onSubmitFollowReading(result: SubmitFollowReadingBean.DataBean) {
        // Opens the result screen with the score, the share and audio URLs, and the child lessons
        // as JSON. It then closes this activity and the unit list, plus the homework detail screen
        // when source is 0.
        startActivity(Intent(this, StudyResultActivity::class.java)
                .putExtra("score", result.score)
                .putExtra("share_url", result.shareUrl)
                .putExtra("audio_url", result.audioUrl)
                .putExtra("id", result.id)
                .putExtra("data", Gson().toJson(result.childLessonList))
                .putExtra("type", Constants.StudyType.READ.value)
                .putExtra("source", source))
        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(SelectUnitListActivity::class.java)
        finishActivity(this)
    }

    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>) {
        // Only the first uploaded URL is used. Type 0 asks for a score on the selected row with
        // the uploaded recording; type 1 deletes the local spliced file and sends the final
        // submission.
        if (type == 0) {
            presenter.getFollowReading(
                UserConfig.getClassId(),
                readId,
                taskId,
                studyId,
                fBean.id,
                result[0].url,
                readResult,
                source)
        } else {
            cancelLoading()

            FileUtils.deleteFile(File(selfAudioUrl))
            showToast("提交成功")
            presenter.getSubmitFollowReading(result[0].url, taskId, studyId)
        }
    }

    // 保存原音频路径，合成时与提交的音频比对
    override fun onAudioList(result: List<AudioListBean.DataBean>) {
        // Kept for the submit branch. Only non-null URLs go into sourceAudio, which synthesisAudio
        // compares piece by piece.
        this.audioList = result
        result.forEach {
            if (it.audioUrl != null){
                sourceAudio.add(it.audioUrl)
            }
        }
    }

    override fun onMixAudio(result: String) {
        // The mixed result replaces the current index in the backup list only. The working list
        // keeps the learner's URLs, so the next scan still compares them with the source.
        ToBeSynthesizedAudioBackups[ToBeSynthesizedAudioPosion] = result
        synthesisAudio(ToBeSynthesizedAudio)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProgress(info: DownloadManager.DownloadInfo) {
        // Only finished downloads are handled, and the local path is the base path plus "/" plus
        // the file name. Type 1000 swaps the first remote backup entry that ends with this name
        // for the local path; type 1002 reads the sample rate and uploads the file for scoring.
        if (info.downloadStatus == "over") {
            val filePath: String = FileUtils.getFileBasePath(this).toString() + "/" + info.fileName
            if (info.type == 1000) {
                //去除备份列表中的Http下载路径
                for (index in ToBeSynthesizedAudioBackups.indices) {
                    if (ToBeSynthesizedAudioBackups[index].startsWith("http://") || ToBeSynthesizedAudioBackups[index].startsWith("https://")) {
                        if (ToBeSynthesizedAudioBackups[index].endsWith(info.fileName!!)) {
                            ToBeSynthesizedAudioBackups[index] = filePath
                            break
                        }
                    }
                }
                //检测合成片段是否完整
                var isEndSynthesis = false
                for (path in ToBeSynthesizedAudioBackups) {
                    if (!path.startsWith("http://") && !path.startsWith("https://")) {
                        isEndSynthesis = true
                    } else {
                        isEndSynthesis = false
                        break
                    }
                }
                if (isEndSynthesis) {
                    // A copy is passed, so later changes to the backup list do not touch the list
                    // ffmpeg receives.
                    val arrayList: MutableList<String> = mutableListOf()
                    arrayList.addAll(ToBeSynthesizedAudioBackups)
                    AudioUtils.getInstance().runFFmpeg(this, arrayList)
                }
            } else if (1002 == info.type) {
                AudioUtils.getInstance().getMp3SampleRate(filePath)
                type = 0
                postFile(filePath)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplicingEvent(e: SplicingEvent) {
        // The spliced file is uploaded with type 1, and its path is kept so the file can be
        // deleted after the upload.
        type = 1
        selfAudioUrl = e.audioPath
        postFile(e.audioPath)
    }

    override fun onBackPressedSupport() {
        showDialog()
    }

    /**
     * The confirmation dialog appears only when num > 0; with any other num the press does
     * nothing. Confirming closes this activity.
     */
    private fun showDialog() {
        if (num > 0) {
            DialogUtils.getInstance().getSureDialog(this, "停止跟读", "确认要停止教材跟读练习吗？", "取消", "确定", object : DialogUtils.StringCallBack {
                override fun onCallBack(data: String?, type: Int) {
                    finishActivity(this@FollowReadingDetailActivity)
                }
            }).show()
        }
    }

    private fun postFile(path: String) {
        // Builds a form with a single "files" part named after the file; only its parts go to the
        // presenter.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("files", file.name, requestBody)
        val parts = builder.build().parts()

        presenter.postFiles(parts)
    }

    /**
     * Code 1001 creates a wav path named after the current time in milliseconds and starts
     * evaluation on a worker thread; code 1002 starts the engine.
     */
    override fun onAllow(flag: Int) {
        if (flag == 1001) {
            selfAudioUrl = LanvatiaUtils.get().getWavFile(this, System.currentTimeMillis().toString())
            runOnWorkerThread(EvalStartRunnable(this))
        } else if (flag == 1002) {
            runEngine(this)
        }
    }
}
