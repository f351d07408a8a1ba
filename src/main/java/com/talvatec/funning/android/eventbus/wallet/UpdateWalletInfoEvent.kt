package com.talvatec.funning.android.eventbus.wallet

/**
 * 更新钱包信息
 **/
class UpdateWalletInfoEvent
