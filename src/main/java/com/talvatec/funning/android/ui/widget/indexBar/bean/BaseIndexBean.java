package com.talvatec.funning.android.ui.widget.indexBar.bean;

/**
 * A row of an indexed (A-Z) list: its index tag, and whether a floating section title shows for it.
 */
public abstract class BaseIndexBean {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public boolean isShowSuspension() {
        return true;
    }
}
