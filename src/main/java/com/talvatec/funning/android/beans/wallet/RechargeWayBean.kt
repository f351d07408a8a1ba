/*
 * Pairs an icon resource and a display name with the RechargeWayEnum value of one recharge option.
 */
package com.talvatec.funning.android.beans.wallet

class RechargeWayBean {
    var icon:Int
    var name:String
    var rechargeWay:RechargeWayEnum

    constructor(icon:Int, name:String, rechargeWay:RechargeWayEnum){
        this.icon = icon
        this.name = name
        this.rechargeWay = rechargeWay
    }
}
