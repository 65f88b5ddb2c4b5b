/*
 * Wires a volume seek bar and icon inside a host LinearLayout. The constructor reads the arc sizes
 * and prepares 300 ms fades. init inflates the layout into the parent and must run before setMax
 * or setProgress, which use the AudioSeekBar found there. The seek bar's events pass through an
 * inner listener that updates the icon and then forwards to whatever listener
 * setOnSeekBarChangeListener last stored, so that listener can be set or replaced at any time.
 */
package com.lanvezo.player.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vellelix.code.R;

/**
 * The volume bar: a quarter-circle AudioSeekBar with a volume icon, inflated into the host layout
 * by init(). Setting the progress, by code or by touch, reaches the listener's onProgressChanged.
 */
public class AudioControlBar
{
    public interface OnSeekBarChangeListener
    {
        void onStartTrackingTouch(AudioSeekBar seekBar);

        void onStopTrackingTouch(AudioSeekBar seekBar);

        void onProgressChanged(AudioSeekBar seekBar, int progress);
    }

    protected Context mContext;
    protected LinearLayout m_llParent;
    /**
     * Read only by init, so a subclass has to change it before init runs.
     */
    protected int ID_CONTROLLER_VIEW_LAYOUT = R.layout.player_control_bar_for_phone;
    protected int mRadius;
    protected int mSeekerRadius;
    protected int mThumbHeight;
    protected Animation animHide;
    protected Animation animAppear;

    private AudioSeekBar mSeekBar;
    private ImageView mVolumeIcon;
    private OnSeekBarChangeListener mListener;

    public AudioControlBar(Context context, LinearLayout parent)
    {
        mContext = context;
        m_llParent = parent;
        Resources res = context.getResources();
        mRadius = res.getDimensionPixelSize(R.dimen.video_control_bar_radius);
        mSeekerRadius = res.getDimensionPixelSize(R.dimen.video_seekbar_radius);
        mThumbHeight = res.getDimensionPixelSize(R.dimen.handler_volumn_controller_height);
        animHide = new AlphaAnimation(1, 0);
        animHide.setDuration(300);
        animAppear = new AlphaAnimation(0, 1);
        animAppear.setDuration(300);
    }

    public void init()
    {
        // inflate with a root attaches the layout to m_llParent and returns the parent, so the
        // lookups below search the whole parent.
        initControllerView(LayoutInflater.from(mContext).inflate(ID_CONTROLLER_VIEW_LAYOUT, m_llParent));
    }

    protected void initControllerView(View v)
    {
        mVolumeIcon = (ImageView) v.findViewById(R.id.volumn_icon);
        mSeekBar = (AudioSeekBar) v.findViewById(R.id.video_control_seekbar);
        // The sizes reach the seek bar before it is measured; it measures itself as an mRadius
        // square.
        mSeekBar.setRadius(mRadius, mSeekerRadius, mThumbHeight);
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            public void onStartTrackingTouch(AudioSeekBar seekBar)
            {
                if (mListener != null)
                    mListener.onStartTrackingTouch(seekBar);
            }

            public void onStopTrackingTouch(AudioSeekBar seekBar)
            {
                if (mListener != null)
                    mListener.onStopTrackingTouch(seekBar);
            }

            public void onProgressChanged(AudioSeekBar seekBar, int progress)
            {
                // The icon follows every change, including values set by code, because
                // AudioSeekBar.setProgress also calls this listener.
                updateIcon(progress, seekBar.getMax());
                if (mListener != null)
                    mListener.onProgressChanged(seekBar, progress);
            }
        });
    }

    private void updateIcon(int progress, int max)
    {
        if (mVolumeIcon == null)
            return;
        // Comparing progress * 3 with max avoids integer division: with max 100, 0 shows the mute
        // icon, 1–33 the low one, 34–66 the middle one and 67–100 the full one.
        if (progress <= 0)
            mVolumeIcon.setImageResource(R.drawable.volumn_icon_no);
        else if (progress * 3 <= max)
            mVolumeIcon.setImageResource(R.drawable.volumn_icon_min);
        else if (progress * 3 <= max * 2)
            mVolumeIcon.setImageResource(R.drawable.volumn_icon_mid);
        else
            mVolumeIcon.setImageResource(R.drawable.volumn_icon_max);
    }

    public void setMax(int max)
    {
        // mSeekBar is null until init has run, so setMax and setProgress need init first.
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress)
    {
        mSeekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l)
    {
        mListener = l;
    }

    public void setVisibility(int visibility)
    {
        // The fade plays only on a real change, since isShown is checked before the new visibility
        // is set; isShown is also false while an ancestor is hidden, so showing inside a hidden
        // ancestor still fades in.
        if (visibility == View.VISIBLE && !isShown())
            m_llParent.startAnimation(animAppear);
        else if (visibility != View.VISIBLE && isShown())
            m_llParent.startAnimation(animHide);
        m_llParent.setVisibility(visibility);
    }

    public boolean isShown()
    {
        return m_llParent.isShown();
    }
}
