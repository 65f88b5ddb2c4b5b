/*
 * Adapts PlayerController for large screens. makeControllerView keeps the root frame so a side
 * view can be added to it later, and makeAudioController builds the pad variant of the volume bar.
 * onShow creates the news side view once, on the first show after setNews has given a category
 * while mData is present; after that, onShow and onHide only toggle its visibility. The news page
 * runs as an embedded activity in the ActivityGroup's LocalActivityManager under the id "news".
 */
package com.lanvezo.player.controller;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import vellelix.code.R;

import com.lanvezo.player.sideBar.NewsPage;

/**
 * The controller on large screens: the pad volume bar, and for news a side bar (NewsPage, a child
 * activity of the player) that shows and hides with the other bars.
 */
public class PlayerControllerForPad extends PlayerController
{
    private FrameLayout mRootView;
    private View mNewsView;
    private String mCategoryCode;

    public PlayerControllerForPad(Context context, ActivityGroup activity, Handler hand)
    {
        super(context, activity, hand);
    }

    @Override
    protected View makeControllerView()
    {
        // The cast requires the base controller view to be a FrameLayout; the reference is kept so
        // onShow can add the side view.
        mRootView = (FrameLayout) super.makeControllerView();
        return mRootView;
    }

    @Override
    protected void makeAudioController()
    {
        // Replaces the base volume bar; init runs at once so its seek bar exists before setMax or
        // setProgress is called.
        mAudioControlBar = new AudioControlBarForPad(mContext, mAudioControlBarLayout);
        mAudioControlBar.init();
    }

    public void setNews(String categoryCode)
    {
        // Takes effect only on a later onShow and only while no news view exists yet; once the
        // view is built, a new category is not applied.
        mCategoryCode = categoryCode;
    }

    @Override
    protected void onShow()
    {
        // Built lazily: it needs both a category and the current item's data for the extras.
        if (mNewsView == null && mCategoryCode != null && mData != null)
        {
            Intent intent = new Intent(mContext, NewsPage.class);
            intent.putExtra("itemCode", mData.GetCode());
            intent.putExtra("categoryCode", mCategoryCode);
            intent.putExtra("totalCount", mData.GetEpsCount());
            // getDecorView gives the embedded activity's window view, which is attached to this
            // controller's frame below.
            mNewsView = mActivityGroup.getLocalActivityManager().startActivity("news", intent).getDecorView();
            // Right-aligned and as tall as the frame, with top and bottom margins equal to the
            // pad's top and bottom bar heights so the side bar sits between them.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    mContext.getResources().getDimensionPixelSize(R.dimen.video_side_bar_width),
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.player_overlay_top_bar_height_for_pad);
            lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.player_overlay_bottom_bar_height_for_pad);
            mRootView.addView(mNewsView, lp);
        }
        if (mNewsView != null)
            mNewsView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHide()
    {
        // GONE takes it out of the frame's layout while keeping the view and its activity for the
        // next onShow.
        if (mNewsView != null)
            mNewsView.setVisibility(View.GONE);
    }
}
