/*
 * AdapterView that creates one child per adapter item up front, with no view reuse. It measures
 * each child at unbounded width, places them in a vertically centred row, and scrolls the row
 * through scrollX clamped to 0..mMaxScrollX. It intercepts every touch, and onTouchEvent decides
 * on ACTION_DOWN whether the gesture goes to the item listener or to its own drag and fling. Any
 * adapter notification rebuilds all children and clears the selection.
 */
package diy.auto.com.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Lays the adapter's views left to right and scrolls them horizontally when they overflow.
 * A touch that starts on an item selects it (OnItemSelectedListener) and hands every event of
 * that touch to the OnItemMoveListener; a touch that starts on empty space scrolls the list.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Child index last touched; it equals the adapter position because children are added in
     * adapter order.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Largest allowed scrollX, recomputed in every onLayout; 0 when the content fits.
     */
    private int mMaxScrollX = 0;
    private View.OnTouchListener mOnItemMoveListener;

    /**
     * True while the current gesture belongs to mOnItemMoveListener; set on ACTION_DOWN, cleared
     * on UP or CANCEL.
     */
    private boolean mItemTouch;
    /**
     * X of the previous event in a drag, used to turn each MOVE into a scroll delta.
     */
    private float mLastX;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    /**
     * Both notifications rebuild every child, so even a one-item change recreates the whole row.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Stops any fling and returns to the start so the old scroll offset does not carry over to
        // new content.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // Null when nothing is selected or the index lies past the current children, for example
        // after setSelection with an out-of-range value.
        if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelectedPosition);
    }

    @Override
    public void setSelection(int position) {
        // Only records the index; it does not scroll, redraw or notify the selection listener.
        mSelectedPosition = position;
    }

    public void setOnItemMoveListener(View.OnTouchListener listener) {
        mOnItemMoveListener = listener;
    }

    private void resetViews() {
        removeAllViewsInLayout();
        mSelectedPosition = INVALID_POSITION;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // convertView is always null, so each rebuild creates every view anew;
                // addViewInLayout avoids a layout pass per child, leaving one requestLayout at the
                // end.
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Default params guarantee onMeasure can read a height from every child.
                    params = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        // Unbounded width lets each child take its natural width, so the row can grow wider than
        // this view, which is what scrolling relies on.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the total at the parent's limit; for example 900 px of content in an
        // AT_MOST 720 spec measures 720 wide.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centres each child in the padded height, and top-aligns a child taller than that
            // space because the offset is clamped at 0; for example innerHeight 100 and child 60
            // give y = top padding + 20.
            int y = getPaddingTop() + Math.max(0, (innerHeight - height) / 2);
            child.layout(x, y, x + width, y + height);
            x += width;
        }
        // Example: no padding, children ending at x = 900 and a view 720 wide give mMaxScrollX =
        // 180.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the scroll back inside range when the content shrank or the view grew.
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped in case mMaxScrollX changed mid-fling; postInvalidateOnAnimation keeps
            // computeScroll running each frame until the scroller finishes.
            scrollTo(clampScrollX(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    private int clampScrollX(int x) {
        return Math.max(0, Math.min(x, mMaxScrollX));
    }

    /**
     * The index of the child under (x, y), both in this view's coordinates, or INVALID_POSITION.
     */
    private int positionAt(float x, float y) {
        // Children keep unscrolled positions, so scrollX is added to map the touch into content
        // space; a touch at 50 with scrollX 180 hits the child covering 230.
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        // Touches on padding, or above or below a shorter child, hit no child.
        return INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means children never receive touches; all gestures go through
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling in progress.
            mScroller.forceFinished(true);
            mItemTouch = false;
            int position = positionAt(ev.getX(), ev.getY());
            if (position != INVALID_POSITION) {
                mSelectedPosition = position;
                View child = getChildAt(position);
                OnItemSelectedListener listener = getOnItemSelectedListener();
                if (listener != null) {
                    // Fires on every ACTION_DOWN on an item, even when it is already selected; the
                    // child index is used as the adapter position.
                    listener.onItemSelected(this, child, position, mAdapter.getItemId(position));
                }
                // The listener claims the rest of the gesture only by returning true for this
                // DOWN; false, or no listener, lets the touch scroll the list instead.
                mItemTouch = mOnItemMoveListener != null && mOnItemMoveListener.onTouch(this, ev);
            }
            if (!mItemTouch) {
                mLastX = ev.getX();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
            }
            return true;
        }

        if (mItemTouch) {
            // Item gestures bypass velocity tracking, so they never fling the list.
            mOnItemMoveListener.onTouch(this, ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mItemTouch = false;
            }
            return true;
        }

        // No tracker means no list drag is in progress, so the event is left unconsumed.
        if (mVelocityTracker == null) {
            return false;
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX and moves the content left; lastX 300 to x
                // 280 adds 20.
                scrollTo(clampScrollX(getScrollX() + (int) (mLastX - ev.getX())), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (Math.abs(velocityX) > mMinFlingVelocity && mMaxScrollX > 0) {
                    // Negated because content scrolls opposite to the finger; the fling is bounded
                    // to 0..mMaxScrollX and skipped when the content fits.
                    mScroller.fling(getScrollX(), 0, -velocityX, 0, 0, mMaxScrollX, 0, 0);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP reaches here by falling through, so the tracker is recycled on both UP and
                // CANCEL.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
