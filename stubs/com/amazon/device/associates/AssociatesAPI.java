/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import android.content.Context;

public class AssociatesAPI
{
	/** The key and context only identify the app to the real service; this stand-in needs neither. */
	public static class Config
	{
		public Config(String applicationKey, Context context) {}
	}

	private static ShoppingService shoppingService;

	public static void initialize(Config config)
	{
		if (shoppingService == null)
			shoppingService = new ShoppingService();
	}

	public static ShoppingService getShoppingService() throws NotInitializedException
	{
		if (shoppingService == null)
			throw new NotInitializedException("AssociatesAPI.initialize has not been called");
		return shoppingService;
	}
}
