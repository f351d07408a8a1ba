package com.talvatec.funning.android.ui.widget.indexBar.bean;

/**
 * An indexed row whose tag comes from the pinyin of its target name.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** Whether the target is converted to pinyin; rows that set their own tag return false. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The name the row is sorted and indexed by. */
    public abstract String getTarget();
}
