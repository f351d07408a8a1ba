/*
 * Shows an app update prompt from an AppUpdateInfo, downloads the APK when the user asks, and
 * hands the saved file to the installer. The caller must set the info with setAppUpdateInfo before
 * the view is created, because initView reads it once to decide which buttons show and what text
 * appears. Tapping update starts an RxHttp download whose progress callbacks swap the button row
 * for a percentage text. On success the saved path goes to installApk; on a missing file or an
 * error, setViewUpdateInfo restores the buttons so the user can try again.
 */
package com.talvatec.funning.android.ui.dialog

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.permissionx.guolindev.PermissionX
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseDialogFragment
import com.talvatec.funning.android.beans.comm.AppUpdateInfo
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.SystemUtils
import com.talvatec.funning.android.utils.TipsToast
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import rxhttp.RxHttp
import rxhttp.wrapper.entity.Progress

class AppUpgradeDialog : BaseDialogFragment() {

    /**
     * Stays null until setAppUpdateInfo is called; while it is null, setViewUpdateInfo leaves the
     * layout's default visibility and the update button does nothing.
     */
    private var mUpdateInfo: AppUpdateInfo? = null

    private lateinit var mTvUpdateContent: AppCompatTextView//app更新内容提示
    private lateinit var mBtnUpdate: AppCompatButton//app更新按钮
    private lateinit var mBtnClose: AppCompatButton//暂不更新按钮
    private lateinit var mLineBtnView: View//按钮直接的分割线
    private lateinit var mTvDownloadProgress: AppCompatTextView//下载进度
    private lateinit var mLlBtn: LinearLayout//两个按钮父控件

    init {
        // A 1080 px wide screen passes 885.6 here; taps outside the dialog do not close it.
        setWidth(UITools.getScreenWidth() * 0.82)
        setOutSideDismiss(false)
    }

    fun setAppUpdateInfo(appUpdateInfo: AppUpdateInfo): AppUpgradeDialog {
        mUpdateInfo = appUpdateInfo
        return this
    }

    override fun initView(rootView: View) {
        mTvUpdateContent = rootView.findViewById(R.id.tvText)
        mLlBtn = rootView.findViewById(R.id.llBtn)
        mBtnUpdate = rootView.findViewById(R.id.btnUpdate)
        mBtnClose = rootView.findViewById(R.id.btnNotUpdate)
        mLineBtnView = rootView.findViewById(R.id.vEmpty)
        mTvDownloadProgress = rootView.findViewById(R.id.tvDownloadProgress)
        setViewUpdateInfo()
    }

    private fun setViewUpdateInfo() {
        mUpdateInfo?.let {
            // Resetting both views here lets the failure paths in downloadApk call this method to
            // bring the button row back after the progress text replaced it.
            mLlBtn.visibility = View.VISIBLE
            mTvDownloadProgress.visibility = View.GONE
            // An updateType of 1 or 3 hides the close button and its divider, so update is the
            // only action left in the row; any other value shows both buttons.
            if(it.updateType == 1 || it.updateType == 3){
                mBtnClose.visibility = View.GONE
                mLineBtnView.visibility = View.GONE
            }else{
                mBtnClose.visibility = View.VISIBLE
                mLineBtnView.visibility = View.VISIBLE
            }

            // Null or empty content clears the text view instead of leaving the layout's
            // placeholder text.
            if (it.updateContent.isNullOrEmpty()) {
                mTvUpdateContent.text = ""
            } else {
                mTvUpdateContent.text = it.updateContent
            }

        }
    }

    override fun initListener() {

        mBtnClose.setOnClickListener(View.OnClickListener { dismiss() })

        mBtnUpdate.setOnClickListener(View.OnClickListener {
            mUpdateInfo?.let {
                downloadApk(it.downloadUrl, it.lastVersionCode, it.lastVersionName)
            }

        })
    }

    /**
     * 权限申请
     */
    fun checkStorePermission() {
        // Requests both storage permissions. If either is refused, a prompt appears whose confirm
        // button calls this method again, so the request repeats until the user grants both; once
        // granted, the download starts with the current update info.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    mUpdateInfo?.let { downloadApk(it.downloadUrl, it.lastVersionCode, it.lastVersionName) }
                } else {
                    HiPromptPopup(myContext)
                        .setMessage(getString(R.string.store_permission_hint))
                        .setPostListener(
                            getString(R.string.confirm),
                            View.OnClickListener { checkStorePermission() }).showPopupWindow()

                }
            }
    }


    private fun downloadApk(apkUrl: String, versionCode: Long, versionName: String) {//apk下载地址
        // For example, versionCode 120 and versionName 2.1.0 save to the temp path followed by
        // gf_release_120_2.1.0.apk, so each version gets its own file name.
        val savePath =
            HiFileUtils.getTempPath() + File.separator + "gf_release_" + versionCode + "_" + versionName + ".apk"
        val apkFile = File(savePath)
        // An existing file at this path is only marked for deletion when the VM exits; the
        // download below still writes to the same path.
        if (apkFile.exists()) {//退出时删除本地apk文件
            apkFile.deleteOnExit()
        }
        RxHttp.get(apkUrl)
            .setAssemblyEnabled(false)
            .asDownload(savePath,
                Consumer<Progress> { progress ->
                    mTvDownloadProgress.post {
                        // Posting to the view moves these changes onto its UI thread; the first
                        // progress event hides the button row and shows the percentage text in its
                        // place.
                        mLlBtn.visibility = View.GONE
                        mTvDownloadProgress.visibility = View.VISIBLE
                        HLog.i("下载进度    " + progress.progress)
                        // progress.progress is shown as a percentage, so a value of 45 reads
                        // 正在下载：45%.
                        mTvDownloadProgress.text = "正在下载：" + progress.progress.toString() + "%"
                    }
                })
            .subscribe(Consumer<String> { path -> // 下载完成后会回调
                if (File(path).exists()) {
                    installApk(path)
                } else {
                    setViewUpdateInfo()//重新显示按钮的状态
                    TipsToast.showWarning(myContext, "下载失败，请重试")
                }
            }, Consumer<Throwable> { throwable ->
                TipsToast.showWarning(myContext, "下载失败，请重试")
                // On error the warning shows and the buttons return, so the same dialog can start
                // a new download.
                setViewUpdateInfo()//重新显示按钮的状态
            })
    }

    /**
     * 安装app包
     */
    private fun installApk(localPath: String) {
        // SystemUtils receives the downloaded file and performs the install.
        SystemUtils.installApk(myContext, File(localPath))
    }


    /**
     * Tells BaseDialogFragment which layout to inflate before initView runs.
     */
    override fun setLayoutResId(): Int = R.layout.dialog_app_upgrade


}
