package com.ml.bdm.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.ml.bdm.utils.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A reel: shows visibleItems items of its adapter one above the other, the current item in the
 * middle, and turns through them with scroll(). It has no touch scrolling of its own.
 */
public class WheelView extends ViewGroup {

    private AbstractWheelAdapter viewAdapter;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private boolean drawShadows = true;

    private int currentItem = 0;
    /**
     * How far the reel has turned past currentItem, as a part of one item (0 to 1). The items move
     * up as it grows.
     */
    private float scrollingOffset = 0;
    private int itemHeight = 0;

    private ValueAnimator animator;
    private boolean isScrollingPerformed = false;
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        updateItems();
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        removeAllViews();
        updateItems();
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        updateItems();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows item index in the middle. On a cyclic reel any index is taken round the items (5 of
     * 5 items is 0); otherwise it is kept within them. During a scroll the reel goes on turning
     * from the new item.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        currentItem = normalize(index);
        scrollingOffset = 0;
        updateItems();
    }

    /**
     * Turns the reel by itemsToScroll items in time ms, slowing down towards the end. The
     * scrolling listeners hear onScrollingStarted now and onScrollingFinished when it stops, with
     * the current item then moved on by itemsToScroll (round the items on a cyclic reel).
     */
    public void scroll(int itemsToScroll, int time) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (animator != null) {
            // A new scroll replaces the running one; the listeners hear one start and one finish.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, itemsToScroll);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                doScroll(value - last);
                last = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishScrolling();
            }
        });
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
        animator.start();
    }

    private void doScroll(float items) {
        scrollingOffset += items;
        int whole = (int) Math.floor(scrollingOffset);
        if (whole != 0) {
            scrollingOffset -= whole;
            int count = viewAdapter.getItemsCount();
            int item = currentItem + whole;
            if (!isCyclic && (item < 0 || item > count - 1)) {
                // A reel that is not cyclic stops at its first or last item.
                item = item < 0 ? 0 : count - 1;
                scrollingOffset = 0;
            }
            currentItem = normalize(item);
            updateItems();
        } else {
            placeItems();
        }
    }

    private void finishScrolling() {
        animator = null;
        // The reel comes to rest on the nearest whole item.
        if (scrollingOffset >= 0.5f) {
            doScroll(1 - scrollingOffset);
        }
        scrollingOffset = 0;
        updateItems();
        isScrollingPerformed = false;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private int normalize(int index) {
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = index % count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    /**
     * One child a visible item plus one below, which comes into view as the reel turns. Child k
     * shows item currentItem - visibleItems / 2 + k.
     */
    private void updateItems() {
        if (viewAdapter == null || visibleItems <= 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int k = 0; k <= visibleItems; k++) {
            View convertView = k < getChildCount() ? getChildAt(k) : null;
            int index = currentItem - visibleItems / 2 + k;
            boolean shown = count > 0;
            if (isCyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                shown = false;
            }
            View view;
            if (shown) {
                view = viewAdapter.getItem(index, convertView, this);
            } else if (convertView != null) {
                view = convertView;
            } else if (count > 0) {
                view = viewAdapter.getItem(0, null, this);
            } else {
                view = new View(getContext());
            }
            if (view != convertView) {
                if (convertView != null) {
                    removeViewAt(k);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, k);
            }
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
        while (getChildCount() > visibleItems + 1) {
            removeViewAt(getChildCount() - 1);
        }
        placeItems();
    }

    private void placeItems() {
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setTranslationY(-scrollingOffset * itemHeight);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // The items' own size first.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.AT_MOST);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + paddingH;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int visible = Math.max(1, visibleItems);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight * visible + paddingV;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        // Then every item gets the full width and an equal share of the height.
        itemHeight = Math.max(0, height - paddingV) / visible;
        int exactWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).measure(exactWidth, exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        for (int k = 0; k < getChildCount(); k++) {
            int top = getPaddingTop() + k * itemHeight;
            getChildAt(k).layout(left, top, right, top + itemHeight);
        }
        placeItems();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawShadows && itemHeight > 0) {
            if (topShadow == null) {
                int[] colors = new int[]{0xCC111111, 0x00AAAAAA};
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            }
            topShadow.setBounds(0, 0, getWidth(), itemHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
