/*
 * Lets the user file a report against an item whose id and numeric type arrive in the launching
 * bundle. initData fills the category list with six fixed names, and tapping one stores both the
 * adapter's highlight index and the name later sent as reportTag. The submit tap in report()
 * checks category, text and images in that order, uploads the picked images through
 * QnUploadManager, then posts the returned key string with the other fields to the report
 * endpoint. The loading indicator shown before the upload is hidden on upload error or when the
 * post ends, and only a successful response closes the screen.
 */
package com.talvatec.funning.android.ui.activity.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.comm.ReportCategoryBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.ui.activity.comm.adapter.ReportCategoryAdapter
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_report.*
import rxhttp.RxHttp

class ReportActivity : BaseActivity() {

    /**
     * Reported item's id; an empty value closes the screen in initBundle, otherwise it is posted
     * as dataId.
     */
    private var mId = ""
    /**
     * Posted under the "category" field, while the chosen category name goes out as reportTag.
     */
    private var mReportType = 0
    /**
     * Stays empty until a row is tapped, and report() treats empty as no category chosen.
     */
    private var mReportCategory = ""

    /**
     * Set only in initToolBar, so the submit listener in initListener is attached only if that ran
     * first with a non-null tvToolbarMenu.
     */
    private var mTvSubmit: AppCompatTextView? = null

    private val mData = ArrayList<ReportCategoryBean>()
    private lateinit var mAdapter: ReportCategoryAdapter

    override fun setLayoutResId() = R.layout.activity_report

    override fun initBundle(bundle: Bundle) {
        // Passing mId as default keeps it empty when the key is missing.
        mId = bundle.getString("id", mId)
        if (TextUtils.isEmpty(mId)) {
            showBundleError()
            finishActivity()
            return
        }
        // getInt yields 0 when "type" is absent.
        mReportType = bundle.getInt("type")
    }

    override fun initToolBar() {
        setPageTitle(R.string.report)
        tvToolbarMenu?.apply {
            mTvSubmit = this
            setText(R.string.submit)
            setTextColor(UITools.getColor(R.color.colorAccent_press))
        }
    }

    override fun initView() {
        initReportCategoryRv()
        ivImageShow?.apply {
            setActivity(this@ReportActivity)
            showAdd()
        }
    }

    private fun initReportCategoryRv() {
        mAdapter = ReportCategoryAdapter()
        findViewById<RecyclerView>(R.id.rvList).apply {
            adapter = mAdapter
        }
        // Every row is redrawn after the tap so the adapter can reflect the new selectIndex, not
        // just the tapped row.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectIndex = position
            mReportCategory = mAdapter.getItem(position).name
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rebuilt on each change from the editable's current length, e.g. 37 typed
                // characters are formatted into length_200_x as 37.
                tvLength.text = getString(R.string.length_200_x, etContent.editableText.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mTvSubmit?.setOnClickListener {
            //上传图片
            report()
        }
    }


    override fun initData() {
        // mAdapter must already be built by initView, since it is lateinit and used below.
        mData.add(ReportCategoryBean("色情涉黄"))
        mData.add(ReportCategoryBean("骚扰"))
        mData.add(ReportCategoryBean("不良信息"))
        mData.add(ReportCategoryBean("广告"))
        mData.add(ReportCategoryBean("诈骗"))
        mData.add(ReportCategoryBean("赌博"))
        // The adapter receives mData itself as its backing list.
        mAdapter.setNewInstance(mData)
    }

    private fun report() {
        // The first failing check shows its own warning and stops, so nothing uploads until all
        // three pass.
        if (mReportCategory.isEmpty()) {
            showToastWarning(getString(R.string.report_select_category_hint))
            return
        }
        if (TextUtils.isEmpty(etContent.text.toString())) {
            showToastWarning(getString(R.string.report_content_empty_hint))
            return
        }
        val shows = ivImageShow.getSelectorImageList()
        if (shows.isNullOrEmpty()) {
            showToastWarning(getString(R.string.report_image_list_hint))
            return
        }
        showLoading(R.string.loading_report)
        // The image list is fetched again here instead of reusing shows.
        QnUploadManager.getInstance()
            .uploadFile(ivImageShow.getSelectorImageList(), "photo", object : QnUploadListener {
                // Only keyStr is posted, as imgs; keyList is not used.
                override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                    RxHttp.postEncryptJson(UrlContract.Comm.REPORT)
                        .add("imgs", keyStr)
                        .add("category", mReportType)
                        .add("content", etContent.text.toString())
                        .add("dataId", mId)
                        .add("reportTag", mReportCategory)
                        .asResultResponse(String::class.java)
                        .doFinally {
                            // Runs after success, error response or exception alike, so the loader
                            // never stays up once the post ends.
                            hideLoading()
                        }
                        .to(RxLife.toMain(this@ReportActivity))
                        .subscribe(Consumer {
                            // Only a success result closes the screen; any other result goes to
                            // HttpErrorUtils and the form stays open for another try.
                            if (it.isSuccess) {
                                showTipToastSuccess(getString(R.string.report_success))
                                finishActivity()
                            } else {
                                HttpErrorUtils.handleError(it)
                            }
                        }, Consumer {
                            HttpErrorUtils.handleException(it)
                        })

                }

                // Upload failures show one generic warning; errorCode and errorMsg are not
                // displayed.
                override fun uploadError(errorCode: Int, errorMsg: String) {
                    hideLoading()
                    showToastWarning(getString(R.string.report_error))
                }
            })
    }

    companion object {

        /**
         * Nests the values under the "bundle" extra with the same "type" and "id" keys initBundle
         * reads.
         */
        fun report(context: Context, type: Int, id: String) {
            val intent = Intent(context, ReportActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("id", id)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }
}
