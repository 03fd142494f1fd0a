/*
 * Keeps floating copies of tab items pinned at the left and right edges of a scrolling tab strip
 * while pages move. The views list is read in groups of three per page: page p starts at p*3,
 * p*3+1 is the next item after that, and p*3-1 is the last item of the page before. During a
 * scroll, onPageScrolled compares each nearby item's on-screen rectangle with the strip's measured
 * width. It then either hides the real item and shows leftTextView or rightTextView with the same
 * text and size, or does the reverse. The touch methods pass events straight on to the scroll
 * strip or the top tab view.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;

import java.util.List;

public class TabScrollLayout extends LinearLayout {

    /**
     * Scroll container whose measured width is the right-edge limit for every visibility test.
     */
    private CMHScrollViews scrollViews;
    /**
     * Floating label shown at the left edge in place of an item that is scrolling out on that
     * side.
     */
    private ScrollItemView leftTextView;
    /**
     * Floating label pinned to the parent's right edge for an item at the right boundary.
     */
    private ScrollItemView rightTextView;
    /**
     * Items indexed three per page; entries are checked with instanceof before they are used as
     * ScrollItemView.
     */
    private List views;
    /**
     * Source of the current page index that all item positions are derived from.
     */
    private CMTopMoveTabView topMoveTabView;

    protected TabScrollLayout(Context context) {
        super(context);
    }

    /**
     * Calls setInterceptTouch(false) on the scroll strip, then gives it the event's intercept call
     * directly; the visible argument is not read.
     */
    public void interceptScrollTouch(boolean visible, MotionEvent event) {
        scrollViews.setInterceptTouch(false);
        scrollViews.onInterceptTouchEvent(event);
    }

    /**
     * Calls setHandleTouch(false) on the scroll strip, then passes the event to its onTouchEvent.
     */
    public void handleScrollTouch(boolean visible, MotionEvent event) {
        scrollViews.setHandleTouch(false);
        scrollViews.onTouchEvent(event);
    }

    /**
     * Same forwarding as interceptScrollTouch, aimed at the top tab view.
     */
    public void interceptTopMoveTouch(boolean visible, MotionEvent event) {
        topMoveTabView.setInterceptTouch(false);
        topMoveTabView.onInterceptTouchEvent(event);
    }

    /**
     * Same forwarding as handleScrollTouch, aimed at the top tab view.
     */
    public void handleTopMoveTouch(boolean visible, MotionEvent event) {
        topMoveTabView.setHandleTouch(false);
        topMoveTabView.onTouchEvent(event);
    }

    /**
     * Undoes the right-edge swap for the second item of the current page once that item sits back
     * inside the right boundary zone.
     */
    public void resetRightTab(boolean fromR2L) {

        // For example, current page 2 gives index 7.
        int curViewPos = topMoveTabView.getCurrentPage() * 3 + 1;

        if (curViewPos >= 0 && curViewPos < views.size()) {
            ScrollItemView curView = null;
            Object tmpView = views.get(curViewPos);
            if (tmpView instanceof ScrollItemView)
                curView = (ScrollItemView) tmpView;

            if (curView != null) {
                Rect curVisibleRect = new Rect();
                Point curGlobalOffset = new Point();
                // getGlobalVisibleRect returns false when the item is fully off screen, and
                // nothing changes in that case.
                if (curView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                    // With a strip width of 720 and an item width of 200, the threshold is 520, so
                    // a visible left edge of 560 restores the real item.
                    if (curVisibleRect.left >= (scrollViews.getMeasuredWidth() - curView
                            .getLayoutParams().width)) {
                        //隐藏hovertext
                        rightTextView.setVisibility(View.GONE);
                        //显示实际元素
                        curView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * fromR2L picks the branch for right-to-left movement. When addOffset and srcPage are both set
     * and positionOffset is below 0.7, the page index is shifted one step: back for right-to-left,
     * forward otherwise. Each step below reads or changes the floating labels, and later steps
     * compare against the label text left by earlier steps or earlier calls, so the order of the
     * steps matters.
     */
    public void onPageScrolled(boolean fromR2L, boolean addOffset, boolean srcPage,
            float positionOffset) {
        // For example, page 2 with offset 0.5 under both flags becomes page 1 here, so the steps
        // below use indices 3, 4 and 2.
        int curViewPos = topMoveTabView.getCurrentPage();

        if (fromR2L) {
            if (addOffset && srcPage && positionOffset < 0.7)
                curViewPos--;

            if (curViewPos * 3 >= 0 && curViewPos * 3 < views.size()) {
                ScrollItemView curView = null;
                // The item is found by calling findViewById with its own list index, so this works
                // only when each such item's id equals its position in views.
                Object tmpView = ((View) views.get(curViewPos * 3)).findViewById(curViewPos * 3);
                if (tmpView instanceof ScrollItemView)
                    curView = (ScrollItemView) tmpView;

                if (curView != null && curView.getVisibility() != View.GONE) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (curView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // A left edge at or past zero means the item touches the screen's left
                        // edge, so its text and size are copied into the left floating label.
                        if (curVisibleRect.left <= 0) {
                            leftTextView.setVisibility(View.VISIBLE);
                            //头部显示当前view
                            leftTextView.setText(curView.getText());
                            leftTextView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(curView
                                            .getLayoutParams()));
                        }
                    }
                }
            }

            //右边显示右边界即将呈现的view
            int rightViewPos = (curViewPos * 3 + 1);

            // Logs the computed right-item index under a fixed tag.
            Logger.debug("ddd", "fromR2L rightViewPos=" + rightViewPos);

            // The item after the page's first one is replaced by the right label once it has moved
            // fully inside the strip's right edge.
            if (rightViewPos >= 0 && rightViewPos < views.size()) {
                ScrollItemView rightView = null;
                Object tmpView = views.get(rightViewPos);
                if (tmpView instanceof ScrollItemView)
                    rightView = (ScrollItemView) tmpView;

                if (rightView != null) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (rightView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // INVISIBLE is used below instead of GONE so the hidden item keeps its
                        // layout slot and its neighbours do not shift.
                        if (curVisibleRect.left <= (scrollViews.getMeasuredWidth() - rightView
                                .getLayoutParams().width)) {
                            rightTextView.setText(rightView.getText());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    rightView.getLayoutParams());
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rightTextView.setLayoutParams(params);
                            //显示hovertext
                            rightTextView.setVisibility(View.VISIBLE);
                            //右边隐藏实际元素
                            rightView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            //左边显示当前左侧的view
            int leftViewPos = curViewPos * 3 - 1;

            // On page 0 the index -1 is replaced by the last item of the next page, index 2.
            if (leftViewPos < 0 && addOffset && srcPage)
                leftViewPos = (curViewPos + 1) * 3 - 1;

            // The check is strictly greater than zero, so index 0 is never handled here.
            if (leftViewPos > 0 && leftViewPos < views.size()) {
                ScrollItemView leftView = null;
                Object tmpView = views.get(leftViewPos);
                if (tmpView instanceof ScrollItemView)
                    leftView = (ScrollItemView) tmpView;

                if (leftView != null) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (leftView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // Once the previous page's last item reaches the left edge, the left label
                        // is hidden and the real item is shown again.
                        if (curVisibleRect.left <= 0) {
                            //隐藏hovertext
                            leftTextView.setVisibility(View.GONE);
                            //显示实际元素
                            leftView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            //显示下一页的首个view
            int nextViewPos = (curViewPos + 1) * 3;
            if (nextViewPos >= 0 && nextViewPos < views.size()) {
                ScrollItemView nextItemView = null;
                // The next page's first item is found by its own index as id, just like the page's
                // first item above.
                Object tmpView = ((View) views.get(nextViewPos)).findViewById(nextViewPos);
                if (tmpView instanceof ScrollItemView) {
                    nextItemView = (ScrollItemView) tmpView;
                }

                // The case-insensitive text match limits this step to the item that the right
                // label currently stands in for.
                if (nextItemView != null
                        && rightTextView.getText().toString()
                                .equalsIgnoreCase(nextItemView.getText().toString())) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (nextItemView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // Reaching the right boundary zone hands display back to the real item and
                        // also makes the entry after it visible.
                        if (curVisibleRect.left <= (scrollViews.getMeasuredWidth() - nextItemView
                                .getLayoutParams().width)) {
                            //显示实际元素
                            nextItemView.setVisibility(View.VISIBLE);
                            //隐藏hovertext
                            rightTextView.setVisibility(View.GONE);
                            //显示其右侧元素
                            if (nextViewPos + 1 < views.size())
                                ((View) views.get(nextViewPos + 1)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            //显示当前页的首个view
            int curFirstViewPos = curViewPos * 3;
            // Same handoff as the previous step, applied to the first item of the current page.
            if (curFirstViewPos >= 0 && curFirstViewPos < views.size()) {
                ScrollItemView curFirstItemView = null;
                Object tmpView = ((View) views.get(curFirstViewPos)).findViewById(curFirstViewPos);
                if (tmpView instanceof ScrollItemView) {
                    curFirstItemView = (ScrollItemView) tmpView;
                }

                // The comparison uses rightTextView's text as it stands after the steps above.
                if (curFirstItemView != null
                        && rightTextView.getText().toString()
                                .equalsIgnoreCase(curFirstItemView.getText().toString())) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (curFirstItemView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // The entry after the first item, index p*3+1, is made visible again
                        // together with it.
                        if (curVisibleRect.left <= (scrollViews.getMeasuredWidth() - curFirstItemView
                                .getLayoutParams().width)) {
                            //显示实际元素
                            curFirstItemView.setVisibility(View.VISIBLE);
                            //隐藏hovertext
                            rightTextView.setVisibility(View.GONE);
                            //显示其右侧元素
                            if (curFirstViewPos + 1 >= 0 && curFirstViewPos + 1 < views.size())
                                ((View) views.get(curFirstViewPos + 1)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            //左边显示左侧马上要显示出来的控件
            if (addOffset && srcPage && positionOffset < 0.7)
                curViewPos++;

            // Left-to-right movement: the previous page's last item is the one that enters from
            // the left.
            int leftViewPos = curViewPos * 3 - 1;

            // Index 0 is excluded here as well, because the check is strictly greater than zero.
            if (leftViewPos > 0 && leftViewPos < views.size()) {
                ScrollItemView leftView = null;
                Object tmpView = views.get(leftViewPos);

                if (tmpView instanceof ScrollItemView)
                    leftView = (ScrollItemView) tmpView;

                if (leftView != null) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (leftView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // Once the item's visible right edge reaches its full width, the real item
                        // is hidden and the left label takes its text and size. For example, with
                        // a width of 200 and a visible right edge of 250, the swap happens.
                        if (curVisibleRect.right >= (leftView.getLayoutParams().width)) {
                            //隐藏实际元素
                            leftView.setVisibility(View.INVISIBLE);
                            //显示hovertext
                            leftTextView.setVisibility(View.VISIBLE);
                            leftTextView.setText(leftView.getText());
                            leftTextView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(leftView
                                            .getLayoutParams()));
                        }
                    }
                }
            }

            //显示当前左稿的view
            int curLeftViewPos = (curViewPos - 1) * 3;
            // The previous page's first item takes back the display from the left label when the
            // texts match and it is fully visible.
            if (curLeftViewPos >= 0 && curLeftViewPos < views.size()) {
                ScrollItemView curLeftItemView = null;
                Object tmpView = ((View) views.get(curLeftViewPos)).findViewById(curLeftViewPos);
                if (tmpView instanceof ScrollItemView) {
                    curLeftItemView = (ScrollItemView) tmpView;
                }

                // The case-insensitive text match against leftTextView selects only the item that
                // the label is standing in for.
                if (curLeftItemView != null
                        && leftTextView.getText().toString()
                                .equalsIgnoreCase(curLeftItemView.getText().toString())) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (curLeftItemView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // The entry just before that item is also made visible.
                        if (curVisibleRect.right >= (curLeftItemView.getLayoutParams().width)) {
                            //显示实际元素
                            curLeftItemView.setVisibility(View.VISIBLE);
                            //隐藏hovertext
                            leftTextView.setVisibility(View.GONE);
                            //显示左边的左侧元素
                            if (curLeftViewPos - 1 >= 0 && curLeftViewPos - 1 < views.size())
                                ((View) views.get(curLeftViewPos - 1)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            //显示再左稿的view
            int curLleftViewPos = curViewPos * 3;
            // Repeats the left-label handoff for the current page's first item.
            if (curLleftViewPos >= 0 && curLleftViewPos < views.size()) {
                ScrollItemView curLeftItemView = null;
                Object tmpView = ((View) views.get(curLleftViewPos)).findViewById(curLleftViewPos);
                if (tmpView instanceof ScrollItemView) {
                    curLeftItemView = (ScrollItemView) tmpView;
                }

                // This match uses leftTextView's text as left by the steps above.
                if (curLeftItemView != null
                        && leftTextView.getText().toString()
                                .equalsIgnoreCase(curLeftItemView.getText().toString())) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (curLeftItemView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // The handoff also makes visible the entry before this item, index p*3-1.
                        if (curVisibleRect.right >= (curLeftItemView.getLayoutParams().width)) {
                            //显示实际元素
                            curLeftItemView.setVisibility(View.VISIBLE);
                            //隐藏hovertext
                            leftTextView.setVisibility(View.GONE);
                            //显示左边的左侧元素
                            if (curLleftViewPos - 1 >= 0 && curLleftViewPos - 1 < views.size())
                                ((View) views.get(curLleftViewPos - 1)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            //显示参考的view
            ScrollItemView curView = null;
            // The page's first item serves as the reference for the right label.
            int curViewInnerPos = curViewPos * 3;
            if (curViewInnerPos >= 0 && curViewInnerPos < views.size()) {
                Object tmpView = ((View) views.get(curViewInnerPos))
                        .findViewById(curViewInnerPos);
                if (tmpView instanceof ScrollItemView) {
                    curView = (ScrollItemView) tmpView;
                }

                // The check is skipped when the item is GONE.
                if (curView != null && curView.getVisibility() != View.GONE) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (curView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // When the item's visible right edge reaches the strip's width, the right
                        // label copies its text and size and is aligned to the parent's right.
                        if (curVisibleRect.right >= scrollViews.getMeasuredWidth()) {
                            //右边显示当前右侧view
                            rightTextView.setText(curView.getText());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    curView.getLayoutParams());
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rightTextView.setLayoutParams(params);
                            //显示hovertext
                            rightTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Runs last, so it can hide, in the same call, a right label shown by the step above.
            int rightViewPos = curViewPos * 3 + 1;
            if (rightViewPos >= 0 && rightViewPos < views.size()) {
                ScrollItemView rightItemView = null;
                Object tmpView = views.get(rightViewPos);
                if (tmpView instanceof ScrollItemView)
                    rightItemView = (ScrollItemView) tmpView;

                if (rightItemView != null) {
                    Rect curVisibleRect = new Rect();
                    Point curGlobalOffset = new Point();
                    if (rightItemView.getGlobalVisibleRect(curVisibleRect, curGlobalOffset)) {
                        // When the item sits at or past the right boundary zone, the real item is
                        // shown and the right label is hidden, the same test that resetRightTab
                        // uses.
                        if (curVisibleRect.left >= (scrollViews.getMeasuredWidth() - rightItemView
                                .getLayoutParams().width)) {
                            //显示实际元素
                            rightItemView.setVisibility(View.VISIBLE);
                            //隐藏hovertext
                            rightTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
