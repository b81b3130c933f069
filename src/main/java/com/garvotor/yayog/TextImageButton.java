package com.garvotor.yayog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that draws a primary and a secondary text line over its image.
 */
public class TextImageButton extends ImageButton {
    /**
     * Image button that draws two centred text lines. Sizes and offsets come from the layout
     * attributes as pixel dimensions.
     */
    private String mText;
    private int mTextColor = Color.RED;
    private float mTextSize = 0;
    private int mSecondaryTextColor = Color.RED;
    private float mSecondaryTextSize = 0;
    private String mSecondaryText;
    private float mTextCenterOffset = 0;
    private float mTextCenterOffsetY = 0;

    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private TextPaint mTextPaint;
    private TextPaint mSecondaryTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    private float mSecondaryTextWidth;
    private float mSecondaryTextHeight;

    public TextImageButton(Context context) {
        super(context);
        init(null, 0);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TextImageButton, defStyle, 0);

        mText = a.getString(R.styleable.TextImageButton_textImageButton_text);
        mTextColor = a.getColor(R.styleable.TextImageButton_textImageButton_textColor, mTextColor);
        mTextSize = a.getDimension(R.styleable.TextImageButton_textImageButton_textSize, mTextSize);

        mSecondaryText = a.getString(R.styleable.TextImageButton_textImageButton_secondaryText);
        mSecondaryTextColor = a.getColor(R.styleable.TextImageButton_textImageButton_secondaryTextColor, mSecondaryTextColor);
        mSecondaryTextSize = a.getDimension(R.styleable.TextImageButton_textImageButton_secondaryTextSize, mSecondaryTextSize);

        mTextCenterOffset = a.getDimension(R.styleable.TextImageButton_textImageButton_CenterX, mTextCenterOffset);

        mTextCenterOffsetY = a.getDimension(R.styleable.TextImageButton_textImageButton_CenterY, mTextCenterOffsetY);

        // The primary text falls back to "Default" and the secondary one to no text.
        if (mText == null) {
            mText = "Default";
        }
        if (mSecondaryText == null) {
            mSecondaryText = "";
        }

        mExampleColor = a.getColor(
                R.styleable.TextImageButton_exampleColor,
                mExampleColor);
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        mExampleDimension = a.getDimension(
                R.styleable.TextImageButton_exampleDimension,
                mExampleDimension);

        if (a.hasValue(R.styleable.TextImageButton_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.TextImageButton_exampleDrawable);
            mExampleDrawable.setCallback(this);
        }

        // The TypedArray goes back to the pool here, so every attribute must be read above this
        // line.
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // With LEFT alignment, onDraw centres the text by subtracting half its measured width.
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mSecondaryTextPaint = new TextPaint();
        mSecondaryTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mSecondaryTextPaint.setTextAlign(Paint.Align.LEFT);


        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Recomputes paints and widths. Call it after any change to text, size or colour, or onDraw
     * uses stale measurements.
     */
    private void invalidateTextPaintAndMeasurements() {
        mExampleDimension = 50;
        mExampleColor = Color.WHITE;

        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextWidth = mTextPaint.measureText(mText);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // ascent is negative, so this is the full line height.
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;

        // Secondary
        mSecondaryTextPaint.setTextSize(mSecondaryTextSize);
        mSecondaryTextPaint.setColor(mSecondaryTextColor);
        mSecondaryTextWidth = mSecondaryTextPaint.measureText(mSecondaryText);

        Paint.FontMetrics fontMetrics2 = mSecondaryTextPaint.getFontMetrics();
        mSecondaryTextHeight = fontMetrics2.descent - fontMetrics2.ascent;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Draw the text.
        float contentHeightFloat = contentHeight / 2;
        float textHeightFloat = mTextHeight;

        float secondaryTextHeight = mSecondaryTextHeight;

        float centerX = (contentWidth / 2) + mTextCenterOffset;
        // Primary baseline is the middle minus a quarter of the text height, plus the Y offset.
        // Height 100 and text height 40 give 40. Width 200 and text width 60 give x = 70.
        canvas.drawText(mText,
                centerX-(mTextWidth/2),
                (float) ((contentHeightFloat) - (textHeightFloat*0.25)+ mTextCenterOffsetY),
                mTextPaint);


        // Secondary baseline sits one line height below the middle, so this line is drawn under
        // the primary one.
        canvas.drawText(mSecondaryText,
                centerX-(mSecondaryTextWidth/2),
                contentHeight/2+mSecondaryTextHeight,
                mSecondaryTextPaint);
    }

    /**
     * Gets the primary text.
     *
     * @return The primary text.
     */
    public String getExampleString() {
        return mText;
    }

    /**
     * Sets the primary text to draw.
     *
     * @param exampleString The text to use.
     */
    public void setExampleString(String exampleString) {
        mText = exampleString;
        invalidateTextPaintAndMeasurements();
        invalidate();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }
}
