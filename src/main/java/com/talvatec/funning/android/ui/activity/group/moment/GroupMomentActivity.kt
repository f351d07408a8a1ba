/*
 * Shows a group's moment home: a header with the group's avatar, name and moment count, above a
 * two-tab pager holding the group's moment list and a class-room page. The base activity's hooks
 * drive setup. The group id read from the bundle feeds both the list fragment and the presenter
 * request made in initData, and the presenter answers through onGetGroupMomentConfig. That
 * callback and the permission event both write the cached posting and red-envelope permissions,
 * which the settings button passes on to the manager screen. The list fragment must exist before
 * either of them runs.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.moment.GroupMomentHomeBean
import com.talvatec.funning.android.eventbus.group.moment.MomentPermissionEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.activity.group.classroom.fragment.ClassRoomFragment
import com.talvatec.funning.android.ui.activity.group.moment.fragment.MyGroupMomentFragment
import com.talvatec.funning.android.ui.activity.group.moment.manager.MomentManagerActivity
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.GroupMomentAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.GroupMomentAtModel
import com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter.GroupMomentAtPresenter
import com.talvatec.funning.android.ui.activity.group.moment.review.MomentReviewActivity
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import com.talvatec.funning.android.ui.pop.SharePopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群圈子主页面
 *
 * 当用户角色(roles)为 8 时显示管理入口，可跳转到动态管理页面 [MomentManagerActivity]
 */
class GroupMomentActivity : BaseMvpActivity<GroupMomentAtModel, GroupMomentAtContract.View, GroupMomentAtPresenter>(),
        GroupMomentAtContract.View {
    /** 群ID */
    private var mGroupId = ""
    /** 发布动态权限  0：允许所有人 1：仅限群管理/群主 */
    private var mPostingPermission = 0
    /** 发布红包权限  0：允许所有人 1：仅限群管理/群主 */
    private var mRedEnvelopePermission = 0
    /** 群动态fragment */
    private lateinit var mGroupMomentFragment: MyGroupMomentFragment
    /** 当前群动态主页信息 */
    private var mGroupMomentInfo: GroupMomentHomeBean? = null

    override fun createPresenter(): GroupMomentAtPresenter =
            GroupMomentAtPresenter(this, GroupMomentAtModel(), this)

    override fun setLayoutResId(): Int = R.layout.activity_group_moment

    override fun useEventBus(): Boolean = true

    override fun initBundle(bundle: Bundle) {
        // Falls back to the field's empty default, so a missing "group_id" key and an empty value
        // both fail the check below.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (mGroupId.isEmpty()) {
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
        }
    }

    /**
     * The page draws its own title bar from the layout (title, back, share and settings views)
     * instead of a shared toolbar.
     */
    override fun useToolbar(): Boolean = false

    override fun initToolBar() {
        findViewById<AppCompatTextView>(R.id.tvPageTitle).text = getString(R.string.group_moment)
    }

    override fun initImmersionBar() {
        // Passing the layout's toolbar root to titleBar keeps it below the status bar while the
        // page runs full screen with light status-bar icons.
        ImmersionBar.with(this).titleBar(findViewById<FrameLayout>(R.id.flToolbarRoot))
                .statusBarDarkFont(false)
                .fullScreen(true)
                .init()
    }

    override fun initView() {
        initViewPager()
    }

    private fun initViewPager() {
        val fragments = mutableListOf<Fragment>()
        // Other methods use this lateinit fragment, so this must run before onGetGroupMomentConfig
        // or the permission event can touch it.
        // A page the system re-created is used again, so the list shown is the one this field holds.
        mGroupMomentFragment = supportFragmentManager.fragments.filterIsInstance<MyGroupMomentFragment>().firstOrNull()
            ?: MyGroupMomentFragment(true, mGroupId)//群动态列表页面
        fragments.add(mGroupMomentFragment)
        fragments.add(ClassRoomFragment())
        findViewById<ViewPager>(R.id.viewPager).adapter = FunPagerAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (2 here) keeps both pages attached while swiping, so the
        // moment list is not rebuilt when the user comes back from the class tab.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        // Titles match pages by position, so their order must follow the fragments list: moments
        // first, class second.
        findViewById<SlidingScaleTabLayout>(R.id.tabLayout)
                .setViewPager(findViewById<ViewPager>(R.id.viewPager), arrayOf(getString(R.string.group_moment),
                    getString(R.string.group_class)
                ))
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.ivPageBack).setOnClickListener { finishActivity() }

        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            val shareInfo = ShareLinkInfo(getString(R.string.share_group_moment_title),
                    getString(R.string.share_group_moment_desc),
                    "https://www.baidu.com/", "")
            SharePopup(this)
                    .setUMShareListener(getUmShareCallback())
                    .shapeLink(shareInfo)
                    .showPopupWindow()
        }

        // Until onGetGroupMomentConfig has run, both permissions are still 0; after that they hold
        // the latest server or event values.
        findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener {
            jumpTo(MomentManagerActivity::class.java, Bundle().apply {
                putString("group_id", mGroupId)
                putInt("posting_permission", mPostingPermission)
                putInt("red_envelope_permission", mRedEnvelopePermission)
            })
        }

        findViewById<QMUIRoundButton>(R.id.btnPending).setOnClickListener {
            jumpTo(MomentReviewActivity::class.java, Bundle().apply {
                putString("group_id", mGroupId)
            })
        }
    }

    override fun initData() {
        // The result arrives in onGetGroupMomentConfig, and the header, permissions and publish
        // flag stay unset until then.
        mPresenter.getGroupMomentInfo(mGroupId)
    }

    /**
     * 获取当前群动态信息
     *
     * @param info 群动态信息
     * @see GroupMomentHomeBean
     */
    override fun onGetGroupMomentConfig(info: GroupMomentHomeBean) {
        // Only a roles value of 8 reveals the settings icon and the pending button; nothing here
        // hides them again, so for other values they stay as the layout sets them.
        if (info.roles == 8) {
            findViewById<AppCompatImageView>(R.id.ivSetting).visibility = View.VISIBLE
            findViewById<QMUIRoundButton>(R.id.btnPending).visibility = View.VISIBLE
        }
        // Kept so the permission event can update the bean in place.
        mGroupMomentInfo = info
        mPostingPermission = info.momentStatus
        mRedEnvelopePermission = info.momentRedStatus
        //加载群头像
        HiGlide.getInstance().displayGroupIcon(findViewById<RoundedImageView>(R.id.ivAvatar), info.groupAvatar)
        findViewById<AppCompatTextView>(R.id.tvGroupName).text = info.groupName
        findViewById<AppCompatTextView>(R.id.tvMomentCount).text = getString(R.string.group_moment_count_x, info.momentTotal)

        // Publishing is allowed when everyone may post or the role is above 1; for example
        // momentStatus 1 with roles 1 gives false, while momentStatus 1 with roles 8 gives true.
        mGroupMomentFragment.setCanPublishMoment(info.momentStatus == 0 || info.roles > 1)
    }

    /**
     * Delivered on the main thread, so these writes don't interleave with the click listeners that
     * read the same fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentPermissionEvent(event: MomentPermissionEvent) {
        // The flag chooses which of the two permissions the status replaces, and the other keeps
        // its value; both the field and the cached bean are changed so they stay in step.
        if (event.isRedEnvelope) {//红包权限
            mGroupMomentInfo?.momentRedStatus = event.status
            mRedEnvelopePermission = event.status
        } else {
            mPostingPermission = event.status
            mGroupMomentInfo?.momentStatus = event.status
        }
    }
}
