/*
 * A frame for pages that extend it. onCreate registers the activity with ActivityManager, sets the
 * shared root layout and inflates the subclass layout into its stub. It then keeps or removes the
 * toolbar, registers with EventBus if asked, and calls initBundle, initToolBar, initView,
 * initListener and initData in that order. The start helpers put extras under the key "bundle",
 * which onCreate reads back on the page being opened. The loading dialog, toasts, empty view and
 * share callback are helpers that pages reach through IBaseView.
 */
package com.talvatec.funning.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gyf.immersionbar.ImmersionBar;
import com.talvatec.funning.android.R;
import com.talvatec.funning.android.base.mvp.IBaseView;
import com.talvatec.funning.android.manager.ActivityManager;
import com.talvatec.funning.android.ui.dialog.LoadingDialog;
import com.talvatec.funning.android.utils.TipsToast;
import com.talvatec.funning.umeng.UMengManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity base: a root with an optional toolbar (back, title, text or icon menu, bottom line) above the page
 * layout, the loading dialog, toasts, EventBus registration and the "bundle" extra that every start helper uses.
 * Written in Java so that Kotlin pages may call its getters in either form (myContext / getMyContext()).
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * Created in onCreate before any init hook runs, so the hooks may call showLoading.
     */
    private LoadingDialog mLoadingDialog;
    private ViewStub mVsTransLoading;
    /**
     * Built on the first emptyView call and reused after that, so the activity has one empty view
     * at a time.
     */
    private View mEmptyView;
    private View mToolbarRoot;
    private View mToolbarLine;
    private AppCompatImageView mIvPageBack;
    private AppCompatTextView mTvPageTitle;
    private AppCompatTextView mTvToolbarMenu;
    private AppCompatImageView mIvToolbarMenu;

    /**
     * The page layout inflated below the toolbar; onCreate reads it twice, so it should return the
     * same value each time.
     */
    protected abstract int setLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each created activity is added to ActivityManager before its layout is set.
        ActivityManager.Companion.getInstance().addActivity(this);
        // The shared frame: the toolbar views and two stubs, one for the page content and one for
        // the translucent loading cover.
        setContentView(R.layout.activity_base);
        mToolbarRoot = findViewById(R.id.rlToolbar);
        mToolbarLine = findViewById(R.id.vToolbarLine);
        mIvPageBack = findViewById(R.id.ivPageBack);
        mTvPageTitle = findViewById(R.id.tvPageTitle);
        mTvToolbarMenu = findViewById(R.id.tvToolbarMenu);
        mIvToolbarMenu = findViewById(R.id.ivToolbarMenu);
        mVsTransLoading = findViewById(R.id.vsTransLoading);
        ViewStub vsContainer = findViewById(R.id.vsContainer);
        if (setLayoutResId() != 0) { // 0: a screen without content (WXPayEntryActivity)
            vsContainer.setLayoutResource(setLayoutResId());
            vsContainer.inflate();
        }
        // With the toolbar kept, the back arrow goes through finishActivity, so an override of
        // finishActivity also covers the arrow.
        if (useToolbar()) {
            mIvPageBack.setOnClickListener(v -> finishActivity());
        } else {
            // out of the tree, so that findViewById finds the page's own ivPageBack and tvPageTitle, not the toolbar's
            ((ViewGroup) mToolbarRoot.getParent()).removeView(mToolbarRoot);
            // The line is a separate view and not part of mToolbarRoot, so it is hidden on its
            // own.
            mToolbarLine.setVisibility(View.GONE);
        }
        mLoadingDialog = new LoadingDialog(this);
        // The isRegistered check avoids a second registration, which EventBus rejects. A page
        // returning true needs at least one @Subscribe method, or register throws.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initImmersionBar();
        // Present only when the page was started through bundleIntent with a non-null bundle;
        // otherwise initBundle is skipped and the page keeps its defaults.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            initBundle(bundle);
        }
        // By the time these hooks run, the extras are already parsed, so initView and initData can
        // use what initBundle stored.
        initToolBar();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters whenever registered, whatever useEventBus returns now.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is dismissed before super.onDestroy so it does not stay attached to a closing
        // window.
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share targets are handed to the share SDK, which is how umShareCallback is
        // reached after a share in another app.
        UMengManager.Companion.getINSTANCE().onActivityResult(this, requestCode, resultCode, data);
    }

    protected boolean useToolbar() {
        return true;
    }

    protected void initToolBar() {
    }

    protected void initBundle(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initImmersionBar() {
        immersionBarConfig().init();
    }

    @Override
    public ImmersionBar immersionBarConfig() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white);
        // titleBar pads the toolbar below the status bar; without the toolbar there is nothing to
        // pad, so the plain bar is returned.
        return useToolbar() ? bar.titleBar(mToolbarRoot) : bar;
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    public void setPageTitle(@StringRes int titleResId) {
        mTvPageTitle.setText(titleResId);
    }

    public void setPageTitle(String title) {
        mTvPageTitle.setText(title);
    }

    public void showToolbarLine(boolean show) {
        mToolbarLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public AppCompatTextView getTvToolbarMenu() {
        mTvToolbarMenu.setVisibility(View.VISIBLE); // a page that asks for the menu shows it
        return mTvToolbarMenu;
    }

    @Nullable
    public AppCompatImageView getIvToolbarMenu() {
        mIvToolbarMenu.setVisibility(View.VISIBLE);
        return mIvToolbarMenu;
    }

    @Nullable
    public AppCompatImageView getIvPageBack() {
        return mIvPageBack;
    }

    /** A page opened without the data it needs says so and closes. */
    public void showBundleError() {
        showToastWarning(getString(R.string.bundle_data_error));
        finishActivity();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void jumpTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void jumpTo(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    @Override
    public void jumpTo(Class<?> cls, @Nullable Bundle bundle) {
        startActivity(bundleIntent(cls, bundle));
    }

    public void jumpTo(Class<?> cls, @Nullable Bundle bundle, int requestCode) {
        startActivityForResult(bundleIntent(cls, bundle), requestCode);
    }

    /**
     * A null bundle gives a plain intent, and the opened page then skips initBundle.
     */
    private Intent bundleIntent(Class<?> cls, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    @Override
    public void showTransLoadingView() {
        // The first VISIBLE inflates the stub; later calls only toggle the inflated cover.
        mVsTransLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTransLoadingView() {
        mVsTransLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(@Nullable String loadingMsg) {
        // A null message becomes an empty hint, so no text from an earlier call stays on screen.
        mLoadingDialog.setHintText(loadingMsg == null ? "" : loadingMsg).show();
    }

    @Override
    public void showLoading(int loadingMsgId) {
        mLoadingDialog.setHintText(loadingMsgId).show();
    }

    @Override
    public void showLoading() {
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showTipToastSuccess(String msg) {
        TipsToast.INSTANCE.showSuccess(this, msg);
    }

    @Override
    public void showTipToastWarning(String msg) {
        TipsToast.INSTANCE.showWarning(this, msg);
    }

    @Override
    public void showToastInfo(String msg) {
        Toasty.info(this, msg).show();
    }

    @Override
    public void showToastSuccess(String msg) {
        Toasty.success(this, msg).show();
    }

    @Override
    public void showToastSuccess(int msgResId) {
        Toasty.success(this, msgResId).show();
    }

    @Override
    public void showToastWarning(String msg) {
        Toasty.warning(this, msg).show();
    }

    @Override
    public void showToastError(String msg) {
        Toasty.error(this, msg).show();
    }

    @Override
    public View emptyView(int imgResId, int emptyTextResId) {
        // Inflated without a parent; each call re-labels the same view, so it can sit in one
        // container at a time.
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        }
        ((ImageView) mEmptyView.findViewById(R.id.ivEmpty)).setImageResource(imgResId);
        ((TextView) mEmptyView.findViewById(R.id.tvEmpty)).setText(emptyTextResId);
        return mEmptyView;
    }

    @Override
    public View defaultEmptyView(int emptyTextResId) {
        // Uses the launcher icon as the image, with only the text chosen by the caller.
        return emptyView(R.mipmap.ic_launcher, emptyTextResId);
    }

    /** Share results, as in BaseFragment. */
    public final UMShareListener umShareCallback = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
            // Sharing has started in another app, so any loading dialog shown before the share is
            // closed.
            hideLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            showToastSuccess(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            showToastWarning(getString(R.string.share_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            showToastWarning(getString(R.string.share_cancel));
        }
    };

    /**
     * Java getter for the field, so Kotlin pages can reach it as umShareCallback or
     * getUmShareCallback().
     */
    public UMShareListener getUmShareCallback() {
        return umShareCallback;
    }
}
