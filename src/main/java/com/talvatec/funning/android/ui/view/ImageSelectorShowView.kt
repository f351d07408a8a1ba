/*
 * Holds a horizontal strip of picked images followed by an "add" tile while fewer than
 * maxImageCount images are held. Tapping the tile opens the picture selector through the Activity
 * from setActivity, asking only for the remaining count, and the results go through setImageData.
 * A child click removes that image and brings the tile back if room returns. mData is the
 * adapter's list, so each change to it is followed by a refresh.
 */
package com.talvatec.funning.android.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.ImageSelectorBean
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.ui.view.adapter.ImageSelectorShowAdapter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.TipsToast
import com.talvatec.funning.android.utils.UITools

class ImageSelectorShowView : LinearLayout {

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Only read when images are added or the picker opens, so set it before calling setImageData.
     */
    private var maxImageCount = 9
    /**
     * Counts real images only, never the add tile; selectorImage subtracts it from maxImageCount
     * to size the picker request.
     */
    private var mSelectCount = 0

    private var mActivity:Activity? = null

    private lateinit var mRvList: RecyclerView
    private lateinit var mAdapter: ImageSelectorShowAdapter
    private val mData = arrayListOf<ImageSelectorBean>()
    // placeholder item shown as the "add" tile
    private val mAddBean = ImageSelectorBean("")

    private var mPublishImageListener:OnPublishImageListener? = null

    fun setMaxImageCount(maxImageCount:Int){
        this.maxImageCount = maxImageCount
    }
    fun getMaxImageCount() = this.maxImageCount

    /**
     * Activity used to open the picture selector
     */
    fun setActivity(activity: Activity){
        mActivity = activity
    }

    private fun initView(){
        inflate(context, R.layout.view_cus_image_grid, this)
        mRvList = findViewById(R.id.rvGrid)
        setImageSelectorRv()
    }

    private fun setImageSelectorRv(){
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvList.layoutManager = layoutManager
        val itemDecoration = GridItemDecoration.Builder(context)
            .setVerticalSpan(R.dimen.dp_5)
            .setColor(UITools.getColor(R.color.fragment_bg))
            .setShowLastLine(false)
            .build()
        mRvList.addItemDecoration(itemDecoration)

        // optType 1 marks the add tile; the item click listener opens the picker only for that
        // type, so tapping a real image does nothing.
        mAddBean.optType = 1
        mAdapter = ImageSelectorShowAdapter(mData)
        mAdapter.setOnItemClickListener { _, _, position ->
            val imageBean = mAdapter.data[position]
            if (imageBean.optType == 1){
                selectorImage()
            }
        }
        // Removes the item at i; with max 9 and 9 images there is no tile, so after one is removed
        // the tile is appended again.
        mAdapter.setOnItemChildClickListener { _, _, i ->
            mData.removeAt(i)
            // Recounted instead of decremented, so the tile in the list never adds to the count.
            mSelectCount = mData.count { it != mAddBean }
            if (mData.size < maxImageCount && !mData.contains(mAddBean)){
                mData.add(mAddBean)
            }
            mAdapter.notifyDataSetChanged()
        }
        mRvList.adapter = mAdapter
    }

    fun setImageData(imageList:List<ImageSelectorBean>){
        // The tile is taken out first, so the new images go before it and it stays last.
        if ( mData.contains(mAddBean) ){
            mData.remove(mAddBean)
        }
        if (imageList.isNotEmpty()){
            mData.addAll(imageList)
        }
        // Every entry is a real image here, because the tile was removed above.
        mSelectCount = mData.size
        // With max 9, nine images get no tile, while eight images get the tile as the ninth entry.
        if (mData.size < maxImageCount){
            mData.add(mAddBean)
        }
        mAdapter.setList(mData)
    }

    fun selectorImage(){
        if (mActivity == null){
            TipsToast.showWarning(context,"请传入Activity")
            return
        }
        // With max 9 and 3 images already held, the picker is asked for at most 6.
        val selectCount = maxImageCount - mSelectCount
        PictureSelectorHelper.selectorOnlyPicture(mActivity!!,selectCount,object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    val showPaths = arrayListOf<ImageSelectorBean>()
                    for (media in result!!) {
                        // The compressed path is used when the image is compressed and that path
                        // is non-empty; otherwise realPath is used, and androidQToPath only when
                        // that is empty.
                        var path:String? =  media!!.realPath
                        if (media.isCompressed){
                            if (media.compressPath.isNotEmpty()) path = media.compressPath
                        }
                        if (path!!.isEmpty()) path = media.androidQToPath
                        showPaths.add(ImageSelectorBean(path!!))
                    }
                    mPublishImageListener?.onPublishImage(1)
                    // The view is made visible before adding, since clearData hides it.
                    visibility = VISIBLE
                    setImageData(showPaths)
                }

                override fun onCancel() {

                }
            })
    }

    fun getSelectorImageList():MutableList<String>{
        val list = arrayListOf<String>()
        if (mData.isNotEmpty()){
            // The add tile is passed over; mData keeps it, as the adapter still shows it.
            mData.forEach {
                if (it != mAddBean) list.add(it.imagePath)
            }
        }
        return  list
    }

    /**
     * Appends the tile without checking for an existing tile or maxImageCount, then gives mData to
     * the adapter.
     */
    fun showAdd(){
        mData.add(mAddBean)
        mAdapter.setNewInstance(mData)
    }

    fun clearData(){
        // This also drops the tile, so the view stays hidden with no tile until setImageData or
        // showAdd adds it back.
        mData.clear()
        mSelectCount = 0
        mAdapter.notifyDataSetChanged()
        visibility = GONE
    }

    interface OnPublishImageListener{
        fun onPublishImage(type:Int)
    }
    fun setOnPublishImageListener(listener: OnPublishImageListener){
        mPublishImageListener = listener
    }
}
