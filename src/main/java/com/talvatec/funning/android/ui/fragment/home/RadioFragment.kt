/*
 * Shows a horizontal strip of radio users above a two-column grid of radio entries, and each part
 * has its own backing list and adapter. initView creates the layout managers and the adapters, and
 * each adapter is built around its still-empty list. initData then fills both lists, with users
 * made from fixed image URLs and radios made as default-constructed beans, and hands the lists to
 * the adapters. The adapters are lateinit and are assigned only in initView, so initData throws if
 * it runs before initView.
 */
package com.talvatec.funning.android.ui.fragment.home

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.beans.radio.RadioInfoBean
import com.talvatec.funning.android.beans.radio.RadioUserInfoBean
import com.talvatec.funning.android.ui.fragment.home.adapter.RadioListAdapter
import com.talvatec.funning.android.ui.fragment.home.adapter.RadioUserListAdapter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.fragment_radio.*

class RadioFragment : BaseFragment() {

    // This same ArrayList instance is given to mUserAdapter at construction and again in initData.
    private val mUserList = ArrayList<RadioUserInfoBean>()
    private lateinit var mUserAdapter : RadioUserListAdapter
    // This same ArrayList instance is given to mRadioAdapter at construction and again in
    // initData.
    private val mRadioList = ArrayList<RadioInfoBean>()
    private lateinit var mRadioAdapter : RadioListAdapter

    override fun setLayoutResId(): Int {
        return R.layout.fragment_radio
    }

    override fun initView(view: View) {
        initUserRvList()
        initRadioListRv()
    }

    private fun initUserRvList() {
        val spacingDecoration: RecyclerView.ItemDecoration = GridItemDecoration.Builder(context)
            .setVerticalSpan(R.dimen.dp_15)
            .setShowLastLine(false)
            .build()
        // With a horizontal layout that is not reversed, users run left to right starting from the
        // first item.
        val linearLayoutManager = LinearLayoutManager(myContext, LinearLayoutManager.HORIZONTAL, false)
        rvRadioUserList.layoutManager = linearLayoutManager
        // The adapter starts out holding the empty mUserList, and initData later adds items to
        // that same list.
        mUserAdapter =
            RadioUserListAdapter(mUserList)
        rvRadioUserList.adapter = mUserAdapter
    }

    private fun initRadioListRv() {
        val decoration: RecyclerView.ItemDecoration = GridItemDecoration.Builder(context)
            .setVerticalSpan(R.dimen.dp_11)
            .setHorizontalSpan(R.dimen.dp_15)
            .setColor(UITools.getColor(R.color.fragment_bg))
            .setShowLastLine(true)
            .build()
        // The decoration takes its spans from dp_11 and dp_15 and its color from fragment_bg.
        // Because setShowLastLine is true, it also covers the line after the last row.
        rvRadioList.addItemDecoration(decoration)
        // With two columns, the nine radio entries added in initData form four full rows and one
        // row holding a single cell.
        val mLayoutManager = GridLayoutManager(myContext,2)
        rvRadioList.layoutManager = mLayoutManager
        mRadioAdapter = RadioListAdapter(mRadioList)
        rvRadioList.adapter = mRadioAdapter
    }

    // Items are appended rather than replaced, so calling this a second time would list every user
    // and radio twice.
    override fun initData() {
        // There are seven users, and each one is built from nothing but an image URL.
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871127334&di=64188ccc6ee27818e99ee96a58743c5b&imgtype=0&src=http%3A%2F%2Fdp.gtimg.cn%2Fdiscuzpic%2F0%2Fdiscuz_x5_gamebbs_qq_com_forum_201306_19_1256219xc797y90heepdbh.jpg%2F0"))
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871146908&di=5681c397270572b7babcc36d917f0d6c&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fw%3D580%2Fsign%3Dabbf8f972d738bd4c421b239918b876c%2F8169ca8065380cd7e02852a7a244ad3459828159.jpg"))
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871165059&di=2b52b5ba64a528c1834a22ea458a3420&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201901%2F17%2F20190117230425_eofqv.thumb.700_0.jpg"))
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871181162&di=9c5b5dbb7e889cd720a49b05f4eb19ee&imgtype=0&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fzhidao%2Fwh%253D450%252C600%2Fsign%3Da587b23df11f3a295a9dddcaac159007%2F500fd9f9d72a60590cfef2f92934349b023bba62.jpg"))
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871196489&di=1cf6f2100dfd7b0f7a533fba9a6b80a0&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F01%2F20180901190625_wmpeq.thumb.700_0.jpeg"))
        mUserList.add(RadioUserInfoBean("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1598871208735&di=c04f727f5d3083868864102293e5ee7d&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201608%2F29%2F20160829203548_YHJjV.thumb.700_0.jpeg"))
        mUserList.add(RadioUserInfoBean("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3773584324,1413178473&fm=26&gp=0.jpg"))
        mUserAdapter.setNewInstance(mUserList)

        // There are nine default-constructed entries, each shown as one grid cell.
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioList.add(RadioInfoBean())
        mRadioAdapter.setNewInstance(mRadioList)

    }
}
