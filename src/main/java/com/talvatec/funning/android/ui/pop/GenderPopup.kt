/*
 * Lets the user pick a gender, reported as 1 or 2, in a centered popup, and marks the stored
 * choice with a check icon. In init, the gender read from SpUserManager decides the icons: 1 marks
 * male, 2 marks female, and any other value gives both rows the unselected icon. Tapping a row
 * shows the selected icon on it, passes its code to the listener set by setOnSelectGenderListener,
 * and dismisses. The listener can be set after construction because the click handlers read it
 * only when tapped.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.utils.UITools

class GenderPopup(context: Context) : HiBasePopup(context) {

    private var mTvMale: AppCompatTextView
    private var mTvFemale: AppCompatTextView

    /**
     * Null until setOnSelectGenderListener is called; a tap then only changes the icon and
     * dismisses.
     */
    private var mListener: OnSelectGenderListener? = null

    init {
        setPopupGravity(Gravity.CENTER)
        setWidth((UITools.getScreenWidth() * 0.8).toInt())
        mTvMale = findViewById(R.id.tvMale)
        mTvFemale = findViewById(R.id.tvFemale)

        val normalDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_check_accent_normal)
        val selectDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_check_accent_select)
        // setCompoundDrawables uses a drawable's existing bounds, so they are set to its minimum
        // size here; this same instance is reused by both click handlers.
        selectDrawable?.setBounds(0, 0, selectDrawable.minimumWidth, selectDrawable.minimumHeight)
        if (SpUserManager.getInstance().getGender() == 1) {
            mTvMale.setCompoundDrawables(null, null, selectDrawable, null)
        } else if (SpUserManager.getInstance().getGender() == 2) {
            mTvFemale.setCompoundDrawables(null, null, selectDrawable, null)
        } else if (normalDrawable != null) {
            // The unselected icon is only used in this branch, so its bounds are set only here.
            normalDrawable.setBounds(0, 0, normalDrawable.minimumWidth, normalDrawable.minimumHeight)
            mTvMale.setCompoundDrawables(null, null, normalDrawable, null)
            mTvFemale.setCompoundDrawables(null, null, normalDrawable, null)
        }

        mTvMale.setOnClickListener {
            mTvMale.setCompoundDrawables(null, null, selectDrawable, null)
            // The codes sent to the listener match the stored values checked above: 1 for male, 2
            // for female.
            mListener?.onSelectGender(1)
            dismiss()
        }
        mTvFemale.setOnClickListener {
            mTvFemale.setCompoundDrawables(null, null, selectDrawable, null)
            mListener?.onSelectGender(2)
            dismiss()
        }
    }

    fun setOnSelectGenderListener(listener: OnSelectGenderListener): GenderPopup {
        mListener = listener
        return this
    }

    override fun setLayoutResId(): Int = R.layout.pop_gender

    interface OnSelectGenderListener {
        fun onSelectGender(gender: Int)
    }

}
