/*
 * Carries a chosen place (title, description, longitude, latitude, province and city) between
 * Android components as a Parcelable, and builds a static-map image URL for it. writeToParcel
 * writes the six fields in constructor order and CREATOR.createFromParcel reads them back in that
 * same order, so the two must change together.
 */
package com.talvatec.funning.android.beans.location

import android.os.Parcel
import android.os.Parcelable

data class LocationInfoBean(
    var addressTitle:String,
    var addressDesc:String,
    var longitude:Double,
    var latitude:Double,
    var provinceName:String,
    var cityName:String,
):Parcelable{
    /**
     * 高德地图静态图url
     * location 的值为点的经度和纬度，格式为：longitude + "," + latitude
     * zoom: 地图缩放级别 16
     * scale: 值为2时为高清图
     * size: 为图片大小  408*240
     */
    fun addressImgUrl():String{
        // Longitude goes before latitude, both for the map centre and for the single marker, so
        // longitude 116.4 and latitude 39.9 give location=116.4,39.9.
        return "http://restapi.amap.com/v3/staticmap?" +
                "location=$longitude,$latitude&" +
                "zoom=16&scale=2&size=408*240&markers=mid,,A:$longitude,$latitude&key=YOUR_AMAP_KEY"
    }

    companion object CREATOR : Parcelable.Creator<LocationInfoBean> {
        override fun createFromParcel(parcel: Parcel): LocationInfoBean {
            // Each readString() result is forced non-null with !!, so a null in any text slot
            // throws here.
            return LocationInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LocationInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Omits provinceName and cityName but adds the built map URL.
        return "LocationInfoBean(addressTitle='$addressTitle', addressDesc='$addressDesc', longitude=$longitude, latitude=$latitude,图片url：${addressImgUrl()})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressTitle)
        parcel.writeString(addressDesc)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(provinceName)
        parcel.writeString(cityName)
    }
}
