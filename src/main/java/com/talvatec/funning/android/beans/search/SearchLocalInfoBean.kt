/*
 * Describes one local search result for a user or a group as an entry in the BaseNode tree
 * adapter, and childNode returning null leaves it with no children to expand.
 */
package com.talvatec.funning.android.beans.search

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.io.Serializable

/**
 * @ Description Search Local Info Bean
 */
class SearchLocalInfoBean : BaseExpandNode(), Serializable {

  var searchType: Int = 0 // 0 user, 1 group

  var searchKey: String = ""  // current input

  /**
   * avatar url
   */
  var avatarUrl: String = ""

  var name: String = ""

  /**
   * nickname
   */
  var nickname: String = ""
  /**
   * The toString below prints curId but leaves out messageUuid and msgCreateTime.
   */
  var curId: String = ""
  var messageUuid: String = ""

  /**
   * Stays null until a caller sets it, and toString then prints null.
   */
  var sessionType: SessionTypeEnum? = null
  /**
   * match count
   */
  var searchCount: Int = 0

  var msgCreateTime : Long = 0

  override val childNode: MutableList<BaseNode>? get() = null

  override fun toString(): String {
    return "SearchLocalInfoBean(searchType=$searchType, searchKey='$searchKey', avatarUrl='$avatarUrl', name='$name', nickname='$nickname', curId='$curId', searchCount=$searchCount, sessionType=$sessionType)"
  }

}
