/*
 * Previews a document, either a local file or one downloaded from a URL, with the Tencent TBS
 * reader. openFile in the companion packs the url, name and extension into the launch bundle.
 * initBundle reads them and closes the screen on a missing url or name, and initData fills in an
 * empty extension from the name. A path that exists on disk is opened directly. Otherwise the file
 * is downloaded into the app's file folder and mFileUrl is switched to the local path before
 * opening. Opening tries the embedded TbsReaderView first and falls back to QbSdk's external
 * viewer.
 */
package com.talvatec.funning.android.ui.activity.comm.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout

import com.rxjava.rxlife.RxLife
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.ValueCallback
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.utils.FileCategoryIconUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils

import java.io.File

import org.json.JSONObject

import rxhttp.RxHttp

/**
 * 文件预览
 *         文件路径：  url: String,
 *         文件名：    name: String,
 *         文件后缀：  ext: String
 */
class FilePreviewActivity : BaseActivity(), TbsReaderView.ReaderCallback {


    companion object {


        /**
         * The bundle keys url, name and ext must match those read in initBundle; a null fileSuffix
         * makes initData derive the extension from fileName.
         */
        fun openFile(context: Context, fileUrl: String, fileName: String, fileSuffix: String?) {
            val hIntent = Intent(context, FilePreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", fileUrl)
            bundle.putString("name", fileName)
            bundle.putString("ext", fileSuffix)
            hIntent.putExtra("bundle", bundle)
            context.startActivity(hIntent)
        }


    }


    /**
     * 文件下载的链接
     * 本地文件的存储地址
     */
    private lateinit var mFileUrl: String

    /**
     * 文件的 官名
     */
    private lateinit var mFileName: String


    /**
     * 文件的后缀
     */
    private var mFileType: String? = null

    /**
     * Created in initView and stopped in onDestroy.
     */
    private lateinit var mTbsReaderView: TbsReaderView

    override fun initBundle(bundle: Bundle) {
        mFileUrl = bundle.getString("url", "")
        mFileName = bundle.getString("name", "")

        if (TextUtils.isEmpty(mFileUrl) || TextUtils.isEmpty(mFileName)) {
            showBundleError()
            finish()
        } else {
            mFileType = bundle.getString("ext", "")
        }
    }

    override fun setLayoutResId(): Int = R.layout.activity_file_preview

    override fun initToolBar() {
        setPageTitle(mFileName)
    }

    override fun initView() {
        mTbsReaderView = TbsReaderView(this, this)
        findViewById<RelativeLayout>(R.id.rlRoot).addView(mTbsReaderView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun initData() {

        HLog.i("文件预览  -----    文件链接：$mFileUrl    后缀：  $mFileType")

        if (TextUtils.isEmpty(mFileType)) {
            mFileType = FileCategoryIconUtils.getFileSuffix(mFileName)
        }

        // mFileUrl holds either a local path or a remote link; it is treated as a download URL
        // only when no file exists at that path.
        if (File(mFileUrl).exists()) {
            openFile()
        } else {
            downloadFile()
        }

    }

    private fun downloadFile() {
        val saveDirPath = "${HiFileUtils.getWxFilePath(this)}${File.separator}"
        val fileSavePath = "$saveDirPath$mFileName"

        // Rejects names that resolve outside the save folder: a name such as ../x.pdf makes the
        // canonical parent differ from the folder, so the screen closes without downloading.
        if (File(fileSavePath).canonicalFile.parentFile != File(saveDirPath).canonicalFile) {
            showTipToastWarning("打开文件失败！")
            finishActivity()
            return
        }

        // A file already saved under this name is opened again without downloading.
        if (File(fileSavePath).exists()) {
            mFileUrl = fileSavePath
            openFile()
            return
        }

        // Shows a loading dialog while downloading, binds the request to this activity's lifecycle
        // through RxLife, and delivers the result on the main thread.
        RxHttp.get(mFileUrl)
            .asDownload(fileSavePath)
            .doOnSubscribe { showLoading() }
            .doFinally { hideLoading() }
            .to(RxLife.toMain(this))
            .subscribe({ path: String ->
                if (File(path).exists()) {
                    mFileUrl = path
                    openFile()
                } else {
                    showTipToastWarning("打开文件失败！")
                    finishActivity()
                }
            }, { e: Throwable ->
                showTipToastWarning("打开文件出现错误！")
                finishActivity()
            })
    }

    private fun openFile() {

        val tempPathFile: File = HiFileUtils.getTbsReaderTemp()

        // preOpen decides from the extension whether the embedded reader can show this type. If
        // not, the file is handed to QbSdk with local set to true and a menuData JSON carrying
        // this app's package name.
        if (mTbsReaderView.preOpen(mFileType, false)) {
            val bundle = Bundle()
            bundle.putString(TbsReaderView.KEY_FILE_PATH, mFileUrl)
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, tempPathFile.absolutePath)
            mTbsReaderView.openFile(bundle)
        } else {
            val params: HashMap<String, String> = HashMap()
            params["local"] = "true"

            val bundle = JSONObject()
            bundle.put("pkgName", applicationContext.packageName)

            params["menuData"] = bundle.toString()

            /*加载本地文件*/
            val isOpen = QbSdk.startQbOrMiniQBToLoadUrl(this, mFileUrl, params, ValueCallback<String> { qbs ->
                HLog.i("文件预览  -----  qbs     $qbs")
            })

            // The result of the fallback open is only logged; nothing is shown to the user when it
            // fails.
            HLog.i("文件预览  -----  isOpen     $isOpen")
        }

    }

    override fun onCallBackAction(code: Int?, data: Any?, extra: Any?) {
        HLog.i("文件预览  -----   TBSReader 回调  p0: $code   p1:  $data   p2: $extra")
    }

    /**
     * The reader view is stopped before the activity's own teardown.
     */
    override fun onDestroy() {
        mTbsReaderView.onStop()
        super.onDestroy()
    }

}
