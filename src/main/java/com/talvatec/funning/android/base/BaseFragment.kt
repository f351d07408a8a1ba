/*
 * Base fragment that wraps each subclass layout in a shared root layout and supplies the common
 * view helpers: a loading dialog, a transparent loading overlay, an empty view, toasts, activity
 * jumps and share callbacks. onCreateView inflates the root layout. onViewCreated then builds the
 * loading dialog and inflates the subclass layout into the container stub, after which initView,
 * initListener and initData run in that order. With lazy loading, initData instead waits for the
 * first onResume. EventBus registration spans onStart to onDestroy when useEventBus returns true,
 * and most helpers rely on the context stored in onAttach.
 */
package com.talvatec.funning.android.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.ui.dialog.LoadingDialog
import com.talvatec.funning.android.utils.TipsToast

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus

/**
 * 碎片基类
 */
abstract class BaseFragment : Fragment(), IBaseView {

    /**
     * 上下文
     */
    private lateinit var mContext: Context

    /**
     * 加载对话框
     */
    private lateinit var mLoadingDialog: LoadingDialog

    /**
     * 根控件布局布局
     */
    private var mRootView: View? = null

    /**
     * 透明加载视图
     */
    private var mVsTransLoading: ViewStub? = null

    /**
     * 空数据视图
     */
    private var mEmptyView: View? = null

    /**
     * 是否已去加载数据
     */
    private var isLoadData = false


    /**
     * 判断是否使用懒加载
     */
    open fun useLazyLoad(): Boolean = false

    /**
     * 是否使用EventBus
     */
    override fun useEventBus(): Boolean = false

    /**
     * 子类布局Id
     */
    abstract fun setLayoutResId(): Int

    /**
     * 绑定到上下文时调用
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored for getMyContext; a helper called before the fragment is attached fails, because
        // this lateinit field is still unset.
        mContext = context
    }

    /**
     * 新建Fragment绘制
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view outlives view destruction, so when the view is recreated the same instance
        // is returned instead of being inflated again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_root, container, false)
        } else {
            // A reused root may still be attached to its old container, and a view can have only
            // one parent, so it is detached first to keep the next add from throwing.
            if (mRootView!!.parent != null) {
                (mRootView!!.parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    /**
     * 创建View视图之后调用
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is built before the subclass layout, so initView or initData can already call
        // showLoading.
        initBaseView()
        initRootView(view)
    }

    /**
     * 初始化RootView布局
     */
    private fun initRootView(view: View) {
        // A ViewStub replaces itself when inflated, so for a reused root this lookup returns null
        // and the subclass setup below is skipped rather than repeated.
        val vsContainer: ViewStub = view.findViewById<ViewStub>(R.id.vsContainer) ?: return
        mVsTransLoading = view.findViewById(R.id.vsTransLoading)
        // The layout must be set before inflate; the subclass layout then takes the stub's place
        // in the root layout.
        vsContainer.layoutResource = setLayoutResId()
        val rootView: View? = vsContainer.inflate()

        rootView?.run {
            initView(rootView)
            initListener()
            // Without lazy loading, data loading starts right after setup; otherwise onResume
            // starts it.
            if (!useLazyLoad()) {
                initData()
            }
        }
    }

    private fun initBaseView() {
        mLoadingDialog = LoadingDialog(getMyContext())
    }

    override fun onStart() {
        super.onStart()
        if (useEventBus()) {
            // onStart runs on every return to the foreground, and EventBus rejects a second
            // registration of the same subscriber, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // isLoadData is never cleared, so a lazy fragment loads its data once per instance, on its
        // first resume, even if its view is later recreated.
        if (useLazyLoad() && !isLoadData) {
            isLoadData = true
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from onStart to onDestroy, so events still arrive while the fragment
        // is stopped.
        if (useEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    override fun getMyContext(): Context {
        return mContext
    }

    open fun initView(view: View) {}

    override fun initImmersionBar() {
        // Subclasses override immersionBarConfig to adjust the bar, and this applies whatever that
        // returns.
        immersionBarConfig().init()
    }

    override fun immersionBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
    }

    open fun initListener() {}

    open fun initData() {}

    override fun finishActivity() {
        // Leaves through the host's back handling, which may pop a back stack entry before
        // finishing; a host that is not an AppCompatActivity is left untouched.
        if (mContext is AppCompatActivity) {
            (mContext as AppCompatActivity).onBackPressed()
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun showLoading(loadingMsgId: Int) {
        mLoadingDialog
            .setHintText(loadingMsgId)
            .show()
    }

    override fun showLoading(loadingMsg: String?) {
        // A null message becomes an empty hint.
        mLoadingDialog
            .setHintText(loadingMsg ?: "")
            .show()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun showTipToastSuccess(msg: String) {
        TipsToast.showSuccess(getMyContext(), msg)
    }

    override fun showTipToastWarning(msg: String) {
        TipsToast.showWarning(getMyContext(), msg)
    }

    override fun showToastSuccess(msg: String) {
        Toasty
            .success(getMyContext(), msg)
            .show()
    }

    override fun showToastSuccess(msgResId: Int) {
        Toasty
            .success(getMyContext(), msgResId)
            .show()
    }

    override fun showToastInfo(msg: String) {
        Toasty
            .info(getMyContext(), msg)
            .show()
    }

    override fun showToastWarning(msg: String) {
        Toasty
            .warning(getMyContext(), msg)
            .show()
    }

    override fun showToastError(msg: String) {
        Toasty
            .error(getMyContext(), msg)
            .show()
    }

    override fun showTransLoadingView() {
        if (mVsTransLoading != null) {
            // ViewStub inflates itself on the first VISIBLE
            mVsTransLoading!!.visibility = View.VISIBLE
        }
    }

    override fun hideTransLoadingView() {
        if (mVsTransLoading != null) {
            // Hiding the overlay before it was ever shown leaves the stub uninflated.
            mVsTransLoading!!.visibility = View.GONE
        }
    }

    override fun defaultEmptyView(emptyTextResId: Int): View? {
        // Uses the launcher icon as the default picture.
        return emptyView(R.mipmap.ic_launcher, emptyTextResId)
    }

    override fun emptyView(imgResId: Int, emptyTextResId: Int): View? {
        // The empty view is inflated once without a parent, and later calls return the same
        // instance showing the image and text asked for.
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(getMyContext()).inflate(R.layout.view_empty, null)
        }
        // Image and text are set on every call, so asking for different resources also changes the
        // instance already handed to earlier callers.
        mEmptyView!!.findViewById<ImageView>(R.id.ivEmpty).setImageResource(imgResId)
        mEmptyView!!.findViewById<TextView>(R.id.tvEmpty).setText(emptyTextResId)
        return mEmptyView
    }

    override fun jumpTo(cls: Class<*>) {
        startActivity(Intent(getMyContext(), cls))
    }

    override fun jumpTo(cls: Class<*>, requestCode: Int) {
        // The result comes back to this fragment's onActivityResult with the given request code.
        startActivityForResult(Intent(getMyContext(), cls), requestCode)
    }

    override fun jumpTo(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(getMyContext(), cls)
        // The bundle travels as one extra under the key "bundle", which the target reads with
        // getBundleExtra; a null bundle adds no extra.
        bundle?.let { intent.putExtra("bundle", bundle) }
        startActivity(intent)
    }

    /**
     * 友盟分享结果回调
     */
    val umShareCallback = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA) {
            // The share has begun, so a loading dialog shown before sharing is dismissed here.
            hideLoading()
        }

        override fun onResult(p0: SHARE_MEDIA) {
            // Success shows the resource-id toast, while error and cancel both show warnings with
            // their own strings.
            showToastSuccess(R.string.share_success)
        }

        override fun onError(p0: SHARE_MEDIA, p1: Throwable) {
            showToastWarning(getString(R.string.share_error))
        }

        override fun onCancel(p0: SHARE_MEDIA) {
            showToastWarning(getString(R.string.share_cancel))
        }

    }

}
