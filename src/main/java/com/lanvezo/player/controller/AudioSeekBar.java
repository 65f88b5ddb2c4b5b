/*
 * Draws and edits a value from 0 to mMax on a quarter-circle. onDraw paints the full track, then
 * an arc whose sweep is progress's share of 90 degrees, then a round thumb at the end of that
 * sweep. onTouchEvent turns the touch point's angle about the corner into a progress. Every change
 * goes through setProgress, which clamps, redraws and reports to the single listener that
 * AudioControlBar installs.
 */
package com.lanvezo.player.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A quarter-circle seek bar in the bottom-right corner of its view: the arc is centred on that
 * corner and runs from 0 at its left end to the maximum at its top end.
 */
public class AudioSeekBar extends View
{
    private int mMax = 100;
    private int mProgress = 0;
    private int mRadius;
    private int mSeekerRadius;
    private int mThumbHeight;
    private AudioControlBar.OnSeekBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void setRadius(int radius, int seekerRadius, int thumbHeight)
    {
        mRadius = radius;
        mSeekerRadius = seekerRadius;
        mThumbHeight = thumbHeight;
        requestLayout();
    }

    void setOnSeekBarChangeListener(AudioControlBar.OnSeekBarChangeListener l)
    {
        mListener = l;
    }

    public int getMax()
    {
        return mMax;
    }

    public void setMax(int max)
    {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress)
    {
        // Clamped into 0..mMax: with mMax 100, setProgress(150) stores 100 and setProgress(-5)
        // stores 0.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
        if (mListener != null)
            mListener.onProgressChanged(this, mProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's specs are ignored, so the view stays 0 by 0 until setRadius supplies
        // mRadius and requests a new layout.
        setMeasuredDimension(mRadius, mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        // The oval is centred on the bottom-right corner, so only its upper-left quarter falls
        // inside the view.
        RectF oval = new RectF(w - mSeekerRadius, h - mSeekerRadius, w + mSeekerRadius, h + mSeekerRadius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThumbHeight / 2f);
        mPaint.setColor(0xff5a5a5a);
        // On the canvas y points down, so angles grow clockwise: starting at 180° (left of the
        // corner) and sweeping 90° ends straight above it.
        canvas.drawArc(oval, 180, 90, false, mPaint);
        // With mMax 100 and progress 50 the sweep is 45°; a max of 0 gives 0 instead of dividing
        // by zero.
        float sweep = mMax > 0 ? 90f * mProgress / mMax : 0;
        mPaint.setColor(0xffff9900);
        canvas.drawArc(oval, 180, sweep, false, mPaint);
        // At a 45° sweep the thumb sits at 225°, where cos and sin are both about -0.707, that is
        // up and to the left of the corner on the arc.
        double angle = Math.toRadians(180 + sweep);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(w + (float) (mSeekerRadius * Math.cos(angle)),
                h + (float) (mSeekerRadius * Math.sin(angle)), mThumbHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Start is reported before the DOWN point sets the progress, and stop after the UP point
        // has set it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null)
            mListener.onStartTrackingTouch(this);
        // atan2 of the distances above and to the left of the corner gives 0° for a point straight
        // left and 90° for one straight above; points right of the corner give over 90° and points
        // below it give negative angles, both clamped next.
        double angle = Math.toDegrees(Math.atan2(getHeight() - event.getY(), getWidth() - event.getX()));
        // Every event, including DOWN and UP, sets the progress, so a tap alone moves the value: a
        // touch at 45° with mMax 100 gives 50.
        setProgress((int) Math.round(mMax * Math.max(0, Math.min(90, angle)) / 90));
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null)
            mListener.onStopTrackingTouch(this);
        return true;
    }
}
