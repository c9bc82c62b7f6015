// Stand-in for Android-PickerView's com.contrarywind.view.WheelView (no registry here serves it).
// Holds only the members the app calls, plus setCurrentItem/getCurrentItem: a small picker that
// draws the current item large in the middle and its neighbours smaller above and below; a
// vertical drag or fling moves the selection, and the listener hears each new selection.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Shows an adapter's items as a vertical picker whose scroll position is a fractional row index: a
 * drag shifts it, a release animates it to the nearest whole row (carried on by a fling), and only
 * then is that row selected and the listener told if it changed. The rows here are drawn flat and
 * upright, shrinking and greying with distance from the centre, whereas the library's WheelView
 * draws them as if on a turning cylinder.
 */
public class WheelView extends View {

    /** Rows shown: the current one in the middle and two on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;

    /** The selected index, as last settled or set. */
    private int selectedItem;
    /** The scroll position in rows; equals selectedItem while the wheel is at rest. */
    private float position;

    private final float itemHeight;
    private final float bigTextSize;
    private final float smallTextSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private VelocityTracker velocityTracker;
    private float lastY;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        bigTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCurrentItem(int currentItem) {
        if (animator != null) {
            animator.cancel();
        }
        selectedItem = currentItem;
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        return normalize(selectedItem, count);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Wraps the index round for a cyclic wheel, else keeps it within the rows. */
    private int normalize(int index, int count) {
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;

        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // The rows may have changed since the last scroll (a new adapter or a longer list).
        position = clampPosition(position, count);
        int half = VISIBLE_ITEMS / 2 + 1;
        int base = (int) Math.floor(position);
        for (int k = base - half; k <= base + half + 1; k++) {
            if (!isLoop && (k < 0 || k >= count)) {
                continue;
            }
            float y = centerY + (k - position) * itemHeight;
            float distance = Math.min(1f, Math.abs(y - centerY) / itemHeight);
            paint.setTextSize(bigTextSize - (bigTextSize - smallTextSize) * distance);
            paint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
            String text = String.valueOf(adapter.getItem(normalize(k, count)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = itemsCount();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                position = clampPosition(position, count);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                position = clampPosition(position - (event.getY() - lastY) / itemHeight, count);
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // A fling carries on for a tenth of a second's worth of its speed.
                if (Math.abs(velocity) < ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    velocity = 0;
                }
                float target = clampPosition(position - velocity * 0.1f / itemHeight, count);
                settleAt(Math.round(target));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clampPosition(float p, int count) {
        if (isLoop) {
            return p;
        }
        return Math.max(0, Math.min(count - 1, p));
    }

    /** Scrolls to the given row and then selects it. */
    private void settleAt(final int target) {
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(target - position) * 60)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                select(target);
            }
        });
        animator.start();
    }

    private void select(int target) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int old = getCurrentItem();
        selectedItem = normalize(target, count);
        position = selectedItem;
        invalidate();
        if (selectedItem != old && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }
}
