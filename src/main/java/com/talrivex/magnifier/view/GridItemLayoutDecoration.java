/*
 * Draws grid divider lines for a RecyclerView and reserves room for them around each item.
 * getItemOffsets gets the span count from getSpanCount, then uses isLastRow and isLastColumn to
 * decide whether an item gets a right gap, a bottom gap or both. onDraw paints a line under and to
 * the right of every attached child. The divider drawable's intrinsic width sets the thickness of
 * vertical lines and its intrinsic height sets that of horizontal lines, so offsets and drawing
 * agree.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.talrivex.magnifier.R;

/**
 * 列表格子布局线条分割
 */

public class GridItemLayoutDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    public GridItemLayoutDecoration(Context context){
        divider=context.getResources().getDrawable(R.drawable.decoration_line);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制分割线
        drawHorizontalDividers(c, parent);
        // Vertical lines are painted after horizontal ones, so where they cross, the vertical line
        // is on top.
        drawVerticalDividers(c, parent);
    }

    /**
     * 得到分割数，非网格布局返回 -1
     */
    private int getSpanCount(RecyclerView parent) {
        // -1 is returned for any other layout manager; isLastRow and isLastColumn then match
        // neither instanceof branch and return false, so such items get both gaps.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 画横线
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();
        // Only children currently attached to the RecyclerView are walked, so lines are drawn just
        // for items on screen, last-row items included.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The line is stretched one divider width past the right margin so it also covers the
            // corner under the vertical line from drawVerticalDividers.
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            // The line sits just below the bottom margin, in the bottom gap reserved by
            // getItemOffsets, or in empty space for last-row items, which get no bottom gap.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    /**
     * 画竖线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount
            ,int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A position ends a row when pos + 1 is a multiple of spanCount, e.g. 2, 5 and 8 with
            // 3 spans.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // The last partial span, or the last full one, is cut off the count, and positions
                // at or past that belong to the final column. For example, 10 items with 3 spans
                // gives 9, so only position 9 counts; 9 items give 6.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The last partial row, or the last full one, is cut off the count, and positions at or
            // past that form the final row. For example, 10 items with 3 spans gives 9, so only
            // position 9 counts as last row; 9 items give 6, so positions 6 to 8 do.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same cut as the grid case above: the final partial or full group of spanCount
                // positions is the last row.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's full item count, not the attached children, so the last row is worked
        // out over the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        //最后一行和最后一列设置
        if (isLastRow(parent, itemPosition, spanCount, childCount)){
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }else if (isLastColumn(parent, itemPosition, spanCount, childCount)){
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
}
