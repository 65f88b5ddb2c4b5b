package com.lanvezo.player.controller;

import android.app.ActivityGroup;
import android.os.Handler;

public class PlayerControllerFactory
{
    /**
     * The same activity serves both as the Context and as the ActivityGroup whose window hosts the
     * overlay.
     */
    public static IPlayerController createVideoController(ActivityGroup activity, Handler playerhandler)
    {
        return new PlayerController(activity, activity, playerhandler);
    }
}
