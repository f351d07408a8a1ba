/*
 * Hands BaseFragment its layout id and adds no logic of its own.
 */
package com.talvatec.funning.android.ui.fragment.home.moment

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment

class MomentJoinedFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_moment_joined
    }

}
