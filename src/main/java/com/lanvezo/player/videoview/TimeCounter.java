/*
 * Tracks elapsed playback time in milliseconds from the wall clock: time grows only while running,
 * and each getTime folds in the span since the last start, setTime or getTime. Static helpers
 * format durations and convert between times and percentages.
 */
package com.lanvezo.player.videoview;

import android.util.Log;

public class TimeCounter
{
	private static final String TAG = "TimeCounter";

	private boolean isPaused = true;
	private long time;
	private long start;
	private long end;

	public void start()
	{
		// Ignored while already running so the current span's start is not moved.
		if (isPaused)
		{
			Log.e(TAG, "start(): " + time);
			start = System.currentTimeMillis();
			isPaused = false;
		}
	}

	public void pause()
	{
		isPaused = true;
		Log.e(TAG, "paused(): " + time);
	}

	public void setTime(long msec)
	{
		start = System.currentTimeMillis();
		time = msec;
		Log.e(TAG, "setTime: " + time);
	}

	public long getTime()
	{
		if (!isPaused)
		{
			end = System.currentTimeMillis();
			// Started at 1000 and read at 3500 adds 2500; start then moves to now so the next read
			// counts only new time.
			time += end - start;
		}
		start = System.currentTimeMillis();
		Log.e(TAG, "getTime: " + time);
		return time;
	}

	public boolean isPlaying()
	{
		return !isPaused;
	}
	
	public void reset()
	{
		isPaused = true;
		time = 0;
		end = 0;
		start = 0;
	}

	public static String formatTime(long msec)
	{
		// 3725000 ms becomes 3725 s, shown as 01:02:05.
		int sec = (int) (msec / 1000);
		
		int hour = sec / 3600;
		sec = sec % 3600;
		
		int min = sec / 60;
		sec = sec % 60;
		
		return String.format("%02d:%02d:%02d", hour, min, sec);
	}
	
	public static int convertTime2Percent(long total, long msec)
	{
		// Total 200000 and msec 50000 give 25; -1 for a non-positive total or msec beyond it.
		if(total > 0 && msec <= total)
			return (int) (msec * 100 / total);
		else
			return -1;
	}

	public static long convertPercent2Time(long total, float percent)
	{
		if(percent >= 1)
			return -1;
		return (long) (total * percent * 1000 / 1000);
	}
}
