/*
 * Turns a list of pinyin beans into a sorted, tagged list plus a column of evenly spaced letters
 * that maps touches back to list positions. setSourceDatas fills each bean's pinyin and tag, sorts
 * the caller's own list in place and rebuilds the letters. onDraw and onTouchEvent divide the
 * padded height by the same letter count, so the letter drawn in slot i is the one a touch in slot
 * i selects. The pressed TextView and the layout manager are optional and are read only when a
 * letter is pressed.
 */
package com.talvatec.funning.android.ui.widget.indexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvatec.funning.android.ui.widget.indexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Side letter bar of an indexed list. setSourceDatas gives each row its pinyin (Chinese names through
 * ICU's Han-Latin transliteration) and its index tag (first letter A-Z, else "#"), and sorts the
 * list in place: other tags (such as "↑") first, then A-Z, then "#". Touching a letter shows it in
 * the pressed TextView and scrolls the list to the first row with that tag.
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Shared by every bar and created on first use inside the synchronized toPinyin, so the
     * transform is built once and then reused.
     */
    private static Transliterator sToLatin;

    private final List<String> mIndexDatas = new ArrayList<>();
    /**
     * Holds the very list the caller passed, so the positions found in onIndexPressed match the
     * adapter only while it shows this list in this order.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas = new ArrayList<>();
    /**
     * Starts false, so a new bar shows the full A-Z and "#" column until told otherwise.
     */
    private boolean mNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is held; each touch compares its slot with this, so the list scrolls only
     * when the finger moves into a new letter.
     */
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#888888"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Built here so a bar that has no data yet still shows the whole alphabet.
        buildIndexDatas();
    }

    public void setPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
    }

    /** true: the bar shows only the tags the data has; false: always A-Z and "#". */
    public void setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        buildIndexDatas();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public IndexBar setSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // Pinyin comes from toPinyin when the bean asks for it, else from its stored value, else
        // from the raw target. Its first character, upper-cased, becomes the tag, and anything
        // outside A-Z becomes "#". For example, "bob" gives "BOB" and tag "B", "3D" gives "#", and
        // an empty target gives "#".
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String target = bean.getTarget() == null ? "" : bean.getTarget();
            if (bean.isNeedToPinyin()) {
                bean.setBaseIndexPinyin(toPinyin(target));
            }
            String pinyin = bean.getBaseIndexPinyin() != null ? bean.getBaseIndexPinyin() : target;
            String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            bean.setBaseIndexTag(first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#");
        }
        // Orders by rank (0 for other tags, 1 for A-Z, 2 for "#"), then by tag, then by pinyin.
        // For example, tags B, #, A sort to A, B, #. String.valueOf turns a null into "null"
        // instead of throwing, and because the sort is stable, rows that compare equal keep their
        // input order.
        Collections.sort(sourceDatas, (a, b) -> {
            int ra = rank(a.getBaseIndexTag()), rb = rank(b.getBaseIndexTag());
            if (ra != rb) return ra - rb;
            int c = String.valueOf(a.getBaseIndexTag()).compareTo(String.valueOf(b.getBaseIndexTag()));
            return c != 0 ? c : String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
        });
        // Rebuilt after the sort so that, with real indexes, the letters appear in the list's
        // sorted order.
        buildIndexDatas();
        return this;
    }

    private static int rank(String tag) {
        if ("#".equals(tag)) return 2;
        return tag != null && tag.length() == 1 && tag.charAt(0) >= 'A' && tag.charAt(0) <= 'Z' ? 1 : 0;
    }

    /**
     * After Han-Latin, Latin-ASCII strips accents and Upper capitalises; the transform separates
     * syllables with spaces, which are removed so the pinyin reads as one word.
     */
    private static synchronized String toPinyin(String text) {
        if (sToLatin == null) {
            sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        return sToLatin.transliterate(text).replace(" ", "");
    }

    private void buildIndexDatas() {
        mIndexDatas.clear();
        if (!mNeedRealIndex) {
            Collections.addAll(mIndexDatas, INDEX_STRING);
        } else {
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                // Keeps the first appearance of each tag and skips null or empty tags; because the
                // list is sorted, this yields the tags in sorted order without duplicates.
                if (!TextUtils.isEmpty(tag) && !mIndexDatas.contains(tag)) mIndexDatas.add(tag);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) return;
        int top = getPaddingTop();
        // Gives every letter an equal slot; for example, a height of 540 with 20 padding top and
        // bottom and 27 letters gives 500 / 27 ≈ 18.5 px.
        float gap = (getHeight() - top - getPaddingBottom()) / (float) mIndexDatas.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // The slot centre minus half of (ascent + descent) centres the glyph vertically, since
            // ascent is negative.
            float baseline = top + gap * i + gap / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) return super.onTouchEvent(event);
        float gap = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
        // Truncation maps y to a slot; for example, y = 100, top padding 20 and gap 18.5 give 80 /
        // 18.5 = 4.3, slot 4, which is "E" in the full column. The clamp on the next line keeps
        // touches in the padding, or drags past either end, on the first or last letter.
        int index = (int) ((event.getY() - getPaddingTop()) / gap);
        index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#20888888"));
                if (index != mPressedIndex) {
                    mPressedIndex = index;
                    onIndexPressed(mIndexDatas.get(index));
                }
                return true;
            // UP, CANCEL and any other action end the press: the tint, the held index and the
            // pop-up are cleared.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                mPressedIndex = -1;
                if (mPressedShowTextView != null) mPressedShowTextView.setVisibility(GONE);
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager == null) return;
        // Scrolls to the first row whose tag equals the letter, which in the sorted list is the
        // section's start, and puts it at the top. If no row has that tag, which can happen in
        // full-alphabet mode, nothing scrolls.
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
