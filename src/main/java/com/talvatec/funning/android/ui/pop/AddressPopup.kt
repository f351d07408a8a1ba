/*
 * A bottom popup lets the user pick a province, then a city, then optionally an area, from a list
 * read out of the bundled address.json asset. Picking a province fills the city list. Picking a
 * city either fills the area list or, when areas are turned off, reports a two-level result and
 * closes. Picking an area reports a three-level result and closes. Province and city codes and
 * names are kept in fields between clicks, so each result is built from the earlier picks plus the
 * current item.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.comm.AddressArea
import com.talvatec.funning.android.beans.comm.AddressCity
import com.talvatec.funning.android.beans.comm.AddressInfoBean
import com.talvatec.funning.android.ui.pop.adapter.AddressAreaAdapter
import com.talvatec.funning.android.ui.pop.adapter.AddressCityAdapter
import com.talvatec.funning.android.ui.pop.adapter.AddressProvinceAdapter
import com.talvatec.funning.android.utils.JsonUtils
import com.talvatec.funning.android.utils.UITools

class AddressPopup(context: Context) : HiBasePopup(context) {
    /**
     * Read only when a city is clicked, so it can be changed at any point before that click.
     * Defaults to three levels.
     */
    private var isShowArea = true
    private var mListener: OnSelectAddressListener? = null
    private var mProvinceName = ""
    private var mProvinceCode = ""
    private var mCityName = ""
    private var mCityCode = ""
    private val mData = ArrayList<AddressInfoBean>()
    private val mProvinceAdapter = AddressProvinceAdapter(mData)
    private val mCityAdapter = AddressCityAdapter()
    private val mAreaAdapter = AddressAreaAdapter()
    private lateinit var mTvProvince: AppCompatTextView
    private lateinit var mTvCity: AppCompatTextView
    private lateinit var mTvArea: AppCompatTextView
    private lateinit var mRvCity: RecyclerView
    private lateinit var mRvArea: RecyclerView

    init {
        setPopupGravity(Gravity.BOTTOM)
        // The height is cut to an integer, so a 2000 px screen gives 1320 px.
        setHeight((UITools.getScreenHeight() * 0.66).toInt())


        mTvProvince = contentView.findViewById<View>(R.id.tvProvince) as AppCompatTextView
        mTvCity = contentView.findViewById<View>(R.id.tvCity) as AppCompatTextView
        mTvArea = contentView.findViewById<View>(R.id.tvArea) as AppCompatTextView
        mRvCity = contentView.findViewById<View>(R.id.rvAddressCity) as RecyclerView
        mRvArea = contentView.findViewById<View>(R.id.rvAddressArea) as RecyclerView

        // The city and area setup assigns adapters to mRvCity and mRvArea, so the view lookups
        // above must run first.
        initProvinceRv()
        initCityRv()
        initAreaRv()

        initAddressData()
    }

    private fun initProvinceRv() {
        val rvProvince = contentView.findViewById<View>(R.id.rvAddressProvince) as RecyclerView
        rvProvince.adapter = mProvinceAdapter
        // A new province hides the area list and clears the city and area labels. The stored city
        // code and name are not reset here, but a later city click overwrites them when areas are
        // shown.
        mProvinceAdapter.setOnItemClickListener { _, _, position ->
            mProvinceAdapter.setSelectIndex(position)
            val info = mProvinceAdapter.getItem(position)
            mTvProvince.text = info.name
            mRvCity.visibility = View.VISIBLE
            mRvArea.visibility = View.GONE
            mCityAdapter.setNewInstance(info.cityList)
            mTvCity.text = ""
            mTvArea.text = ""
            mProvinceCode = info.code
            mProvinceName = info.name
        }
    }

    private fun initCityRv() {
        mRvCity.adapter = mCityAdapter
        mCityAdapter.setOnItemClickListener { _, _, position ->
            mCityAdapter.setSelectIndex(position)
            val info = mCityAdapter.getItem(position)
            mTvCity.text = info.name
            // When areas are shown, the city is only remembered for the area click. Otherwise the
            // selection ends here.
            if (isShowArea) {
                mRvArea.visibility = View.VISIBLE
                mAreaAdapter.setNewInstance(info.areaList)
                mTvArea.text = ""
                mCityCode = info.code
                mCityName = info.name
            } else {
                // With province code "P" and city code "C", the listener gets "P,C", and names are
                // joined the same way.
                mListener?.onSelectAddress(
                    mProvinceCode + "," + info.code,
                    mProvinceName + "," + info.name
                )
                dismiss()
            }
        }
    }

    private fun initAreaRv() {
        mRvArea.adapter = mAreaAdapter
        mAreaAdapter.setOnItemClickListener { _, _, position ->
            mAreaAdapter.setSelectIndex(position)
            val info = mAreaAdapter.getItem(position)
            mTvArea.text = info.name
            // For example, province "P", city "C" and area "A" give "P,C,A". mCityCode is whatever
            // the last city click stored.
            mListener?.onSelectAddress(
                mProvinceCode + "," + mCityCode + "," + info.code,
                mProvinceName + "," + mCityName + "," + info.name
            )
            dismiss()
        }
    }

    private fun initAddressData() {
        val open = context.assets.open("address.json")
        val strJson = JsonUtils.readJson(open)
        // If the asset reads as empty, no provinces are added and the lists stay empty. With Gson,
        // malformed JSON or a top-level value that is not an array throws from the constructor.
        if (!TextUtils.isEmpty(strJson)) {
            val jsonParser = JsonParser()
            val element = jsonParser.parse(strJson)
            val jsonArr: JsonArray = element.asJsonArray
            for (address in jsonArr) {
                val gson = Gson()
                // Each array element maps to one province, with its cityList and each city's
                // areaList used by the click handlers above.
                val info: AddressInfoBean = gson.fromJson(address, AddressInfoBean::class.java)
                mData.add(info)
            }
            mProvinceAdapter.setNewInstance(mData)
        }
    }

    fun isShowArea(isShow: Boolean): AddressPopup {
        this.isShowArea = isShow
        return this
    }

    /**
     * Only one listener is kept, and a later call replaces it. If none is set, selections still
     * close the popup.
     */
    fun setOnSelectAddressListener(listener: OnSelectAddressListener): AddressPopup {
        mListener = listener
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_address
    }

    /**
     * Codes and names come comma-joined in the same order, two parts without areas and three parts
     * with them.
     */
    interface OnSelectAddressListener {
        fun onSelectAddress(addressCode: String, addressName: String)
    }
}
