/*
 * Chooses the pad controller when the screen size class is large or bigger and the phone
 * controller otherwise, passing the activity as both context and group.
 */
package com.lanvezo.player.controller;

import android.app.ActivityGroup;
import android.content.res.Configuration;
import android.os.Handler;

public class PlayerControllerFactory
{
    public static IPlayerController createVideoController(ActivityGroup activity, Handler playerhandler)
    {
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            return new PlayerControllerForPad(activity, activity, playerhandler);
        return new PlayerController(activity, activity, playerhandler);
    }
}
