/*
 * Lets the user pick up to nine files and hands them back to the caller as an ArrayList of File
 * under the "file_list" extra with RESULT_OK. initData starts loadWxFile, which lists plain files
 * from HiFileUtils.getWxFilePath on a worker thread into mFileList and then gives that list to
 * WxFileAdapter on the UI thread. Each row tap toggles the file in mSelectData, relabels the
 * toolbar button with the count and pushes the selection to the adapter. The rlMemoryFiles row
 * instead opens FilePickerManager, and that result is returned directly without touching
 * mSelectData.
 */
package com.talvatec.funning.android.ui.activity.comm.file

import android.app.Activity
import android.content.Intent
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.UITools

import java.io.File

import kotlin.concurrent.thread

import me.rosuh.filepicker.bean.FileItemBeanImpl
import me.rosuh.filepicker.config.AbstractFileFilter
import me.rosuh.filepicker.config.FilePickerManager

/**
 * 名称：微信文件选择
 * 文件名：FileSelectorActivity
 */
class FileSelectorActivity : BaseActivity() {
    /**
     * Toolbar menu view reused as the confirm button; it is assigned only when getTvToolbarMenu()
     * is non-null, yet both the row-click handler and initListener read it.
     */
    private lateinit var mTvOk: AppCompatTextView
    /**
     * Passed to the adapter's constructor and filled by loadWxFile, which skips files already
     * present (File equality compares paths).
     */
    val mFileList = ArrayList<File>()

    private lateinit var mFileAdapter: WxFileAdapter

    /**
     * Current selection in tap order, kept at no more than 9 entries by the click handler and sent
     * as the result.
     */
    private val mSelectData = ArrayList<File>()

    override fun initToolBar() {
        getTvToolbarMenu()?.let {
            mTvOk = it
            mTvOk.setText(R.string.confirm)
            mTvOk.setBackgroundResource(R.drawable.selector_chatting_btn_send)
            mTvOk.setTextColor(UITools.getColor(R.color.white))
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_file_selector
    }

    override fun initView() {
        mFileAdapter = WxFileAdapter(mFileList)
        findViewById<RecyclerView>(R.id.rvList).adapter = mFileAdapter
        // Example: with 9 files selected, tapping a new one warns and returns before the label and
        // adapter are updated, while tapping a selected one removes it and leaves 8.
        mFileAdapter.setOnItemClickListener { _, _, position ->
            val file = mFileAdapter.getItem(position)
            if (mSelectData.contains(file)) {
                mSelectData.remove(file)
            } else {
                if (mSelectData.size == 9 || mSelectData.size > 9) {
                    showTipToastWarning("最多可选择9个文件")
                    return@setOnItemClickListener
                } else {
                    mSelectData.add(file)
                }
            }
            // With 3 selected the label is select_ok_size_x formatted with 3, and it falls back to
            // the plain confirm text at zero.
            mTvOk.text = if (mSelectData.size == 0)
                getString(R.string.confirm)
            else
                getString(R.string.select_ok_size_x, mSelectData.size)
            // The adapter keeps its own copy of the selection and rebinds only the tapped row, the
            // only row whose checked state changed.
            mFileAdapter.setSelectData(mSelectData, position)
        }
    }

    override fun initListener() {
        // An empty selection only shows a warning, and no result is set.
        mTvOk.setOnClickListener {
            if (mSelectData.size == 0) {
                showTipToastWarning("请选择发送文件")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("file_list", mSelectData)
            setResult(Activity.RESULT_OK, intent)
            finishActivity()
        }
        findViewById<RelativeLayout>(R.id.rlMemoryFiles).setOnClickListener {
            // The picker allows at most 9 files, hides hidden files and applies filePickerFilter,
            // and its result comes back in onActivityResult under request code 10401.
            FilePickerManager.from(this)
                .maxSelectable(9)
                .filter(filePickerFilter)
                .showHiddenFiles(false)
                .forResult(10401)
        }
    }

    override fun initData() {
        loadWxFile()
    }

    /**
     * Runs on a background thread, so the adapter update is posted with runOnUiThread.
     */
    private fun loadWxFile() = thread {
        HLog.d("微信文件  数量----------------     ${HiFileUtils.getWxFilePath(this)}")
        val directoryFile = File(HiFileUtils.getWxFilePath(this))
        // listFiles() can return null, so both calls are null-guarded, and a missing or empty
        // directory leaves the adapter unchanged.
        if (directoryFile.exists() && directoryFile.listFiles()?.isNotEmpty() == true) {
            for (file in directoryFile.listFiles() ?: emptyArray()) {
                // Only top-level files are taken, and subdirectories are not descended into.
                if (!file.isDirectory) {
                    if (!mFileList.contains(file)) {
                        mFileList.add(file)
                    }
                }
            }
            runOnUiThread {
                mFileAdapter.setNewInstance(mFileList)
                HLog.d("微信文件  数量----------------     ${mFileList.size}")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Picked path strings become File objects and are returned as the result, so the
            // in-list selection is ignored.
            if (requestCode == 10401) {
                val list = FilePickerManager.obtainData()
                val files = ArrayList<File>()
                list.forEach {
                    files.add(File(it))
                }
                val intent = Intent()
                intent.putExtra(
                    "file_list",
                    files
                )
                setResult(Activity.RESULT_OK, intent)
                finishActivity()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Keeps entries under 10 * 1024 * 1024 = 10,485,760 bytes, so a 12 MB file is hidden, and a
     * path File.length() can't read reports 0 and is kept.
     */
    private val filePickerFilter = object : AbstractFileFilter() {
        override fun doFilter(listData: ArrayList<FileItemBeanImpl>): ArrayList<FileItemBeanImpl> {
            val result = ArrayList<FileItemBeanImpl>()
            listData.forEach {
                val filePath = it.filePath
                val f = File(filePath)
                //限制小文件显示
                if (f.length() < (10 * 1024 * 1024)) {
                    result.add(it)
                }
            }
            return result
        }
    }
}
