/*
 * Runs one chat conversation screen. It reads a session id and type from its launch bundle, loads
 * local history through the presenter, and keeps mMsgData, the list given to ChattingMsgAdapter,
 * in step with sends, received messages and event-bus updates. The message RecyclerView sits
 * inside a load-more layout, and both are flipped vertically, so older history is fetched from the
 * top and inserted at index 0 while new messages are appended and scrolled to. Taps and long
 * presses on bubbles are routed by the adapter's item view type to viewers, red-envelope flows or
 * a quick-action popup. Unsent text is saved as a local draft message on destroy and restored on
 * the next load.
 */
package com.talvatec.funning.android.ui.activity.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dongtu.sdk.model.DTImage
import com.dongtu.store.DongtuStore
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener
import com.dongtu.store.visible.messaging.DTStoreSticker
import com.dongtu.store.widget.DTStoreKeyboard
import com.effective.android.panel.PanelSwitchHelper
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.chat.ChatExtInfoEntity
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.chat.ChattingRequestCode
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.enums.chat.ChatExtType
import com.talvatec.funning.android.eventbus.msg.ClearChatMsgEvent
import com.talvatec.funning.android.eventbus.msg.CloseChattingActivityEvent
import com.talvatec.funning.android.eventbus.msg.ReceivedNewMessageEvent
import com.talvatec.funning.android.eventbus.msg.RefreshAllMsgListEvent
import com.talvatec.funning.android.eventbus.msg.UpdateChatNameEvent
import com.talvatec.funning.android.eventbus.msg.UpdateMyRedMessageStatusEvent
import com.talvatec.funning.android.eventbus.msg.UpdateSecondImgStatusEvent
import com.talvatec.funning.android.helper.CollectionHelper
import com.talvatec.funning.android.helper.ForwardHelper
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.ExclusiveRedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.GifImageAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.StickerAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.redenvelope.RedEnvelopeOpenHelper
import com.talvatec.funning.android.ui.activity.chat.adapter.ChattingMsgAdapter
import com.talvatec.funning.android.ui.activity.chat.holder.ChatExtItemHolder
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.ChattingContract
import com.talvatec.funning.android.ui.activity.chat.mvp.mode.ChattingModel
import com.talvatec.funning.android.ui.activity.chat.mvp.presenter.ChattingPresenter
import com.talvatec.funning.android.ui.activity.collection.CollectionActivity
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.comm.file.FileSelectorActivity
import com.talvatec.funning.android.ui.activity.comm.location.SendLocationActivity
import com.talvatec.funning.android.ui.activity.comm.picture.SecondImageActivity
import com.talvatec.funning.android.ui.activity.comm.video.VideoPlayerActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.GroupDetailsActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberDetailsActivity
import com.talvatec.funning.android.ui.activity.group.moment.MomentDetailsActivity
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.activity.redenvelope.SendRedEnvelopeActivity
import com.talvatec.funning.android.ui.activity.transfer.TransferActivity
import com.talvatec.funning.android.ui.activity.transfer.TransferDetailsActivity
import com.talvatec.funning.android.ui.widget.RecordingAudioButton
import com.talvatec.funning.android.ui.widget.pagemenu.IndicatorView
import com.talvatec.funning.android.ui.widget.pagemenu.PageMenuLayout
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.TimeUtils
import com.talvatec.funning.android.utils.UITools

import java.io.File

import kotlinx.android.synthetic.main.activity_chatting.*

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天页面
 */
class ChattingActivity : BaseMvpActivity<ChattingModel, ChattingContract.View, ChattingPresenter>(),
    ChattingContract.View, ChatExtItemHolder.OnChatExtItemClickListener, CancelAdapt,
    CollectionHelper.OnCollectionMsgListener {

    // 会话id
    private var mSessionId = ""

    // 会话类型
    private var mSessionType: SessionTypeEnum? = null

    // 是否为群聊
    private var isGroup = false

    // 消息列表
    private var mMsgData = ArrayList<IMMessage>()

    // 聊天消息Adapter
    private lateinit var mAdapter: ChattingMsgAdapter

    // 线性布局管理器
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    // 长按菜单
    private var mLongClickPopup: QMUIQuickAction? = null

    // 未填充的高度
    private var mUnfilledHeight = 0

    // 查询到的消息uuid
    private var mSearchMsgUuid = ""

    // 是否还有更多消息
    private var isHasMoreSearchMsg = true

    // 是否为搜索进来的
    private var isFromSearch = false

    // 面板辅助类
    private var mHelper: PanelSwitchHelper? = null

    companion object {
        /**
         * Prefix for every log line written from this screen.
         */
        const val TAG = "聊天   "

        /**
         * Opens a chat with no message to jump to. The empty uuid keeps initBundle from treating
         * the launch as coming from search.
         */
        fun startChat(context: Context, sessionId: String, sessionTypeEnum: SessionTypeEnum) {
            startChat(context, sessionId, sessionTypeEnum, "")
        }

        /**
         * The extras go into a nested bundle under "bundle". The keys session_id, session_type and
         * message_uuid must match what initBundle reads. A non-empty msgUid makes the first load
         * scroll to that message instead of to the bottom.
         */
        fun startChat(context: Context, sessionId: String, sessionTypeEnum: SessionTypeEnum, msgUid: String) {
            val intent = Intent(context, ChattingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("session_id", sessionId)
            bundle.putSerializable("session_type", sessionTypeEnum)
            bundle.putString("message_uuid", msgUid)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): ChattingPresenter {
        // The presenter receives this activity as its view, so its results come back through the
        // ChattingContract.View overrides below.
        return ChattingPresenter(myContext, ChattingModel(), this)
    }

    override fun setLayoutResId(): Int = R.layout.activity_chatting

    override fun useEventBus(): Boolean = true

    /**
     * The refresh layout and list are set up before the extension menu and input.
     * initMessageRvList creates mAdapter, which the load-more listener, the presenter and later
     * callbacks use.
     */
    override fun initView() {
        initRefreshLayout()
        initMessageRvList()
        initChatExtPageMenu()
        initInputView()
    }

    private fun initChatExtPageMenu() {
        // Only logs the panel's measured and current heights; nothing else reads these values.
        panelExtMore.let {
            val onPanelSizeChange = it.measuredHeight
            HLog.d("${TAG}   输入框   onPanelSizeChange : $onPanelSizeChange              ${it.height}")
        }

        val pageMenu = panelExtMore.findViewById<PageMenuLayout>(R.id.pageMenuLayout)
        val indicatorView = panelExtMore.findViewById<IndicatorView>(R.id.indicatorView)
        val holderCreator = ChatExtItemHolder()
        holderCreator.setOnChatExtItemClickListener(this)
        // The page menu is filled from the presenter's extension entries. Each item's click comes
        // back to onExtItemClick through the holder creator's listener.
        pageMenu.setPageDatas(mPresenter!!.getChatExtData(), holderCreator)
        // The indicator gets one dot per page and follows the selected page below; the other two
        // page callbacks do nothing.
        indicatorView.setIndicatorCount(pageMenu.pageCount)
        pageMenu.setOnPageListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                indicatorView.setCurrentIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initInputView() {
        val keyboard = panelEmotion.findViewById<DTStoreKeyboard>(R.id.dTStoreKeyboard)
        // Sticker keyboard set-up: the store is loaded and bound to the keyboard view and the text
        // input, and its search popup is anchored above the input row.
        DongtuStore.load()
        DongtuStore.setKeyboard(keyboard)
        DongtuStore.setEditText(etInputText)
        DongtuStore.setupSearchPopupAboveView(llInputRoot, etInputText)

        DongtuStore.setSendMessageListener(object : DTStoreSendMessageListener {
            // A chosen sticker's text and code are copied into a StickerAttachment, which the
            // presenter sends.
            override fun onSendSticker(sticker: DTStoreSticker) {
                val stickerAttachment = StickerAttachment()
                stickerAttachment.text = sticker.text
                stickerAttachment.code = sticker.code
                mPresenter!!.sendStickerMsg(stickerAttachment)
            }

            override fun onSendDTImage(dtImage: DTImage) {
                // A GIF image keeps its id, size, url and text in its own attachment type and goes
                // through the presenter's separate GIF send path.
                val gifStickerAttachment = GifImageAttachment()
                gifStickerAttachment.text = dtImage.text
                gifStickerAttachment.imageId = dtImage.id
                gifStickerAttachment.width = dtImage.width
                gifStickerAttachment.height = dtImage.height
                gifStickerAttachment.imageUrl = dtImage.image
                mPresenter!!.sendGifStickerMsg(gifStickerAttachment)
            }
        })
        etInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Send and the more-extensions icon swap on every text change: empty text shows
                // the icon, and any text shows Send. Whitespace-only text still shows Send, but
                // the send click ignores it.
                if (TextUtils.isEmpty(etInputText.text.toString())) {
                    btnSend.visibility = View.GONE
                    ivMoreExt.visibility = View.VISIBLE
                } else {
                    btnSend.visibility = View.VISIBLE
                    ivMoreExt.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onExtItemClick(chatExtInfo: ChatExtInfoEntity, view: View, position: Int) {
        // Routes each extension-menu entry. Media selection, camera and second pictures go to the
        // presenter; the other entries open screens. Screens opened with a request code return
        // their results to the presenter through onActivityResult.
        when (chatExtInfo.chatExtType) {
            ChatExtType.PICTURE -> mPresenter!!.selectorMedia(this@ChattingActivity)
            ChatExtType.TAKE_PHOTO -> mPresenter!!.takeShort(this@ChattingActivity)
            ChatExtType.SECOND_PICTURE -> mPresenter!!.selectorSecondPicture(this@ChattingActivity)
            ChatExtType.LOCATION -> jumpTo(SendLocationActivity::class.java, ChattingRequestCode.REQ_SEND_LOCATION)
            ChatExtType.FILE -> jumpTo(FileSelectorActivity::class.java, ChattingRequestCode.REQ_FILE)
            ChatExtType.TRANSFER -> {
                jumpTo(TransferActivity::class.java, ChattingRequestCode.REQ_RED_TRANSFER)
            }
            ChatExtType.RED_ENVELOPE -> {
                val bundle = Bundle()
                bundle.putString("session_id", mSessionId)
                // P2P gets type SINGLE_CHAT and Team gets GROUP_CHAT. Any other session type
                // leaves "type" out of the bundle.
                if (mSessionType == SessionTypeEnum.P2P) {
                    bundle.putInt("type", SendRedEnvelopeActivity.SINGLE_CHAT)
                } else if (mSessionType == SessionTypeEnum.Team) {
                    bundle.putInt("type", SendRedEnvelopeActivity.GROUP_CHAT)
                }
                jumpTo(SendRedEnvelopeActivity::class.java, bundle, ChattingRequestCode.REQ_RED_ENVELOPE)
            }
            ChatExtType.EXCLUSIVE_RED_ENVELOPE -> {
                val bundle = Bundle()
                bundle.putString("session_id", mSessionId)
                // GROUP_CHAT_EXCLUSIVE is passed for exclusive envelopes whatever the session type.
                bundle.putInt("type", SendRedEnvelopeActivity.GROUP_CHAT_EXCLUSIVE)
                jumpTo(SendRedEnvelopeActivity::class.java, bundle, ChattingRequestCode.REQ_EXCLUSIVE_RED_ENVELOPE)
            }
            ChatExtType.BUSINESS_CARD -> {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                jumpTo(FriendSelectorActivity::class.java, bundle, ChattingRequestCode.REQ_BUSINESS_CARD)
            }
            ChatExtType.COLLECTION -> {
                // mSessionType is non-null here because initBundle finishes the screen when it is
                // missing. The receiver starts with only type and id. Name and avatar are added
                // when the local friend record or the team is found, and stay unset otherwise.
                val receiverBean = ForwardReceiverBean(mSessionType!!, mSessionId)
                if (mSessionType == SessionTypeEnum.P2P) {
                    val dbUserInfo = DbFriendManager.getInstance().queryFriendInfoBlock(mSessionId)
                    if (null != dbUserInfo) {
                        receiverBean.name = HiAllUtils.getFriendName(dbUserInfo)
                        receiverBean.avatarUrl = dbUserInfo.avatar
                    }
                } else {
                    // Every session that is not P2P is looked up as a team.
                    val team = NIMSDK.getTeamService().queryTeamBlock(mSessionId)
                    if (null != team) {
                        receiverBean.name = team.name
                        receiverBean.avatarUrl = team.icon
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("content", receiverBean)
                bundle.putBoolean("is_send_msg", true)
                // CollectionActivity gets the receiver and is_send_msg set to true. It is opened
                // with no request code, so no result comes back here.
                jumpTo(CollectionActivity::class.java, bundle)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible. The null check builds the helper, and
        // adds the scroll listener below, only once.
        if (null == mHelper) {
            mHelper = com.effective.android.panel.PanelSwitchHelper.Builder(this)
                .addKeyboardStateListener {
                }
                .addEditTextFocusChangeListener {
                }
                .addViewClickListener {
                }
                .addPanelChangeListener {
                    // Opening the keyboard or any panel scrolls the list to its newest message so
                    // it stays in view.
                    onKeyboard {
                        rvScrollToBottom()
                    }
                    onPanel {
                        rvScrollToBottom()
                    }
                }
                .addContentScrollMeasurer {
                    // 列表未填满时，只滚动未填充之外的距离
                    getScrollDistance { defaultDistance -> defaultDistance - mUnfilledHeight }
                    // The distance applies to rvMsgList. For example, a 600 px default with 400 px
                    // unfilled moves the list only 200 px.
                    getScrollViewId { R.id.rvMsgList }
                }
                .addPanelHeightMeasurer {
                }
                .addPanelHeightMeasurer {
                }
                .logTrack(true)
                .build()
            // Keeps mUnfilledHeight current as list height minus bottom padding minus the bottom
            // of the last laid-out child. For example, 1200 − 0 − 800 gives 400 px of empty space.
            // It is recomputed only on scroll events and keeps its last value between them.
            rvMsgList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val childCount = recyclerView.childCount
                        if (childCount > 0) {
                            val childBottom =
                                recyclerView.getChildAt(childCount - 1).bottom
                            mUnfilledHeight =
                                rvMsgList.height - rvMsgList.paddingBottom - childBottom
                        }
                    }
                }
            })
        }
    }

    /**
     * Hands the request to the panel helper through hookSystemBackByPanelSwitcher, the same call
     * onBackPressed uses. Its result is not used here.
     */
    override fun hideChatPanel() {
        if (null != mHelper) {
            if (mHelper!!.hookSystemBackByPanelSwitcher()) {

            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The presenter is told of onStop after the system callback has run.
        mPresenter!!.onStop()
    }

    override fun onDestroy() {
        // The draft is saved before super.onDestroy, while the input view still holds the typed
        // text.
        saveDraftMsg()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When the panel helper reports that it handled back, the press ends there and the screen
        // stays open. Otherwise the normal back handling runs.
        if (null != mHelper) {
            if (mHelper!!.hookSystemBackByPanelSwitcher()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun initBundle(bundle: Bundle) {
        // The current empty value is the default, so a missing id leaves mSessionId empty and
        // fails the check below.
        mSessionId = bundle.getString("session_id", mSessionId)
        mSessionType = bundle.getSerializable("session_type") as SessionTypeEnum?
        if (TextUtils.isEmpty(mSessionId) || null == mSessionType) {
            // A missing id or type shows an error and finishes the screen. The return keeps
            // initSession and the search setup from running.
            showBundleError()
            finishActivity()
            return
        }
        // The presenter is given the session before any load or send is asked of it.
        mPresenter!!.initSession(mSessionId, mSessionType!!)
        mSearchMsgUuid = bundle.getString("message_uuid", mSearchMsgUuid)

        // Only a non-empty uuid marks a launch from search. mSearchMsgUuid also decides how
        // loadLocalMessagesSuccess scrolls and whether the list's scroll listener does any work.
        if (mSearchMsgUuid.isNotEmpty()) {
            isFromSearch = true
            HLog.d("${TAG}  来自消息搜索")
        }
    }

    override fun initToolBar() {
        // The toolbar menu view may be absent; when it is null, the icon, tint and click handler
        // are all skipped.
        val ivToolbarMenu = ivToolbarMenu
        ivToolbarMenu?.let {
            ivToolbarMenu.setImageResource(R.drawable.ic_more)
            ivToolbarMenu.setColorFilter(UITools.getColor(R.color.back_color))
            ivToolbarMenu.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    // Team sessions open group details by group_id. Every other type opens
                    // single-chat details by user_id.
                    if (mSessionType == SessionTypeEnum.Team) {
                        bundle.putString("group_id", mSessionId)
                        jumpTo(GroupDetailsActivity::class.java, bundle)
                    } else {
                        bundle.putString("user_id", mSessionId)
                        jumpTo(SingleChatDetailsActivity::class.java, bundle)
                    }
                }
            })
        }
    }

    override fun initData() {
        // An empty message stamped with the current time is the anchor for the first load.
        // isLoadMore is false, so the result replaces the list.
        val currentMsg = MessageBuilder.createEmptyMessage(
            mSessionId, mSessionType, TimeUtils.getCurrentTimeStampMs()
        )
        mPresenter!!.loadLocalMessages(currentMsg, false, mSearchMsgUuid)
        // Draft restoration runs after the load request. The title is then fetched by session
        // type; other types get no title, and isGroup stays false.
        handleDraftMsg()
        when (mSessionType) {
            SessionTypeEnum.P2P -> {
                isGroup = false
                mPresenter!!.getNimUserInfo()
            }
            SessionTypeEnum.Team -> {
                isGroup = true
                mPresenter!!.getNimTeamInfo()
            }
            else -> {}
        }
    }

    /**
     * Restores unsent text only when the session's last message is a text draft with content. Any
     * other last message leaves the input empty. The draft itself is removed, its text being back
     * in the input.
     */
    private fun handleDraftMsg() {
        val draftMsg = NIMSDK.getMsgService().queryLastMessage(mSessionId, mSessionType)
        if (draftMsg != null && draftMsg.status == MsgStatusEnum.draft && draftMsg.msgType == MsgTypeEnum.text) {
            if (draftMsg.content.isNotEmpty()) {
                etInputText.setText(draftMsg.content)
            }
            NIMSDK.getMsgService().deleteChattingHistory(draftMsg)
        }
    }

    /**
     * Unsent text is kept when the screen closes: a local text message with draft status, which
     * handleDraftMsg reads back. Whitespace-only input, which send ignores, is not kept.
     */
    private fun saveDraftMsg() {
        val inputMsgText = etInputText.text.toString()
        if (inputMsgText.trim().isNotEmpty()) {
            // The untrimmed text is stored, so a restored draft keeps its leading and trailing
            // spaces.
            val draftMsg = MessageBuilder.createTextMessage(mSessionId, mSessionType, inputMsgText)
            draftMsg.status = MsgStatusEnum.draft
            NIMSDK.getMsgService().saveMessageToLocal(draftMsg, true)
        }
    }

    override fun loadLocalMessagesSuccess(
        searchMsgIndex: Int, msgList: List<IMMessage>, isLoadMore: Boolean
    ) {
        HLog.d("${TAG}   加载的消息数量：${msgList.size}")
        // A first load replaces the whole list. A load-more result is inserted at index 0, ahead
        // of the shown messages.
        if (!isLoadMore) {
            mMsgData.clear()
            mMsgData.addAll(msgList)
            // The adapter is given mMsgData itself, the same list that addNewMessage and
            // onLoadMoreSearchMsg append to.
            mAdapter.setNewInstance(mMsgData)

            // With no search target the list goes to the newest message. With one, it scrolls to
            // searchMsgIndex after layout, with offset 0.
            if (mSearchMsgUuid.isEmpty()) {
                rvScrollToBottom()
            } else {
                rvMsgList.post {
                    mLinearLayoutManager.scrollToPositionWithOffset(searchMsgIndex, 0)  // 消息列表 根据索引滚动到相应位置
                }
            }
        } else {
            // An empty batch of older messages marks no more data, which ends further load-more
            // attempts.
            if (msgList.isNotEmpty()) {
                mAdapter.addData(0, msgList)
                refreshLayout.finishLoadMore(true)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onLoadMoreSearchMsg(messageList: MutableList<IMMessage>?) {
        // Messages from a search continuation are appended at the end and every row is redrawn. A
        // null or empty batch sets isHasMoreSearchMsg to false, after which the list's scroll
        // listener returns at once.
        if (Lists.notEmpty(messageList)) {
            messageList?.let {
                mMsgData.addAll(messageList)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            isHasMoreSearchMsg = false
        }
    }

    override fun onRefreshMsgItem(position: Int) {
        // A negative position, such as an index of −1 from an event, refreshes every row instead
        // of one.
        if (position < 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun addNewMessage(message: IMMessage, position: Int) {
        // The message is appended to the shared list, and the insertion is reported at position.
        // Callers pass the count before adding; onReceivedNewMessageEvent uses mAdapter.itemCount,
        // so for 20 rows the new one is reported at 20.
        HLog.d("${TAG}   发送消息  插入位置：${position}")
        mMsgData.add(message)
        mAdapter.notifyItemInserted(position)
        rvScrollToBottom()
    }

    override fun updateMessageSendState(message: IMMessage) {
        // The message is found by equality. If it is no longer in the list, every row is redrawn
        // instead.
        val indexOf = mAdapter.data.indexOf(message)
        if (indexOf > -1) {
            mAdapter.notifyItemChanged(indexOf)
        } else {
            mAdapter.notifyDataSetChanged()
        }
        HLog.d("${TAG}   发送消息  更新消息 状态 ：${message.status}   ${mAdapter.data.indexOf(message)}")
    }

    override fun onGetNimTeamInfoSuccess(team: Team) {
        // The group title is formatted from the team name and member count.
        val groupTitle = getString(R.string.group_title, team.name, team.memberCount)
        setPageTitle(groupTitle)
    }

    override fun onGetNimUserInfoSuccess(userInfo: NimUserInfo) {
        val friendName = userInfo.name
        setPageTitle(friendName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter handles the result first, including the request codes set in
        // onExtItemClick, and only then does the base class see it.
        mPresenter!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedNewMessageEvent(event: ReceivedNewMessageEvent) {
        // Only messages for this session are shown. Each is appended at the current end, and the
        // presenter is then asked to mark the session read.
        if (TextUtils.equals(event.message.sessionId, mSessionId)) {
            addNewMessage(event.message, mAdapter.itemCount)
            mPresenter!!.makeMessageRead()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSecondImgStatusEvent(event: UpdateSecondImgStatusEvent) {
        HLog.d("${TAG}   更新 秒图 状态--------   ${event.index}")
        // A valid index marks that message as viewed: its local extension is replaced by
        // is_view_second = 1 and saved. After that the bubble tap sees a non-null extension and
        // shows the damage warning instead of opening it again.
        if (event.index > -1) {
            val item = mAdapter.getItem(event.index)
            val localExtension = HashMap<String, Any>()
            localExtension["is_view_second"] = 1
            item.localExtension = localExtension
            NIMSDK.getMsgService().updateIMMessage(item)
        }
        onRefreshMsgItem(event.index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateChatNameEvent(event: UpdateChatNameEvent) {
        // A name change for this session refetches the user or team info, and the success
        // callbacks reset the title.
        if (TextUtils.equals(event.sessionId, mSessionId)) {
            if (mSessionType == SessionTypeEnum.P2P) {
                mPresenter!!.getNimUserInfo()
            } else {
                mPresenter!!.getNimTeamInfo()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAllMsgListEvent(event: RefreshAllMsgListEvent) {
        if (TextUtils.equals(event.sessionId, mSessionId)) {
            // Every row is redrawn from the current list; no messages are reloaded.
            mAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMyRedMessageStatusEvent(event: UpdateMyRedMessageStatusEvent) {
        if (TextUtils.equals(event.sessionId, mSessionId)) {
            // Each message whose uuid matches gets a new local extension holding only
            // redEnvelope_status, and is redrawn and saved. The red-envelope tap handlers read
            // this status to choose between opening the envelope and showing details.
            mAdapter.data.forEachIndexed { index, iMMessage ->
                if (iMMessage.uuid == event.msgUid) {
                    val localExtension = HashMap<String, Any>()
                    localExtension["redEnvelope_status"] = event.status
                    iMMessage.localExtension = localExtension
                    mAdapter.data[index] = iMMessage
                    mAdapter.notifyItemChanged(index)
                    NIMSDK.getMsgService().updateIMMessage(iMMessage)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearChatMsgEvent(event: ClearChatMsgEvent) {
        if (TextUtils.equals(event.sessionId, mSessionId)) {
            // No more data is marked before clearing, so load-more does not ask for the history
            // that was just cleared.
            refreshLayout.finishLoadMoreWithNoMoreData()
            mMsgData.clear()
            mAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseChattingActivityEvent(event: CloseChattingActivityEvent) {
        // Closes this screen for any such event, whatever its session.
        finishActivity()
    }

    override fun initListener() {
        btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Whitespace-only input is ignored. Other input is sent as typed, untrimmed, with
                // a null second argument. The input is then cleared, and the text watcher switches
                // back to the more-extensions icon.
                val inputMsgText = etInputText.text.toString()
                if (inputMsgText.trim().isEmpty()) {
                    return
                }
                mPresenter!!.sendTextMsg(etInputText.text.toString(), null)
                etInputText.text = null
            }
        })
        ivSwitchAudio.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The selected state flips on each click. Selected closes any open panel, shows
                // the record button and hides the input. Unselected restores the input and focuses
                // it.
                val select = !ivSwitchAudio.isSelected
                if (select) {
                    if (null != mHelper) {
                        mHelper?.hookSystemBackByPanelSwitcher()
                    }
                    btnRecordingAudio.visibility = View.VISIBLE
                    etInputText.visibility = View.GONE
                } else {
                    btnRecordingAudio.visibility = View.GONE
                    etInputText.visibility = View.VISIBLE
                    etInputText.requestFocus()
                }
                ivSwitchAudio.isSelected = select
            }
        })
        btnRecordingAudio.setOnRecordingAudioListener(object :
            RecordingAudioButton.OnRecordingAudioListener {
            override fun onRecordingFinish(filePath: String, totalDurationMS: Long) {
                // A finished recording is sent with its file path and its duration in
                // milliseconds.
                mPresenter!!.sendAudioMsg(filePath, totalDurationMS)
            }
        })
    }

    private fun initRefreshLayout() {
        (refreshFooter.findViewById(ClassicsFooter.ID_IMAGE_ARROW) as View).scaleY = -1f
        // The refresh layout is flipped below so its load-more footer shows at the top of the
        // screen, and the list inside is flipped back so messages still read top to bottom. The
        // footer arrow above is flipped once more so it points the right way.
        rvMsgList.scaleY = -1f
        refreshLayout.let {
            // Only load-more is enabled: pull-to-refresh is off, and canRefresh below always
            // returns false. Load-more starts automatically at the boundary.
            it.setEnableRefresh(false)
            it.setEnableAutoLoadMore(true)
            it.setEnableNestedScroll(false)
            it.setEnableScrollContentWhenLoaded(true)
            it.layout.scaleY = -1f
            it.setScrollBoundaryDecider(object : ScrollBoundaryDecider {

                override fun canRefresh(content: View?): Boolean {
                    return false
                }

                override fun canLoadMore(content: View?): Boolean {
                    return content!!.canScrollVertically(1)
                }
            })
            // With no messages, load-more ends after 1000 ms without a query. Otherwise item 0,
            // the oldest message shown, is passed to the presenter as the point to load older
            // history from.
            it.setOnLoadMoreListener { refreshLayout ->
                if (mAdapter.data.isNullOrEmpty()) {
                    refreshLayout.finishLoadMore(1000, true, false)
                    return@setOnLoadMoreListener
                }
                val firstMsg = mAdapter.getItem(0)
                mPresenter!!.loadLocalMessages(firstMsg, true, mSearchMsgUuid)
            }
        }
    }

    private fun initMessageRvList() {
        mLinearLayoutManager = LinearLayoutManager(this)
        // The adapter wraps mMsgData. Edits to that list followed by notify calls are how the rows
        // change throughout this screen.
        rvMsgList.layoutManager = mLinearLayoutManager
        mAdapter = ChattingMsgAdapter(mMsgData)
        // 添加item子部件的点击事件
        mAdapter.addChildClickViewIds(
            R.id.ivHeader,
            R.id.llChatItemBubble,
            R.id.ivMsgSendFailed,
            R.id.tvRedEnvelope
        )
        // Long presses are handled only for the avatar and the bubble. Taps also cover the
        // failed-send icon and the red-envelope notice.
        mAdapter.addChildLongClickViewIds(R.id.ivHeader, R.id.llChatItemBubble)
        // 禁用item动画
        mAdapter.animationEnable = false
        mPresenter!!.setChattingMsgAdapter(mAdapter)
        rvMsgList.adapter = mAdapter
        rvMsgList.scaleY = -1f
        rvMsgList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The listener does nothing unless a search target exists and more search results
                // are still expected.
                if (TextUtils.isEmpty(mSearchMsgUuid) || !isHasMoreSearchMsg) {
                    return
                }
                val findLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition()
                val differenceVal =
                    mLinearLayoutManager.itemCount - findLastVisibleItemPosition
            }
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val msgItem = mAdapter.getItem(position)
            when (view.id) {
                R.id.ivMsgSendFailed -> {  // 发送失败
                    mPresenter!!.resendMessage(msgItem)
                }
                R.id.tvRedEnvelope -> {
                    // The attachment is cast as a red-envelope notice. Details open only when it
                    // has a non-empty envelope id.
                    val attachment = msgItem.attachment as RedEnvelopeNoticeAttachment
                    if (attachment != null && !TextUtils.isEmpty(attachment.redEnvelopeId)) {
                        val bundle = Bundle()
                        bundle.putString("red_envelope_id", attachment.redEnvelopeId)
                        jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                    }
                }
                R.id.ivHeader -> {   // 头像点击
                    // Avatar taps open member details with group and sender ids, but only in team
                    // sessions; elsewhere they do nothing.
                    if (mSessionType == SessionTypeEnum.Team) {
                        val bundle = Bundle()
                        bundle.putString("group_id", mSessionId)
                        bundle.putString("user_id", msgItem.fromAccount)
                        jumpTo(GroupMemberDetailsActivity::class.java, bundle)
                    }
                }
                R.id.llChatItemBubble -> {  // 气泡点击
                    // Each pair of view types shares one action. Types without a branch do nothing
                    // on a tap.
                    when (adapter.getItemViewType(position)) {
                        5, 6 ->
                            mPresenter!!.browsePictures(msgItem)

                        17, 18 ->
                            mPresenter!!.openAudioMsg(msgItem, position, view, mLinearLayoutManager)

                        7, 8 -> {
                            // A second picture opens only while it has no local extension. Once
                            // onUpdateSecondImgStatusEvent has stored is_view_second, taps show
                            // the damage warning instead.
                            if (null == msgItem.localExtension) {
                                val uuid = msgItem.uuid
                                SecondImageActivity.openSecondImage(myContext, uuid, position)
                            } else {
                                showTipToastWarning(getString(R.string.second_image_damage))
                            }
                        }

                        19, 20 -> {
                            val fileAttachment = msgItem.attachment as FileAttachment
                            // A local copy is opened when its path exists on disk. Otherwise the
                            // remote url goes to the same method, with the same name and
                            // extension.
                            if (!TextUtils.isEmpty(fileAttachment.path) && File(fileAttachment.path).exists()) {
                                mPresenter!!.openFile(
                                    fileAttachment.path,
                                    fileAttachment.displayName,
                                    fileAttachment.extension
                                )
                            } else {
                                mPresenter!!.openFile(
                                    fileAttachment.url,
                                    fileAttachment.displayName,
                                    fileAttachment.extension
                                )
                            }
                        }

                        9, 10 -> {
                            val videoAttachment = msgItem.attachment as VideoAttachment
                            // Video follows the same rule: the local file if it exists, otherwise
                            // the url.
                            if (!TextUtils.isEmpty(videoAttachment.path) && File(videoAttachment.path).exists()) {
                                VideoPlayerActivity.openVideo(this@ChattingActivity, videoAttachment.path)
                            } else {
                                VideoPlayerActivity.openVideo(this@ChattingActivity, videoAttachment.url)
                            }
                        }

                        27, 28 -> {  // 转账
                            // Transfer details open with no bundle, so nothing about this message
                            // is passed.
                            jumpTo(TransferDetailsActivity::class.java)
                        }

                        23, 24 -> {
                            // The type check guards the cast, so a bubble of this type with any
                            // other attachment is ignored.
                            if (null != msgItem.attachment && msgItem.attachment is WebLinkAttachment) {
                                openWebLink(msgItem.attachment as WebLinkAttachment)
                            }
                        }

                        29, 30 -> {
                            val attachment = msgItem.attachment as RedEnvelopeAttachment
                            // An envelope without an id cannot be opened, so the tap only shows a
                            // warning.
                            if (TextUtils.isEmpty(attachment.redEnvelopeId)) {
                                showTipToastWarning("该红包不能打开")
                                return@setOnItemChildClickListener
                            }
                            val bundle = Bundle()
                            bundle.putString("red_envelope_id", attachment.redEnvelopeId)
                            // There are three outcomes. In P2P, an envelope the current user sent
                            // opens details. A message with a local extension whose
                            // redEnvelope_status is not 0 also opens details, and a missing status
                            // counts as not 0. Otherwise the envelope is opened through
                            // RedEnvelopeOpenHelper.
                            if (mSessionType == SessionTypeEnum.P2P
                                && TextUtils.equals(
                                    attachment.senderId,
                                    SpUserManager.getInstance().userId
                                )
                            ) {     // 单聊  并且 是我发送的红包
                                jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                            } else if (msgItem.localExtension != null && msgItem.localExtension.get(
                                    "redEnvelope_status"
                                ) != 0
                            ) {
                                jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                            } else {
                                // The open request carries the envelope data plus this message's
                                // session and its uuid as the received message. When the remote
                                // extension has msg_uid, that value, as text, becomes the sending
                                // message's uuid.
                                val redEnvelopeInfo = attachment.convertChatRedEnvelopeInfo()
                                redEnvelopeInfo.sessionType = msgItem.sessionType
                                redEnvelopeInfo.sessionId = msgItem.sessionId
                                redEnvelopeInfo.receivedMsgUuid = msgItem.uuid
                                if (msgItem.remoteExtension != null) {
                                    if (msgItem.remoteExtension.containsKey("msg_uid")) {
                                        redEnvelopeInfo.sendMsgUuid =
                                            msgItem.remoteExtension.get("msg_uid")
                                                .toString()
                                    }
                                }
                                RedEnvelopeOpenHelper.getInstance()
                                    .openChat(this@ChattingActivity, redEnvelopeInfo)
                            }
                        }

                        31, 32 -> {
                            // Exclusive envelopes follow the same checks, except that a missing or
                            // absent status counts as 0, which opens the envelope.
                            val attachment = msgItem.attachment as ExclusiveRedEnvelopeAttachment
                            if (TextUtils.isEmpty(attachment.redEnvelopeId)) {
                                showTipToastWarning("该红包不能打开")
                                return@setOnItemChildClickListener
                            }
                            val bundle = Bundle()
                            bundle.putString("red_envelope_id", attachment.redEnvelopeId)
                            if (mSessionType == SessionTypeEnum.P2P
                                && TextUtils.equals(
                                    attachment.senderId,
                                    SpUserManager.getInstance().userId
                                )
                            ) {     // 单聊  并且 是我发送的红包
                                jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                                HLog.i("${TAG}  单聊  并且 是我发送的红包")
                            } else {
                                // status stays 0 unless the local extension holds
                                // redEnvelope_status. A value of 0 opens the envelope; any other
                                // value opens details.
                                var status = 0
                                if (msgItem.localExtension != null && msgItem.localExtension.containsKey(
                                        "redEnvelope_status"
                                    )
                                ) {     // 当前消息包含 红包状态数据
                                    status = msgItem.localExtension.get("redEnvelope_status") as Int
                                }
                                if (status == 0) {
                                    val redEnvelopeInfo = attachment.convertChatRedEnvelopeInfo()
                                    redEnvelopeInfo.sessionType = msgItem.sessionType
                                    redEnvelopeInfo.sessionId = msgItem.sessionId
                                    redEnvelopeInfo.receivedMsgUuid = msgItem.uuid
                                    if (msgItem.remoteExtension != null) {
                                        if (msgItem.remoteExtension.containsKey("msg_uid")) {
                                            redEnvelopeInfo.sendMsgUuid =
                                                msgItem.remoteExtension.get("msg_uid")
                                                    .toString()
                                        }
                                        // Besides msg_uid, the remote extension's user_ids are
                                        // passed as text as the receiving users.
                                        if (msgItem.remoteExtension.containsKey("user_ids")) {
                                            redEnvelopeInfo.receivedUserIds =
                                                msgItem.remoteExtension.get("user_ids")
                                                    .toString()
                                        }
                                    }
                                    HLog.d("专属红包信息---- ：   $redEnvelopeInfo")
                                    RedEnvelopeOpenHelper.getInstance()
                                        .openChat(this@ChattingActivity, redEnvelopeInfo)
                                } else {
                                    jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
        // A long press on the bubble builds a quick-action menu. Its entries depend on the view
        // type and, for withdraw, on direction and send time.
        mAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            val msgItem = mAdapter.getItem(position)
            when (view.id) {
                R.id.llChatItemBubble -> {
                    // Withdraw is offered only for outgoing messages whose send time
                    // ChatTimeUtils.isCanWithdrawMsg accepts.
                    val isOut = msgItem.direct === MsgDirectionEnum.Out
                    when (adapter.getItemViewType(position)) {
                        // Copy is offered only for view types 3 and 4. The other branches differ
                        // in whether forward and collect appear, and types with no branch show no
                        // menu.
                        3, 4 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = true,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = true,
                                isCollect = true
                            )
                        }
                        5, 6 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = false,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = true,
                                isCollect = true
                            )
                        }
                        7, 8 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = false,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = false,
                                isCollect = false
                            )
                        }
                        9, 10 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = false,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = false,
                                isCollect = true
                            )
                        }
                        17, 18 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = false,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = false,
                                isCollect = true
                            )
                        }
                        19, 20 -> {
                            showMsgLongClick(
                                view, msgItem, position,
                                isCopy = false,
                                isDelete = true,
                                isWithdraw = isOut && ChatTimeUtils.isCanWithdrawMsg(msgItem.time),
                                isDestroy = true,
                                isForward = true,
                                isCollect = true
                            )
                        }
                    }
                }
            }
            // The press is consumed only for the bubble, including bubble types that show no menu;
            // avatar long presses are not consumed.
            return@setOnItemChildLongClickListener view.id == R.id.llChatItemBubble
        }
    }

    private fun showMsgLongClick(
        view: View,
        msgItem: IMMessage,
        position: Int,
        isCopy: Boolean,
        isDelete: Boolean,
        isWithdraw: Boolean,
        isDestroy: Boolean,
        isForward: Boolean,
        isCollect: Boolean
    ) {
        // A new popup is built on each long press and replaces the one held in mLongClickPopup.
        // Its item sizes and edge margin are converted from dp.
        mLongClickPopup = QMUIPopups.quickAction(
            this, UITools.dip2Px(56), UITools.dip2Px(56)
        ).shadow(true)
            .skinManager(QMUISkinManager.defaultInstance(this))
            .edgeProtection(UITools.dip2Px(20))
        // Actions are added in a fixed order (copy, delete, withdraw, destroy, forward, collect),
        // each only when its flag is true.
        mLongClickPopup?.let {
            if (isCopy) {
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_copy)
                        .text("复制")
                        .onClick(object : QMUIQuickAction.OnClickListener {
                            // Copies the message's content to the clipboard as plain text, then
                            // dismisses the popup and shows a success toast.
                            override fun onClick(
                                quickAction: QMUIQuickAction?,
                                action: QMUIQuickAction.Action?,
                                position: Int
                            ) {
                                // 得到剪贴板管理器
                                val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                                cmb!!.setPrimaryClip(
                                    ClipData.newPlainText(
                                        "msgText",
                                        msgItem.content
                                    )
                                )
                                quickAction?.dismiss()
                                showToastSuccess(getString(R.string.copy_success))
                            }
                        })
                )
            }
            if (isDelete) {
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_delete)
                        .text("删除")
                        .onClick { _, _, _ ->
                            NIMSDK.getMsgService().deleteChattingHistory(msgItem)
                            // After the message is removed from local history, it is removed from
                            // the adapter list. The removal is reported at the position captured
                            // when the menu opened.
                            mAdapter.data.remove(msgItem)
                            mAdapter.notifyItemRemoved(position)
                            it.dismiss()
                        }
                )
            }
            if (isWithdraw) {  // 消息撤回
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_remoke)
                        .text("撤回")
                        .onClick { quickAction, _, _ ->
                            quickAction.dismiss()
                        }
                )
            }
            if (isDestroy) {  // 销毁
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_destroy)
                        .text("销毁")
                        .onClick { quickAction, _, _ ->
                            quickAction.dismiss()
                        }
                )
            }
            if (isForward) {  // 转发
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_forward)
                        .text("转发")
                        .onClick(object : QMUIQuickAction.OnClickListener {
                            override fun onClick(
                                quickAction: QMUIQuickAction?,
                                action: QMUIQuickAction.Action?,
                                position: Int
                            ) {
                                // Forwarding is handed to ForwardHelper, with this activity as the
                                // context.
                                ForwardHelper.INSTANCE.forwardMsg(
                                    this@ChattingActivity,
                                    msgItem
                                )
                                quickAction?.dismiss()
                            }
                        })
                )
            }
            if (isCollect) {
                it.addAction(
                    QMUIQuickAction.Action().icon(R.mipmap.ic_msg_collection)
                        .text("收藏")
                        .onClick(object : QMUIQuickAction.OnClickListener {
                            override fun onClick(
                                quickAction: QMUIQuickAction?,
                                action: QMUIQuickAction.Action?,
                                position: Int
                            ) {
                                // The activity is passed as the listener, so the result arrives in
                                // onCollectionSuccess or onCollectionError.
                                CollectionHelper.INSTANCE.collectionMsg(msgItem, this@ChattingActivity)
                                quickAction?.dismiss()
                            }
                        })
                )
            }
            // The popup is shown anchored to the long-pressed view.
            it.show(view)
        }
    }

    private fun openWebLink(attachment: WebLinkAttachment) {
        // Link type 1 opens a moment using the id held in linkExt, and does nothing when that id
        // is empty. Every other type opens linkUrl in the web screen.
        when (attachment.linkType) {
            1 -> {
                val momentId = attachment.linkExt
                if (momentId.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("moment_id", attachment.linkExt)
                    jumpTo(MomentDetailsActivity::class.java, bundle)
                }
            }
            else -> {
                WebActivity.openWebUrl(this@ChattingActivity, attachment.linkUrl)
            }
        }
    }

    override fun onCollectionSuccess() {
        showToastSuccess(R.string.collection_success)
    }

    override fun onCollectionError(errorMsg: String) {
        showToastWarning(errorMsg)
    }

    private fun rvScrollToBottom() {
        // Posting waits until pending layout has run, so a just-added item is counted. Both calls
        // then target the last index, itemCount − 1; for 50 items that is 49.
        rvMsgList.post {
            HLog.d("${TAG}   滑动到：${mAdapter.itemCount - 1}")
            mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.itemCount - 1, 0)
            rvMsgList.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    /**
     * Same posted two-step scroll as above, but to the given position.
     */
    private fun rvScrollToBottom(position: Int) {
        rvMsgList.post {
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
            rvMsgList.scrollToPosition(position)
        }
    }
}
