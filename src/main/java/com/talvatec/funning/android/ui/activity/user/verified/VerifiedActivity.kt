/*
 * Collects a real name and ID card number, then a face photo, and hands them with an OCR access
 * token to the presenter for verification. The token is requested when the view is set up and kept
 * in mAccessToken. The two fields can be typed or filled by photographing the card front and
 * running ID card recognition on the saved image. Both camera screens return through
 * onActivityResult, told apart by the two request codes in the companion object.
 */
package com.talvatec.funning.android.ui.activity.user.verified

import android.content.Intent
import android.text.TextUtils
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.Word
import com.baidu.ocr.ui.camera.CameraActivity
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.user.mvp.contract.VerifiedContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.VerifiedModel
import com.talvatec.funning.android.ui.activity.user.mvp.presenter.VerifiedPresenter
import com.talvatec.funning.android.utils.FileUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.RegexUtils
import kotlinx.android.synthetic.main.activity_verified.*
import java.io.File

/**
 * 实人认证
 **/
class VerifiedActivity :
    BaseMvpActivity<VerifiedModel, VerifiedContract.View, VerifiedPresenter>(),
    VerifiedContract.View {

    companion object {
        const val FACE_COLLECTION: Int = 10264
        const val SCAN_ID_CARD: Int = 10265
    }

    /**
     * Null until the token request in initOcrSdk succeeds; a face result is only sent once it is
     * set.
     */
    private var mAccessToken: String? = null

    override fun initToolBar() {
        setPageTitle(R.string.verified)
    }

    override fun initView() {
        initOcrSdk()
    }

    override fun createPresenter(): VerifiedPresenter {
        return VerifiedPresenter(this, VerifiedModel(), this)
    }

    /**
     * The request is asynchronous: onResult stores the token, while onError only logs, leaving
     * mAccessToken null.
     */
    private fun initOcrSdk() {
        OCR.getInstance(this)
            .initAccessToken(object : OnResultListener<AccessToken> {
                override fun onResult(accessToken: AccessToken) {
                    mAccessToken = accessToken.accessToken
                    HLog.i("百度实人认证  accessToken： ***")
                }

                override fun onError(error: OCRError?) {
                    HLog.i("百度实人认证  onError： ${error?.message}   ")
                }
            }, applicationContext
            )
    }

    override fun initListener() {
        btnNext.setOnClickListener {
            // Checks run in order, empty name, empty number, then number format; the first that
            // fails shows its hint and ends the click, so the face capture starts only with both
            // fields filled and the number accepted by RegexUtils.checkIdCard.
            if (TextUtils.isEmpty(etName.strText)) {
                var string = getString(R.string.input_real_name_hint)
                showTipToastSuccess(string)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etNumber.strText)) {
                var string = getString(R.string.input_id_card_number_hint)
                showTipToastSuccess(string)
                return@setOnClickListener
            }
            if (!RegexUtils.checkIdCard(etNumber.strText)) {
                var string = getString(R.string.input_id_card_number_error_hint)
                showTipToastSuccess(string)
                return@setOnClickListener
            }
            // Started for a result so the captured face image comes back to onActivityResult under
            // FACE_COLLECTION.
            jumpTo(FaceVerifiedActivity::class.java, FACE_COLLECTION)
        }
        tvScan.setOnClickListener { scanIdCard() }
    }

    //扫描身份证正面
    private fun scanIdCard() {
        val intent = Intent(this, CameraActivity::class.java)
        // The camera writes the photo to this path, and onActivityResult reads the same path back
        // for recognition.
        val absoluteFile: String = HiFileUtils.getIdCardImgFile(applicationContext).absolutePath

        intent.putExtra("outputFilePath", absoluteFile)
        intent.putExtra("contentType", "IDCardFront")
        val ocr = OCR.getInstance(this)

        intent.putExtra("nativeToken", ocr.license)
        intent.putExtra("nativeEnable", true)
        startActivityForResult(intent, SCAN_ID_CARD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures and results without an intent are ignored.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                FACE_COLLECTION -> {
                    // Without a token the token request is started again and this face capture is
                    // dropped, so the user has to press Next and capture again.
                    val token = mAccessToken ?: run {
                        initOcrSdk()
                        return
                    }
                    val imgPath: String? = data.getStringExtra("image_path")//采集图片路径
                    val file = File(imgPath)
                    HLog.d("百度认证 ------------    $imgPath   大小 ${FileUtils.formatFileSize(file.length())}")
                    // Name and number are read from the fields at this moment, so any edit made
                    // after validation is what gets sent.
                    getMPresenter().verified(
                        token,
                        etName.strText,
                        etNumber.strText,
                        imgPath!!
                    )
                }
                SCAN_ID_CARD -> {
                    val type = data.getStringExtra("contentType")
                    val absoluteFile: String =
                        HiFileUtils.getIdCardImgFile(applicationContext).absolutePath
                    // scanIdCard only asks for the front, so the back branch runs only if the
                    // camera reports that type; any other type does nothing.
                    when {
                        "IDCardFront" == type -> { //身份证正面
                            identifyIdCard("front", absoluteFile)
                        }
                        "IDCardBack" == type -> { //身份证反面
                            identifyIdCard("back", absoluteFile)
                        }
                    }
                }
            }
        }
    }

    private fun identifyIdCard(idCardSide: String, filePath: String) {
        val param = IDCardParams()
        param.imageFile = File(filePath)
        param.idCardSide = idCardSide
        // Asks the SDK to detect the image orientation before reading the card.
        param.setDetectDirection(true)

        OCR.getInstance(this).recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                if (result != null) {
                    // Each field is overwritten only when its word was recognized, so a partly
                    // read card fills one field and keeps the other as typed.
                    val wordSimple: Word? = result.idNumber
                    val name: Word? = result.name
                    if (wordSimple != null) {
                        HLog.i("扫描------   ${wordSimple.words}")
                        etNumber.setText(wordSimple.words)
                    }
                    if (name != null) {
                        HLog.i("扫描------   ${name.words}")
                        etName.setText(name.words)
                    }
                }
            }

            // A failed recognition changes nothing on screen.
            override fun onError(error: OCRError) {

            }

        })
    }

    override fun setLayoutResId(): Int = R.layout.activity_verified
}
