/*
 * Splits a list into pages of ROW_COUNT x SPAN_COUNT items and shows them in a ViewPager the
 * layout creates and fills itself with. setPageDatas builds one RecyclerView per page, with a
 * SPAN_COUNT-column grid and a PageItemAdapter over one slice of the shared list. It then installs
 * a PagerAdapter over those prebuilt views. The creator supplies the item layout and its holder,
 * and each holder is bound with the item's index in the whole list. getPageCount reports the count
 * from the most recent setPageDatas call, and setOnPageListener hooks into the inner ViewPager.
 */
package com.talvatec.funning.android.ui.widget.pagemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvatec.funning.android.ui.widget.pagemenu.holder.AbstractHolder;
import com.talvatec.funning.android.ui.widget.pagemenu.holder.PageMenuViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页菜单: a ViewPager whose pages are grids of ROW_COUNT x SPAN_COUNT items; the items are made
 * by a PageMenuViewHolderCreator and keep their position in the whole list.
 */
public class PageMenuLayout extends FrameLayout {

    /**
     * Two rows of four columns make 8 items per page.
     */
    private static final int ROW_COUNT = 2;
    private static final int SPAN_COUNT = 4;

    private final ViewPager mViewPager;
    private int mPageCount;

    public PageMenuLayout(Context context) {
        this(context, null);
    }

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T> void setPageDatas(List<T> datas, PageMenuViewHolderCreator<T> creator) {
        int pageSize = ROW_COUNT * SPAN_COUNT;
        // Rounds up: 17 items give (17 + 7) / 8 = 3 pages. An empty list gives 0 pages and an
        // empty pager.
        mPageCount = (datas.size() + pageSize - 1) / pageSize;
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < mPageCount; i++) {
            RecyclerView page = new RecyclerView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            // Page i covers [i*8, min(size, (i+1)*8)). With 17 items, page 2 covers only index 16.
            page.setAdapter(new PageItemAdapter<>(datas, i * pageSize,
                    Math.min(datas.size(), (i + 1) * pageSize), creator));
            pages.add(page);
        }
        // Every page is built up front and kept in pages. The adapter only adds and removes these
        // same views, which is why isViewFromObject can compare by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // destroyItem removes the page from the container, so the same view has no parent
                // when it is added back here.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so listeners from earlier calls stay registered.
        mViewPager.addOnPageChangeListener(listener);
    }

    /** The items of one page: positions [start, end) of the whole list. */
    private static class PageItemAdapter<T> extends RecyclerView.Adapter<AbstractHolder<T>> {
        private final List<T> mDatas;
        private final int mStart;
        private final int mEnd;
        private final PageMenuViewHolderCreator<T> mCreator;

        /**
         * Keeps a reference to the caller's list, and items are read from it at bind time.
         */
        PageItemAdapter(List<T> datas, int start, int end, PageMenuViewHolderCreator<T> creator) {
            mDatas = datas;
            mStart = start;
            mEnd = end;
            mCreator = creator;
        }

        @NonNull
        @Override
        public AbstractHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(mCreator.getLayoutId(), parent, false);
            return mCreator.createHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractHolder<T> holder, int position) {
            // Turns the page-local position into the whole-list index: on page 1, position 2 is
            // item 10.
            holder.bindView(holder, mDatas.get(mStart + position), mStart + position);
        }

        @Override
        public int getItemCount() {
            // Size of this page's slice, at most 8 and fewer only on the last page.
            return mEnd - mStart;
        }
    }
}
