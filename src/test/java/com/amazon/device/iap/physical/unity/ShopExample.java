/*
 * Runs the Unity game's calls in order: initialize, set the shop's settings, show the popup, click
 * the first row, then close. It prints the popup's message, every row's four texts and every
 * message sent to Unity. Each step is followed by idling the main looper, because the service's
 * answers wait there.
 */
package com.amazon.device.iap.physical.unity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the Unity game's part under Robolectric and prints what the plug-in shows and
 * sends. It asserts nothing. Run it with: mvn -B test -Dtest=ShopExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShopExample
{
	@Test
	public void run()
	{
		// The activity has to be set before the plug-in is fetched, just as
		// AmazonShoppingPluginTest does.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		AmazonShoppingPlugin plugin = AmazonShoppingPlugin.getInstance();
		plugin.initialize();
		shadowOf(getMainLooper()).idle();

		plugin.setCategory("VideoGames");
		plugin.setSearchTerm("gems");
		plugin.setExchangeRate(10f);
		plugin.setCurrency("gems");
		plugin.showPopup();
		shadowOf(getMainLooper()).idle();

		Dialog popup = ShadowDialog.getLatestDialog();
		System.out.println("message: " + ((TextView) popup.findViewById(R.id.message)).getText());
		ListView list = (ListView) popup.findViewById(R.id.product_list_view);
		for (int position = 0; position < list.getChildCount(); position++)
		{
			View row = list.getChildAt(position);
			System.out.println("row " + position + ": " + text(row, R.id.title) + " | " + text(row, R.id.description)
				+ " | " + text(row, R.id.price) + " | " + text(row, R.id.buy_button));
		}

		System.out.println("clicking row 0, then the close button");
		// The purchase is unpaid by default, so the closing message list printed below is expected
		// to be empty.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(getMainLooper()).idle();
		popup.findViewById(R.id.cross).performClick();
		shadowOf(getMainLooper()).idle();

		System.out.println("sent to Unity: " + UnityPlayer.messages);
	}

	private static CharSequence text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText();
	}
}
