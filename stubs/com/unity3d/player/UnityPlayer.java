/*
 * Stand-in for the Unity host program, which can't be had here: it holds the activity that the plug-in
 * reads and prints and keeps every message that the plug-in sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;

	/** Each message sent, as "gameObject / method / message", oldest first. */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		String sent = gameObject + " / " + method + " / " + message;
		System.out.println("UnitySendMessage: " + sent);
		messages.add(sent);
	}
}
