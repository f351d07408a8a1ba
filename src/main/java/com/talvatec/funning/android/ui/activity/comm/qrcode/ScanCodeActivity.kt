/*
 * Runs a camera scanner for QR codes with czxing's ScanView and forwards any decoded text to
 * QRCodeParseHelper. initView loads the default beep, limits decoding to QR_CODE, styles the scan
 * box and registers this activity as the ScanListener. The camera is opened and scanning started
 * in onResume, and both are stopped in reverse order in onPause, so the camera is held only while
 * the screen is in the foreground. A scan result plays the sound, hands non-empty text to the
 * parser and closes the screen. onDestroy frees the view and the sound pool.
 */
package com.talvatec.funning.android.ui.activity.comm.qrcode

import android.os.Vibrator
import android.text.TextUtils
import android.widget.FrameLayout
import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.helper.QRCodeParseHelper
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.ScanCodeAtContract
import com.talvatec.funning.android.ui.activity.comm.mvp.model.ScanCodeAtModel
import com.talvatec.funning.android.ui.activity.comm.mvp.presenter.ScanCodeAtPresenter
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.util.BarCodeUtil
import me.devilsen.czxing.util.SoundPoolUtil
import me.devilsen.czxing.view.ScanListener
import me.devilsen.czxing.view.ScanView

/**
 * Function: 二维码扫描
 */
class ScanCodeActivity : BaseMvpActivity<ScanCodeAtModel, ScanCodeAtContract.View, ScanCodeAtPresenter>(), ScanCodeAtContract.View,ScanListener {

    override fun createPresenter(): ScanCodeAtPresenter = ScanCodeAtPresenter(this,ScanCodeAtModel(),this)

    /**
     * Created in initView and released in onDestroy. The safe calls make play and release do
     * nothing if initView never ran.
     */
    private var mSoundPool: SoundPoolUtil? = null

    override fun setLayoutResId(): Int = R.layout.activity_scan_code
    override fun useToolbar(): Boolean = false

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(findViewById<FrameLayout>(R.id.flToolbarRoot))
            .statusBarDarkFont(true)
            .fullScreen(true)
            .init()
    }

    override fun initView() {
        // 铃声初始化
        mSoundPool = SoundPoolUtil()
        mSoundPool?.loadDefault(this)
        //设置扫码类型，默认为二维码格式
        findViewById<ScanView>(R.id.scanView).setBarcodeFormat(BarcodeFormat.QR_CODE)
        // czxing 提供的扫码系列样式设置
        findViewById<ScanView>(R.id.scanView).getScanBox().let {
            // The box's top offset is 100dp converted to pixels and negated. The border is 60% of
            // the screen width, truncated, e.g. 648px on a 1080px screen.
            it.setBoxTopOffset(-BarCodeUtil.dp2px(myContext, 100f))
            it.setBorderSize((UITools.getScreenWidth()* 0.6).toInt())
            it.setMaskColor(UITools.getColor(R.color.transparent))
            it.setCornerColor(UITools.getColor(R.color.colorAccent))
            // Three scan-line colors are passed in this order.
            val lineColors = ArrayList<Int>()
            lineColors.add(UITools.getColor(R.color.scan_line_1))
            lineColors.add(UITools.getColor(R.color.scan_line_2))
            lineColors.add(UITools.getColor(R.color.scan_line_3))
            it.setScanLineColor(lineColors)
            it.setScanNoticeText("将二维码放入扫描框")
        }
        // 每次扫描的回调，按需使用
        findViewById<ScanView>(R.id.scanView).setScanListener(this)
    }


    /**
     * The screen closes after every callback, even when the result is empty. runOnUiThread runs
     * finishActivity directly on the main thread and posts it otherwise.
     */
    override fun onScanSuccess(result: String, format: BarcodeFormat) {
        // 播放声音
        mSoundPool?.play()
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (!TextUtils.isEmpty(result)) {
            // 扫码成功
            HLog.i("扫码结果 ：   $result      格式： $format")
            // 处理数据
            QRCodeParseHelper.getINSTANCE().parseQrCode(this,result)
        }
        // 停止识别
        runOnUiThread { finishActivity() }
    }

    override fun onResume() {
        super.onResume()
        // The camera must be open before scanning starts.
        findViewById<ScanView>(R.id.scanView).openCamera()
        findViewById<ScanView>(R.id.scanView).startScan()
    }

    override fun onPause() {
        super.onPause()
        // Scanning stops before the camera closes, which is the reverse of onResume.
        findViewById<ScanView>(R.id.scanView).stopScan()
        findViewById<ScanView>(R.id.scanView).closeCamera()
    }

    override fun onDestroy() {
        // The view and the sound pool are freed before super.onDestroy.
        findViewById<ScanView>(R.id.scanView).onDestroy()
        mSoundPool?.release()
        super.onDestroy()
    }

    // 震动提示
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onOpenCameraError() {

    }


}
