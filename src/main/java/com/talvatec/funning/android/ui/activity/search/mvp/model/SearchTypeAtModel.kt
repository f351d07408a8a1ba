/*
 * Empty model; the typed search presenter calls the database managers and the messaging SDK
 * itself.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchTypeAtContract

class SearchTypeAtModel : BaseMode(), SearchTypeAtContract.Model {
}
