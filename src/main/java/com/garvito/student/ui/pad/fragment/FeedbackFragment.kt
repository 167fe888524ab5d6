/*
 * Collects a feedback category, up to 200 characters of text and up to nine photos, then submits
 * them through the presenter. photos holds image paths in the order chosen, with "1" as its last
 * entry while there is room for more, and selectMediaList holds the matching LocalMedia at the
 * same indexes. On submit, any photos are uploaded first as multipart parts. The presenter then
 * calls postFiles with their URLs, which are joined into files before commit sends classify,
 * content and files. onFeedBack closes the screen once the feedback is accepted.
 */
package com.garvito.student.ui.pad.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.garvito.student.R
import com.garvito.student.base.BaseFragment
import com.garvito.student.bean.PicturesBean
import com.garvito.student.contract.IFeedBackContract
import com.garvito.student.presenter.FeedbackPresenter
import com.garvito.student.ui.adapter.AddPhotoAdapter
import com.garvito.student.widght.CustomRadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvito.student.tools.DialogUtils
import com.garvito.student.tools.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.fragment_feedback_pad.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackFragment : BaseFragment<FeedbackPresenter>(), IFeedBackContract.View {

    private var adapter: AddPhotoAdapter? = null
    /**
     * This same list is handed to the adapter, so edits here show up after notifyDataSetChanged.
     */
    var photos: ArrayList<String> = arrayListOf()
    /**
     * Index i here matches photos[i] for every real photo, so preview and delete can use the same
     * position in both lists.
     */
    var selectMediaList: ArrayList<LocalMedia> = arrayListOf()
    /**
     * Counts real photos only: the placeholder is re-added just while fewer than max paths are
     * held.
     */
    var max = 9//最多可以添加的图片数量
    /**
     * Category sent with the feedback, 1 to 4; the default 1 matches rb_use.
     */
    private var classify = 1
    /**
     * Comma-separated URLs of uploaded photos, or empty when none are attached.
     */
    private var files = ""

    companion object {
        fun get(): FeedbackFragment {
            return FeedbackFragment()
        }
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        initClick()
    }

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

    private fun initClick() {
        btn_commit.setOnClickListener(this)
        rg.setOnCheckedChangeListener(object : CustomRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: CustomRadioGroup?, checkedId: Int) {
                // Any checked id other than the three listed maps to 4.
                classify = when (checkedId) {
                    R.id.rb_use -> 1
                    R.id.rb_content -> 2
                    R.id.rb_tort -> 3
                    else -> 4
                }
            }
        })
        edt_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Longer text is not blocked here; the counter only turns red, and commit
                    // rejects it.
                    if (s.length > 200) {
                        tv_input_count.setTextColor(Color.RED)
                    } else {
                        tv_input_count.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.textColor
                            )
                        )
                    }
                    // For example, 57 typed characters show "57/200".
                    tv_input_count.text = "${s.length}/200"

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    private fun initData() {
        rv_photo.visibility = View.VISIBLE
        max = 9
        // "1" is the placeholder entry for the add-photo cell
        photos.add("1")
        // Photos are shown in a three-column grid.
        rv_photo.layoutManager = GridLayoutManager(context, 3)
        adapter = AddPhotoAdapter()
        rv_photo.adapter = adapter
        // Only taps on these two child views reach the listener below.
        adapter?.addChildClickViewIds(R.id.iv_plus, R.id.iv_delete)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                if (view.id == R.id.iv_plus) {
                    // Tapping the placeholder cell opens the source dialog; tapping a real photo
                    // previews it.
                    if (photos[i] == "1") {
                        DialogUtils.getInstance().getPhotoDialog(context,
                            object : DialogUtils.StringCallBack {
                                override fun onCallBack(s: String?, position: Int) {
                                    // Dialog position 1 opens the gallery; any other position
                                    // opens the camera.
                                    if (position == 1) {
                                        PictureSelector.create(this@FeedbackFragment)
                                            .openGallery(PictureMimeType.ofImage())
                                            .isAndroidQTransform(true)
                                            .imageEngine(GlideEngine.get())
                                            .maxSelectNum(max - photos.size + 1)
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .isPreviewImage(true)
                                            .isCamera(false)
                                            .forResult(PictureConfig.CHOOSE_REQUEST)
                                    } else {
                                        PictureSelector.create(this@FeedbackFragment)
                                            .openCamera(PictureMimeType.ofImage())
                                            .isAndroidQTransform(true)
                                            .imageEngine(GlideEngine.get())
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .isPreviewImage(true)
                                            .forResult(PictureConfig.REQUEST_CAMERA)
                                    }


                                }
                            }).show()
                    } else {
                        // Preview starts at i in selectMediaList, which lines up because both
                        // lists share indexes.
                        PictureSelector.create(this@FeedbackFragment).themeStyle(0)
                            .openExternalPreview(i, selectMediaList)
                    }
                } else if (view.id == R.id.iv_delete) {
                    // Both lists lose the same index so they stay aligned.
                    selectMediaList.removeAt(i)
                    photos.removeAt(i)
                    // When the list was full (9 photos, no placeholder), removing one brings the
                    // add cell back; if "1" is already last, nothing is added.
                    if (photos[photos.size - 1] != "1") {
                        photos.add("1")
                    }
                    // adapter here is the listener parameter, which shadows the field of the same
                    // name.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        // Binds the photos list itself, so later changes to it reach the grid.
        adapter?.setNewInstance(photos)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or capture leaves both lists unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The dialog opens only from the placeholder, which is last, so this drops it
                    // before the new paths are appended.
                    photos.removeAt(photos.size - 1)
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    for (i in 0 until selectList.size) {
                        // On Android Q and later, androidQToPath is used, as
                        // isAndroidQTransform(true) was requested; older versions use path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photos.add(selectList[i].androidQToPath)
                        } else {
                            photos.add(selectList[i].path)
                        }
                        selectMediaList.add(selectList[i])
                    }
                    // The placeholder returns only while fewer than max paths are held.
                    if (photos.size < max) {
                        photos.add("1")
                    }
                    adapter?.notifyDataSetChanged()
                }
                PictureConfig.REQUEST_CAMERA -> {
                    // Same steps as the gallery branch: drop the placeholder, append the results,
                    // then restore it if there is room.
                    photos.removeAt(photos.size - 1)
                    val images = PictureSelector.obtainMultipleResult(data)
                    for (i in 0 until images.size) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photos.add(images[i].androidQToPath)
                        } else {
                            photos.add(images[i].path)
                        }
                        selectMediaList.add(images[i])
                    }

                    if (photos.size < max) {
                        photos.add("1")
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_commit -> {
                // A size above 1 means at least one real photo, since an empty selection is just
                // ["1"].
                if (photos.size > 1) {
                    val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    for (bean in photos) {
                        // Skips the placeholder entry.
                        if (bean == "1") continue
                        val file = File(bean)
                        val requestBody = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file
                        )
                        // Every photo goes under the same part name "files".
                        builder.addFormDataPart("files", file.name, requestBody)
                    }
                    // Only uploads here; commit runs later from postFiles.
                    presenter.postFiles(builder.build().parts())
                } else {
                    // No photo now: URLs of an earlier upload are not sent.
                    files = ""
                    commit()
                }
            }
        }
    }

    override fun onFeedBack() {
        showToast("提交成功")
        onBackPressedSupport()
    }

    override fun postFiles(result: PicturesBean) {
        files = ""
        // For URLs a and b, this builds "a,b," and the next line trims it to "a,b".
        for (bean: PicturesBean.ResultBean in result.data) {
            files += "${bean.url},"
        }
        files = files.substring(0, files.length - 1)
        commit()
    }

    /**
     * The text is checked only here, so with photos attached this runs after the upload returns.
     */
    private fun commit() {
        val content = edt_content.text.toString()
        // Only a zero-length string is rejected; whitespace-only text passes.
        if (content.isEmpty()) {
            showToast("反馈内容不能为空")
            return
        }
        if (content.length > 200) {
            showToast("反馈内容不能超过200字")
            return
        }
        // The last category chosen and the current files are sent together.
        presenter.getFeedBack(classify, content, files)
    }


    private fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback_pad
    }

}
