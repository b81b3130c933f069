/*
 * Draws a row of equal bars for workout steps: finished steps in green, the current one in yellow
 * and the rest in orange. mCurrentSegment counts from 1. Segment widths are recomputed from the
 * view width on resize and whenever either setter runs.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewWorkoutProgress extends View {

    protected int mNumSegments = 2;
    protected int mCurrentSegment = 1;

    public int segmentWidth = 0;
    public int segmentInternalWidth;
    /**
     * Gap left on each side of a bar, so adjacent bars are 4 pixels apart.
     */
    public int segmentPadding = 2;
    Paint colDone = new Paint ();
    Paint colDoing;
    Paint colNotDone;

    public ViewWorkoutProgress (Context c, AttributeSet attrs) {
        super (c, attrs);

        colDone.setColor(Color.GREEN);

        colDoing = new Paint();
        colDoing.setColor(Color.YELLOW);

        colNotDone = new Paint();
        colNotDone.setColor(Color.rgb(255,140,0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 300-pixel view with 3 segments gives bars 100 wide, of which 96 are drawn.
        segmentWidth = w / mNumSegments;
        segmentInternalWidth = segmentWidth - (segmentPadding*2);
    }

    /**
     * Gets the number of segments.
     *
     * @return the number of segments
     */
    public int getNumSegments() {
        return mNumSegments;
    }

    /**
     * Sets the number of segments.
     *
     * @param fullSteps the number of segments
     */
    public void setNumSegments(int fullSteps) {
        this.mNumSegments = fullSteps;
        refreshDeets ();

        invalidate();
        requestLayout();
    }

    /**
     * Gets the current (highlighted) segment.
     *
     * @return the highlighted segment
     */
    public int getCurrentSegment() {
        return mCurrentSegment;
    }

    /**
     * Sets the current (highlighted) segment.
     *
     * @param highlighted the highlighted segment to set
     */
    public void setCurrentSegment(int highlighted) {
        this.mCurrentSegment = highlighted;
        refreshDeets ();

        invalidate();
        requestLayout();
    }

    private void refreshDeets() {
        // Before layout the width is 0, so the internal width would be -4; the max keeps each bar
        // at least 2 pixels wide.
        segmentWidth = getWidth() / mNumSegments;
        segmentInternalWidth = segmentWidth - (segmentPadding*2);
        segmentInternalWidth = Math.max(2, segmentInternalWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;
        int y = 0;
        int segment = 0;

        for (segment = 0; segment < mNumSegments; segment += 1) {
            // Segments are 0-based here. With current segment 2 of 4, segment 0 is green, segment
            // 1 is yellow, and segments 2 and 3 are orange.
            if (segment == mCurrentSegment-1) {
                canvas.drawRect(x+segment*segmentWidth + segmentPadding, y, x+segment*segmentWidth+segmentPadding +segmentInternalWidth, y+getHeight(), colDoing );
            } else if (segment < mCurrentSegment) {
                canvas.drawRect(x+segment*segmentWidth + segmentPadding, y, x+segment*segmentWidth+segmentPadding +segmentInternalWidth, y+getHeight(), colDone );
            } else {
                canvas.drawRect(x+segment*segmentWidth + segmentPadding, y, x+segment*segmentWidth+segmentPadding +segmentInternalWidth, y+getHeight(), colNotDone );
            }
        }
    }

}
