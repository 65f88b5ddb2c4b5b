package com.lanvezo.player.controller;

import com.lanvezo.player.adapter.PlayerAdapter;

/**
 * The overlay controls of a player; setPlayer hands over the adapter they drive.
 */
public interface IPlayerController
{
    void setPlayer(PlayerAdapter adapter);

    void setPlayUrl(String low, String high);
}
