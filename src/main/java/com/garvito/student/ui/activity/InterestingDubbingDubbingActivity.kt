/*
 * Runs line-by-line video dubbing: it loads one dubbing's detail, lists its lines as rows, and
 * keeps the video looping inside the selected line while the student records it. After the detail
 * arrives, scrolling snaps to a row and makes it fBean, and mVideoProgress holds playback between
 * that line's start and end nodes. When permission code 1001 is granted, recording and evaluation
 * run on a worker thread. The upload with type 1000 then goes to presenter.getDubbing, and
 * onDubbing stores the score and enables commit once every row has a recording. Commit mixes each
 * changed audio fragment, downloads and splices the results, uploads them with type 1001, joins
 * them to the video, submits, and opens the result screen.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvito.student.R
import com.garvito.student.base.BaseActivity
import com.garvito.student.bean.InterestingDubbingDetailBean
import com.garvito.student.bean.InterestingDubbingSubmitBean
import com.garvito.student.bean.PicturesBean
import com.garvito.student.bean.StudyResultBean
import com.garvito.student.contract.IInterestingDubbingDubbingContract
import com.garvito.student.presenter.InterestingDubbingDubbingPresenter
import com.garvito.student.tools.AudioUtils
import com.garvito.student.tools.LanvatiaUtils
import com.garvito.student.tools.Constants
import com.garvito.student.tools.DateUtils
import com.garvito.student.tools.DensityUtil
import com.garvito.student.tools.FileUtils
import com.garvito.student.tools.SoundUtils
import com.garvito.student.tools.UserConfig
import com.garvito.student.tools.download.DownloadManager
import com.garvito.student.tools.event.SplicingEvent
import com.garvito.student.ui.adapter.InterestingDubbingDubbingAdapter
import com.garvito.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.garvito.student.widght.media.VideoPlayerView
import com.lanvatia.aiengine.Engine

import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_interesting_dubbing_dubbing.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Receives the presenter's callbacks through the contract view, and permission grants through
 * onAllow.
 */
class InterestingDubbingDubbingActivity : BaseActivity<InterestingDubbingDubbingPresenter>(),
        IInterestingDubbingDubbingContract.View, BaseActivity.IPermissionsAllowListener {


    /**
     * Set only in onInterestingDubbingDetail. Its audioFragmentList audioUrl values are later
     * overwritten with submitted or uploaded recording URLs, and commit compares them with
     * sourceAudio.
     */
    private lateinit var aBean: InterestingDubbingDetailBean.DataBean
    /**
     * The fragment being worked on. Set to the first line on load and to the snapped row while
     * isClick is true; every score, progress and recording update goes to it.
     */
    lateinit var fBean: InterestingDubbingDetailBean.DataBean.FragmentListBean
    lateinit var mInterestingDubbingDubbingAdapter: InterestingDubbingDubbingAdapter
    private val TAG = InterestingDubbingDubbingActivity::class.java.simpleName
    var handler: Handler? = null
    var mediaPlayer: MediaPlayer? = null
    var isPause: Boolean = false
    /**
     * Adapter index of the row that setData updates; while it is still -1, video completion skips
     * its reset.
     */
    var _clickPos = -1
    /**
     * Stays true only when every row has a non-empty submitAudioUrl; it drives
     * btn_commit.isEnabled.
     */
    private var isEnable: Boolean = true
    var soundUtils: SoundUtils? = null
    var isFinish: Boolean = false
    private var videoPath: String? = null
    private var type: Int? = null
    lateinit var dubbingResult: String
    /**
     * While false, scrolling still snaps but leaves fBean unchanged; onDubbing sets it back to
     * true.
     */
    var isClick: Boolean = true
    lateinit var sentText: String
    /**
     * Original audio fragment URLs in list order, indexed the same way as ToBeSynthesizedAudio
     * during synthesis.
     */
    private var sourceAudio: MutableList<String> = ArrayList()
    /**
     * Compared against sourceAudio to find entries still to mix. Backups holds the same entries,
     * replaced by mixed results and then by local paths for FFmpeg.
     */
    private var ToBeSynthesizedAudio: MutableList<String> = ArrayList()
    private var ToBeSynthesizedAudioBackups: MutableList<String> = ArrayList()
    /**
     * Index of the entry whose mix result onMixAudio is waiting for.
     */
    private var ToBeSynthesizedAudioPosion: Int = -1
    var isSynthesis: Boolean = false
    private var interestingId = -1L
    private var studyId: Long = -1L
    private var taskId: Long = -1L
    private var source: Int = -1
    var height: Int = 0
    /**
     * Row height used by the scroll snapping arithmetic.
     */
    var itemHeight: Int = 0
    var mHandler: Handler? = null
    var isDubbing: Boolean = false
    var timer: Timer? = null
    var task: TimerTask? = null
    var isVideoPlaying: Boolean = false
    lateinit var audioPath: String
    override fun initPresenter() = InterestingDubbingDubbingPresenter(this)

    override fun getLayoutId() = R.layout.activity_interesting_dubbing_dubbing

    /**
     * initView must run first because initClick attaches listeners to the adapter it creates; the
     * detail request in initData comes last.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    //检测音频权限
    fun verifyAudioPermissions() {
        // Request code 1001: once granted, onAllow creates a wav path and starts recording
        // evaluation.
        checkSelfPermission(resources.getString(R.string.mis_record_permission), 1001, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    override fun onStatusBarLoad() = true

    override fun onStatusBarDark() = true

    override fun onTranslucentStatus() = true

    private fun initView() {
        addActivity(this)
        // Every missing extra defaults to -1; source 0 later selects taskId instead of studyId for
        // the returned study id.
        studyId = intent.getLongExtra("objectId", -1)
        taskId = intent.getLongExtra("taskId", -1)
        source = intent.getIntExtra("source", -1)
        interestingId = intent.getLongExtra("id", -1L)
        // Needed for the download and splicing events below; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        if (isPad) {
            initToolbarNav(toolbar)
            tvTitle.text = "配音详情"
            tvTitle.visibility = View.VISIBLE
        } else {
            initToolbarNavWhite(toolbar)
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        // Seeking is turned off on the player because mVideoProgress decides the playback range.
        video_view.setScreenVisible(false)
        video_view.setSeekBarEnable(false)
        soundUtils = SoundUtils.getInstance(this)
        // Player for submitted recordings, separate from the video view.
        mediaPlayer = MediaPlayer()
        mInterestingDubbingDubbingAdapter = InterestingDubbingDubbingAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(LayoutSpacesItemDecoration(this, RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 16f),
                ContextCompat.getColor(this, R.color.transparent)))
        rv.adapter = mInterestingDubbingDubbingAdapter
    }

    private fun initData() {
        presenter.getInterestingDubbingDetail(UserConfig.getClassId(), interestingId, studyId, taskId, source)
        // Request code 1002 leads onAllow to runEngine.
        checkSelfPermission(resources.getString(R.string.mis_read_phone_state_permission), 1002,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private var isScroll = false
    private fun initClick() {
        setOnPermissionsShouldListener(this)
        btn_commit.setOnClickListener(this)
        // Taps on these three child views go to ItemChildClickListener.
        mInterestingDubbingDubbingAdapter.addChildClickViewIds(R.id.ib_voice, R.id.ib_player, R.id.root)
        mInterestingDubbingDubbingAdapter.setOnItemChildClickListener(ItemChildClickListener(this))

        rv.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the first visible row is snapped into place. Example with
                // itemHeight 200 and 5 rows: item 2 with top -150 goes past half a row, so it
                // scrolls by 50 and item becomes 3. Item 0 with top -50 scrolls by -50, bringing
                // that row to the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScroll = true
                    var item = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val itemView = (rv.layoutManager as LinearLayoutManager).findViewByPosition(item)
                    val offset: Int? = itemView?.top

                    // A row whose top is already at 0 needs no snap and keeps the current
                    // fragment.
                    if (offset != 0) {
                        when {
                            Math.abs(offset!!) > itemHeight / 2 && item < aBean.fragmentList!!.size - 1 -> {
                                rv.smoothScrollBy(0, offset + itemHeight)
                                item++
                            }
                            // Reached only when the offset is within half a row, for a middle row.
                            aBean.fragmentList!!.size - 1 > item && item > 0 -> {
                                rv.smoothScrollBy(0, offset - ((item - 1) * itemHeight))
                            }
                            item == 0 -> {
                                rv.smoothScrollBy(0, offset - (itemHeight * item))
                            }
                            item >= aBean.fragmentList!!.size -> {
                                rv.smoothScrollBy(0, offset - itemHeight)
                            }
                            else -> {
                                rv.smoothScrollBy(0, offset)
                            }
                        }
                        println("item================>>>$item")

                        // While a line is dubbed (isClick false) its fragment stays the current one,
                        // so its score and recording reach its own row.
                        if (item < aBean.fragmentList!!.size && isClick) {
                            val mAdapter = recyclerView.adapter as InterestingDubbingDubbingAdapter
                            // The snapped row becomes fBean. The video jumps to its start node,
                            // and the range loop starts 20 ms later.
                            fBean = mAdapter.data[item]
                            video_view?.let {
                                video_view.seekTo(DateUtils.getTimeMillis(fBean.startNode!!).toInt())
                            }
                            if (mHandler == null) {
                                mHandler = Handler(Looper.getMainLooper())
                            }
                            mHandler!!.postDelayed(mVideoProgress, 20)
                        }
                    }
                }
            }
        })

        video_view.setOnPlayStateListener(object : VideoPlayerView.OnPlayStateListener {
            override fun onPlayState(state: Int) {
                // Completion of the video cancels any running evaluation and its timer, ends the
                // dubbing that the timer would have ended, and clears the shown progress of the
                // clicked fragment, once a fragment was clicked.
                if (state == VideoPlayerView.COMPLETED && _clickPos != -1) {
                    aiengine.cancel()
                    timer?.cancel()
                    task?.cancel()
                    isDubbing = false
                    fBean.progress = 0.0
                    mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
                }
            }
        })
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The root layout's height, read once the window has focus and its layout is measured.
            height = cl.measuredHeight
        }
    }

    //进度条更新
    val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            val position = mediaPlayer!!.currentPosition
            val duration = mediaPlayer!!.duration
            if (0 < duration && 627080715 >= duration) {
                // Per-mille progress: 1500 ms into a 6000 ms recording gives 1500*1000/6000 = 250.
                var pos: Int = position * 1000 / duration
                fBean.progress = pos.toDouble()
                fBean.anim = false
                mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
            }
            if (mediaPlayer!!.isPlaying) {
                handler?.postDelayed(this, 20)
            } else {
                handler?.removeCallbacks(this)
            }
        }
    }


    /**
     * Keeps the video inside fBean's line. With start 5000 and end 9000, position 2500 seeks to
     * 5000 because 2500+2000 < 5000. Position 4000 plays on, and 9000 or later seeks back to 5000.
     * It repeats every 20 ms while the video plays.
     */
    val mVideoProgress: Runnable = object : Runnable {
        override fun run() {
            // A video without lines has no fragment to keep playback inside.
            if (!this@InterestingDubbingDubbingActivity::fBean.isInitialized) return
            val currentVideoPos: Long = video_view.currentPosition!!.toLong()
            val end = DateUtils.getTimeMillis(fBean.endNode!!)
            val start = DateUtils.getTimeMillis(fBean.startNode!!)
            if (currentVideoPos + 2000 < start) {
                video_view.seekTo(start.toInt())
            }
            if (currentVideoPos >= end) {
                video_view.seekTo(start.toInt())
            }
            if (video_view.isPlaying!!) {
                mHandler?.postDelayed(this, 20)
            } else {
                mHandler?.removeCallbacks(this)
            }
        }
    }

    /**
     * Plays a recording through the one shared MediaPlayer, creating it if onDestroy has already
     * nulled it.
     */
    fun player(uri: String) {
        if (mediaPlayer != null) {
            // reset returns a used player to the idle state, which setDataSource requires.
            mediaPlayer!!.reset()
        } else {
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer!!.setDataSource(uri)
        // Preparation is asynchronous; playback starts in PlayerPreparedListener.
        mediaPlayer!!.prepareAsync()
        if (handler == null)
            handler = Handler(Looper.getMainLooper())
        mediaPlayer!!.setOnPreparedListener(PlayerPreparedListener(this))
        mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                // When the recording ends, the row's playing state is cleared, the video resumes,
                // and the range loop restarts so the video stays within the line.
                soundUtils?.playEnd()
                fBean.player = false
                fBean.anim = false
                isPause = false
                video_view.start()
                if (handler == null)
                    handler = Handler(Looper.getMainLooper())
                handler!!.postDelayed(mVideoProgress, 20)
                mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
            }
        })
    }

    /**
     * 提交配音信息
     * */
    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        if (v?.id == R.id.btn_commit) {
            // Shows a loading dialog and pauses the video, then rebuilds the audio lists from
            // audioFragmentList, skipping null URLs, and starts synthesis.
            showLoading("正在处理...")
            val isPlaying = video_view.isPlaying!!
            if (isPlaying) {
                video_view.pause()
            }
            // Cleared so that a repeated commit starts from the current fragment URLs.
            ToBeSynthesizedAudio.clear()
            ToBeSynthesizedAudioBackups.clear()

            aBean.audioFragmentList?.let {
                it.forEach {
                    it.audioUrl?.let {
                        ToBeSynthesizedAudioBackups.add(it)
                        ToBeSynthesizedAudio.add(it)
                    }
                }
                synthesisAudio(ToBeSynthesizedAudio)
            }
        }
    }

    /**
     * 合成音频
     * */
    private fun synthesisAudio(audioList: List<String>) {
        // Walks the list in order against sourceAudio. At the first index that differs, it asks
        // the presenter to mix that recording with the original and stops; onMixAudio calls it
        // again. Example with three entries where index 1 differs: mix index 1, the result is
        // stored, the next walk finds all equal, and the final index sets isSynthesis.
        audioList.forEachIndexed { index, s ->
            if (s == sourceAudio[index]) {
                if (index + 1 == audioList.size) {
                    isSynthesis = true
                }
            } else {
                isSynthesis = false
                ToBeSynthesizedAudioPosion = index
                presenter.getMixAudio(s, sourceAudio[index])
                return
            }
        }

        if (isSynthesis) {
            //合并音频成一个成片
            if (ToBeSynthesizedAudioBackups.isNotEmpty() && ToBeSynthesizedAudioBackups.size > 1) {
                // Download type 1000 sends each finished file back through updateProgress.
                AudioUtils.getInstance().downloadAudioFiles(ToBeSynthesizedAudioBackups, 1000)
            } else {
                cancelLoading()
                showToast("暂无可合成音频")
            }
        }
    }


    /**
     * 下载指定音频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProgress(info: DownloadManager.DownloadInfo) {
        // Handles only finished downloads. Type 1000 replaces the first remote entry whose URL
        // ends with the file name by its local path. Type 1002 uploads the file as a recording.
        if (info.downloadStatus == "over") {
            val localPath = FileUtils.getFileBasePath(this) + "/" + info.fileName
            if (1000 == info.type) {
                for (i in ToBeSynthesizedAudioBackups.indices) {
                    if (ToBeSynthesizedAudioBackups[i].startsWith("http://") || ToBeSynthesizedAudioBackups[i].startsWith("https://")) {
                        isFinish = false
                        if (ToBeSynthesizedAudioBackups[i].endsWith(info.fileName)) {
                            ToBeSynthesizedAudioBackups[i] = localPath
                            break
                        }
                    }
                }

                // Every audio has been downloaded once no remote address is left
                var isAllLocal = false
                for (thisUrl: String in ToBeSynthesizedAudioBackups) {
                    if (thisUrl.contains("http://") || thisUrl.contains("https://")) {
                        isAllLocal = false
                        break
                    } else {
                        isAllLocal = true
                    }
                }
                if (isAllLocal) {
                    // Passes runFFmpeg its own list instance, separate from Backups.
                    val cloneUrl: MutableList<String> = ArrayList()
                    for (value: String in ToBeSynthesizedAudioBackups) {
                        cloneUrl.add(value)
                    }
                    AudioUtils.getInstance().runFFmpeg(this, cloneUrl)
                }


            } else if (1002 == info.type) {
                // The value set here is overwritten, since postFile sets type to 1000 before
                // uploading.
                type = 0
                postFile(localPath, 1000)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplicingEvent(event: SplicingEvent) {
        // The spliced audio is uploaded with type 1001, so postFilesSuccess joins it to the video.
        postFile(event.audioPath, 1001)
    }

    override fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean) {
        aBean = result
        // fBean must be set before the progress runnables or child clicks read it; a video without
        // lines shows the no-data view below.
        result.fragmentList?.firstOrNull()?.let { fBean = it }
        // Once the video is prepared, it starts playing and the range loop begins.
        video_view.setVideoPath(aBean.videoUrl!!)
        video_view.setOnPreparedListener(object : VideoPlayerView.OnPreparedListener {
            override fun onPrepared() {
                isVideoPlaying = true
                if (mHandler == null) {
                    mHandler = Handler(Looper.getMainLooper())
                }
                mHandler!!.postDelayed(mVideoProgress, 20)
                video_view.start()
            }
        })
        result.fragmentList?.let {
            if (it.isNotEmpty()) {
                sourceAudio.clear()
                rv.visibility = VISIBLE
                view_no_message.visibility = GONE
                val fragmentListBean: MutableList<InterestingDubbingDetailBean.DataBean.FragmentListBean> = ArrayList()
                it.forEach {
                    // Both branches do the same thing: every fragment is kept with its progress
                    // reset to 0.
                    if (it.submitAudioUrl == null || it.submitAudioUrl!!.isEmpty()) {
                        it.progress = 0.0
                        fragmentListBean.add(it)
                    } else {
                        it.progress = 0.0
                        fragmentListBean.add(it)
                    }

                    // For each line, every audio URL is appended to sourceAudio before it is
                    // replaced. The first entries therefore hold the original URLs in list order,
                    // and these are the entries synthesisAudio reads by index.
                    for (i in aBean.audioFragmentList!!.indices) {
                        aBean.audioFragmentList!![i].audioUrl?.let {
                            sourceAudio.add(it)
                        }
                        // The audio fragment matching this fragment's startNode takes the
                        // submitted recording URL. That URL is what synthesisAudio later compares
                        // against sourceAudio.
                        if (aBean.audioFragmentList!![i].startNode == it.startNode) {
                            aBean.audioFragmentList!![i].audioUrl = it.submitAudioUrl
                        }
                    }

                }

                // return@forEach only skips to the next row; once one row lacks a recording,
                // isEnable stays false.
                fragmentListBean.forEach {
                    if (it.submitAudioUrl == null || it.submitAudioUrl!!.isEmpty()) {
                        isEnable = false
                        return@forEach
                    }
                }
                btn_commit.isEnabled = isEnable

                // The adapter gets its own copy of the rows.
                mInterestingDubbingDubbingAdapter.setNewInstance(fragmentListBean.toMutableList())

                val thisData = mInterestingDubbingDubbingAdapter.data
                // For each row with a submitted recording, the same MediaPlayer is reset, pointed
                // at that URL and prepared. DubbingDetailPreparedListener receives the list and
                // the row index.
                for (i in thisData.indices) {
                    if (thisData[i].submitAudioUrl == null || thisData[i].submitAudioUrl!!.isEmpty()) {

                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer!!.reset()
                        } else {
                            mediaPlayer = MediaPlayer()
                        }

                        mediaPlayer!!.setDataSource(thisData[i].submitAudioUrl)
                        mediaPlayer!!.prepareAsync()
                        mediaPlayer!!.setOnPreparedListener(DubbingDetailPreparedListener(thisData, i, this))

                    }
                }
            } else {
                rv.visibility = GONE
                view_no_message.visibility = VISIBLE
            }
        }
    }

    override fun onDubbing(result: StudyResultBean.DataBean) {
        // The returned study id replaces taskId when source is 0 and studyId otherwise. Both are
        // sent again when submitting.
        if (source == 0) {
            taskId = result.id
        } else {
            studyId = result.id
        }

        // The score, recording URL and red words go to fBean, and only the row at _clickPos is
        // redrawn.
        fBean.score = result.score
        fBean.anim = true
        fBean.submitAudioUrl = result.audioUrl
        fBean.redWordList = result.redWordList

        mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
        // Stops at the first row without a recording. For rows [url, null, url], isEnable ends
        // false and commit stays disabled.
        for (it in mInterestingDubbingDubbingAdapter.data) {
            if ((it.submitAudioUrl == null || it.submitAudioUrl!!.isEmpty())) {
                isEnable = false
                break
            } else {
                isEnable = true
            }
        }
        btn_commit.isEnabled = isEnable
        isClick = true
    }

    override fun onJoinVideo(result: String) {
        showToast("提交成功")
        // Sends the joined video id together with the ids kept from onDubbing.
        presenter.getSubmitDubbing(taskId, studyId, result)
    }

    override fun onSubmitDubbing(result: InterestingDubbingSubmitBean.DataBean) {
        startActivity(Intent(this, StudyResultActivity::class.java)
                .putExtra("score", result.score)
                .putExtra("share_url", result.shareUrl)
                .putExtra("video_url", result.videoUrl)
                .putExtra("video_img", aBean.coverPicUrl)
                .putExtra("id", result.id)
                .putExtra("type", Constants.StudyType.DUBBING.value)
                .putExtra("name", aBean.name)
                .putExtra("source", intent.getIntExtra("source", -1)))
        // Homework entries (source 0) also close the homework detail screen before this one
        // finishes.
        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(InterestingDubbingDetailActivity::class.java)
        finishActivity(this)
    }

    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>) {
        // Type 1000 is a line recording. The video resumes if paused, and the uploaded URL
        // replaces the audio fragment URL with the same start node as fBean. That URL then differs
        // from sourceAudio, so commit mixes it. Only the first uploaded file is read.
        if (type == 1000) {
            if (!video_view.isPlaying!!) {
                video_view.start()
                if (mHandler == null) {
                    mHandler = Handler(Looper.getMainLooper())
                }
                mHandler!!.postDelayed(mVideoProgress, 20)
            }
            aBean.audioFragmentList!!.let {
                for (i in it.indices) {
                    if (it[i].startNode == fBean.startNode) {
                        aBean.audioFragmentList?.get(i)?.audioUrl = result[0].url
                    }
                }
            }
            // dubbingResult must already hold the evaluation result of this recording.
            presenter.getDubbing(source, taskId, UserConfig.getClassId(), studyId, fBean.id, result[0].url, dubbingResult)
        } else if (type == 1001) {
            cancelLoading()
            aBean.videoUrl?.let {
                presenter.getJoinVideo(result[0].url!!, it)
            }
        }
    }


    /**
     * Reached after presenter.getMixAudio returns the mixed file for ToBeSynthesizedAudioPosion.
     */
    override fun onMixAudio(result: String) {
        // Replaces the mixed entry at the index saved by synthesisAudio, and marks that entry as
        // matching its original, so the next walk passes it and the indexes of all lists stay
        // the same.
        ToBeSynthesizedAudioBackups[ToBeSynthesizedAudioPosion] = result
        ToBeSynthesizedAudio[ToBeSynthesizedAudioPosion] = sourceAudio[ToBeSynthesizedAudioPosion]
        synthesisAudio(ToBeSynthesizedAudio)
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onStop() {
        super.onStop()
        video_view.stop()
    }

    override fun onDestroy() {
        // The evaluation engine and the recording timer are stopped before the rest of the teardown.
        timer?.cancel()
        aiengine.destroy()
        super.onDestroy()
        // Callbacks are removed before release so that mUpdateProgress does not run against a
        // released or nulled player.
        if (mediaPlayer != null) {
            handler?.removeCallbacks(mUpdateProgress)
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        soundUtils?.onDestroy()
        EventBus.getDefault().unregister(this)
        video_view.stop()
        // Pairs with native_profileBegin in initView.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }

    override fun onAllow(flag: Int) {
        // Flag 1001 names a new wav file after the current time in milliseconds and starts
        // evaluation off the main thread. Flag 1002 starts the engine.
        if (flag == 1001) {
            audioPath = LanvatiaUtils.get().getWavFile(this, System.currentTimeMillis().toString())
            runOnWorkerThread(DubbingEvalStartRunnable(this))
        } else if (1002 == flag) {
            runEngine(this)
        }
    }

    /**
     * The type field tells postFilesSuccess which step follows: 1000 evaluation submission, 1001
     * video joining.
     */
    private fun postFile(path: String, type: Int) {
        this.type = type
        videoPath = path
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // Sent as the single multipart part "files", under the file's own name.
        builder.addFormDataPart("files", file.name, requestBody)
        presenter.postFiles(builder.build().parts())
    }

}
