/*
 * Empty model for the chat record search; the presenter queries the messaging SDK itself.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchChatRecordsAtContract

class SearchChatRecordsAtModel : BaseMode(), SearchChatRecordsAtContract.Model {
}
