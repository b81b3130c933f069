/*
 * Lets the user reorder a list by dragging a row. A long press draws the row into a bitmap, which
 * dispatchDraw paints over the list, and hides the real row. Each move shifts that picture with
 * the finger. Once the picture's top passes the top of a neighbouring row, the two items are
 * swapped in the backing list and the adapter is refreshed. Rows are found by adapter id, because
 * positions change with every swap. Lifting or cancelling the touch shows the row again and clears
 * the drag state.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView whose rows can be reordered by dragging: a long press lifts the row, moving the finger
 * swaps it with its neighbours in the list given to setExerciseList, and near the top or bottom edge
 * the list scrolls. The adapter must have stable ids.
 */
public class DynamicListView extends ListView {

    /**
     * Pixels scrolled per move event while the dragged row touches the top or bottom edge.
     */
    private static final int SCROLL_STEP = 15;
    private static final long INVALID_ID = -1;

    private ArrayList<ObjExercise> mList;

    /**
     * Touch y of the last move and of the drag's reference point; mDownY is -1 until a press is
     * seen and after a drag ends, and moves to the finger after each swap.
     */
    private int mLastEventY = -1;
    private int mDownY = -1;
    /**
     * Sum of the finger travel at each swap so far; it is zero at the start and end of a drag.
     */
    private int mTotalOffset = 0;
    private boolean mCellIsMobile = false;

    private long mAboveItemId = INVALID_ID;
    private long mMobileItemId = INVALID_ID;
    private long mBelowItemId = INVALID_ID;

    /**
     * The picture of the lifted row and its bounds: the original bounds stay where the row was
     * pressed, and the current ones follow the finger.
     */
    private BitmapDrawable mHoverCell;
    private Rect mHoverCellCurrentBounds;
    private Rect mHoverCellOriginalBounds;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    /** The list backing the adapter; its elements are swapped while a row is dragged. */
    public void setExerciseList(ArrayList<ObjExercise> list) {
        mList = list;
    }

    private void startDrag(View selectedView, int position) {
        // With no backing list there is nothing to swap, and with no recorded press the offsets
        // have no origin, so the long press is consumed but no drag starts.
        if (mList == null || mDownY < 0) {
            return;
        }
        mTotalOffset = 0;
        mMobileItemId = getAdapter().getItemId(position);

        Bitmap bitmap = Bitmap.createBitmap(selectedView.getWidth(), selectedView.getHeight(), Bitmap.Config.ARGB_8888);
        selectedView.draw(new Canvas(bitmap));
        mHoverCell = new BitmapDrawable(getResources(), bitmap);
        mHoverCell.setAlpha(200);
        mHoverCellOriginalBounds = new Rect(selectedView.getLeft(), selectedView.getTop(),
                selectedView.getRight(), selectedView.getBottom());
        mHoverCellCurrentBounds = new Rect(mHoverCellOriginalBounds);
        mHoverCell.setBounds(mHoverCellCurrentBounds);

        mCellIsMobile = true;
        updateNeighborIds(mMobileItemId);
        // The row stays in the layout but is hidden, leaving a gap under the hover picture.
        selectedView.setVisibility(INVISIBLE);
    }

    private void updateNeighborIds(long itemId) {
        int position = getPositionForId(itemId);
        // Ids of the rows just above and below the dragged one; handleCellSwitch compares the
        // hover picture only against these two.
        mAboveItemId = getAdapter().getItemId(position - 1);
        mBelowItemId = getAdapter().getItemId(position + 1);
    }

    private View getViewForId(long itemId) {
        int firstVisible = getFirstVisiblePosition();
        // Only the rows on screen are searched, so an item scrolled out of view gives null here
        // and -1 from getPositionForId.
        for (int i = 0; i < getChildCount(); i++) {
            if (getAdapter().getItemId(firstVisible + i) == itemId) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int getPositionForId(long itemId) {
        View v = getViewForId(itemId);
        return v == null ? -1 : getPositionForView(v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            mHoverCell.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCellIsMobile) {
                    mLastEventY = (int) event.getY();
                    int deltaY = mLastEventY - mDownY;
                    // The hover top is the original top plus the finger's travel since mDownY plus
                    // mTotalOffset.
                    mHoverCellCurrentBounds.offsetTo(mHoverCellOriginalBounds.left,
                            mHoverCellOriginalBounds.top + deltaY + mTotalOffset);
                    mHoverCell.setBounds(mHoverCellCurrentBounds);
                    invalidate();
                    handleCellSwitch();
                    handleEdgeScroll();
                    // While dragging, super is skipped and false is returned, so the ListView's
                    // own handling does not scroll the list with this move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCellIsMobile) {
                    endDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleCellSwitch() {
        int deltaY = mLastEventY - mDownY;
        // Example: a row is pressed at top 100 with the finger at y 300. The finger moves to 360,
        // so deltaYTotal is 160, and if the row below starts at 150 the two swap. When both
        // neighbour tests hold, the row below is chosen.
        int deltaYTotal = mHoverCellOriginalBounds.top + mTotalOffset + deltaY;

        View belowView = getViewForId(mBelowItemId);
        View mobileView = getViewForId(mMobileItemId);
        View aboveView = getViewForId(mAboveItemId);
        if (mobileView == null) {
            return;
        }

        boolean isBelow = (belowView != null) && (deltaYTotal > belowView.getTop());
        boolean isAbove = (aboveView != null) && (deltaYTotal < aboveView.getTop());
        if (!isBelow && !isAbove) {
            return;
        }

        final long switchItemId = isBelow ? mBelowItemId : mAboveItemId;
        View switchView = isBelow ? belowView : aboveView;
        final int switchViewStartTop = switchView.getTop();
        // List indexes must match adapter positions, because the positions of the two views pick
        // the elements to swap.
        Collections.swap(mList, getPositionForView(mobileView), getPositionForView(switchView));
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();

        // The finger movement so far is kept in mTotalOffset, so the hover cell stays under it.
        mDownY = mLastEventY;
        // In the example, mDownY becomes 360 and mTotalOffset 60, so a next move to 370 puts the
        // hover top at 100 + 10 + 60 = 170 with no jump.
        mTotalOffset += deltaY;
        updateNeighborIds(mMobileItemId);

        // After the rows are laid out again: hide the row of the dragged item and slide the row it
        // swapped with from its old place to its new one.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < getChildCount(); i++) {
                    // Recycled views can still be hidden from earlier, so every row is shown first
                    // and then only the dragged item's row is hidden again.
                    getChildAt(i).setVisibility(VISIBLE);
                }
                View newMobile = getViewForId(mMobileItemId);
                if (newMobile != null && mCellIsMobile) {
                    newMobile.setVisibility(INVISIBLE);
                }
                View newSwitch = getViewForId(switchItemId);
                if (newSwitch != null) {
                    // Starts the swapped row at its old top and animates it to its new place over
                    // 150 ms.
                    newSwitch.setTranslationY(switchViewStartTop - newSwitch.getTop());
                    newSwitch.animate().translationY(0).setDuration(150).start();
                }
                return true;
            }
        });
    }

    private void handleEdgeScroll() {
        int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int top = mHoverCellCurrentBounds.top;
        // Scrolls up while the hover picture reaches the top and the list is not at its start, and
        // scrolls down while it reaches the bottom and more content remains below.
        if (top <= 0 && offset > 0) {
            smoothScrollBy(-SCROLL_STEP, 0);
        } else if (top + mHoverCellCurrentBounds.height() >= height && (offset + extent) < range) {
            smoothScrollBy(SCROLL_STEP, 0);
        }
    }

    private void endDrag() {
        // The dragged item's row is shown again only if it is on screen.
        View mobileView = getViewForId(mMobileItemId);
        if (mobileView != null) {
            mobileView.setVisibility(VISIBLE);
        }
        mCellIsMobile = false;
        mHoverCell = null;
        mAboveItemId = INVALID_ID;
        mMobileItemId = INVALID_ID;
        mBelowItemId = INVALID_ID;
        mDownY = -1;
        mTotalOffset = 0;
        invalidate();
    }
}
