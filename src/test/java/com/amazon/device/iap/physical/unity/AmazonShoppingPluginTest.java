/*
 * Checks the shopping plug-in against the shopping service and the Unity player found on the test
 * classpath, under Robolectric. Each test drives the plug-in's public setters and showPopup, runs
 * the main looper so that the posted service answers arrive, and then reads the dialog's views or
 * UnityPlayer.messages. The service's static switches and the plug-in's singleton outlive a single
 * test, so setUp resets them before each one.
 */
package com.amazon.device.iap.physical.unity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.associates.ShoppingService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonShoppingPluginTest
{
	private static final String PURCHASE = "AmazonShoppingManager / OnPurchaseResponse / ";

	private AmazonShoppingPlugin plugin;

	@Before
	public void setUp() throws Exception
	{
		// Clearing the private static singleton makes getInstance build a new plug-in for each
		// test, so no popup or purchase carries over from an earlier test.
		Field instance = AmazonShoppingPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.messages.clear();
		// These switches are static in ShoppingService and would otherwise keep the last test's
		// setting.
		ShoppingService.setInAppSupported(true);
		ShoppingService.setPaying(false);
		// A destroyed loader is no longer initialized, so each plug-in meets the ImageLoader in
		// the same uninited state.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();

		// The activity is set before the plug-in is fetched.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = AmazonShoppingPlugin.getInstance();
	}

	// service status

	@Test
	public void initializeWithPopupClosedSendsServiceStatus()
	{
		plugin.initialize();
		idle();
		ShoppingService.setInAppSupported(false);
		plugin.initialize();
		idle();

		assertEquals(Arrays.asList("AmazonShoppingManager / OnServiceStatusResponse / true",
			"AmazonShoppingManager / OnServiceStatusResponse / false"), UnityPlayer.messages);
	}

	@Test
	public void outsideUnityTheActivityFieldIsUsed() throws Exception
	{
		// The loader refuses every com.unity3d class, so the plug-in's classes cannot link to
		// UnityPlayer.
		final ClassLoader sandbox = getClass().getClassLoader();
		ClassLoader withoutUnity = new ClassLoader(sandbox)
		{
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (name.startsWith("com.unity3d."))
					throw new ClassNotFoundException(name);
				// Only non-test classes of the plug-in's package are defined here again;
				// everything else comes from the parent.
				if (!name.startsWith(AmazonShoppingPlugin.class.getPackage().getName() + ".") || name.contains("Test"))
					return super.loadClass(name, resolve);
				// A class is defined by this loader at most once; a second defineClass for the
				// same name would throw a LinkageError.
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null)
					return loaded;
				try (InputStream in = sandbox.getResourceAsStream(name.replace('.', '/') + ".class"))
				{
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				}
				catch (IOException e)
				{
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		// This class is not the same type as AmazonShoppingPlugin here, so its members can only be
		// reached through reflection.
		Class<?> pluginClass = withoutUnity.loadClass(AmazonShoppingPlugin.class.getName());
		pluginClass.getField("activity").set(null, UnityPlayer.currentActivity);
		pluginClass.getMethod("showPopup").invoke(pluginClass.getMethod("getInstance").invoke(null));
		idle();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// the shop popup

	@Test
	public void popupShowsOneRowPerProductFound()
	{
		ListView list = showPopup("VideoGames", "gems").findViewById(R.id.product_list_view);

		// With a rate of 10, 1.99 gives 19.9 and 4.99 gives 49.9, and the buttons expect the whole
		// parts, 19 and 49.
		assertEquals(2, list.getChildCount());
		assertRow(list, 0, "Bag of Gems & Coins", "A small bag of gems for the shop.", "$1.99", "Get 19 gems");
		assertRow(list, 1, "Chest of Gems", "A chest full of gems.", "$4.99", "Get 49 gems");
		assertEquals("", message().getText().toString());
		assertEquals(Collections.emptyList(), UnityPlayer.messages);
	}

	@Test
	public void popupWithNoProductFoundShowsNoProducts()
	{
		showPopup("VideoGames", "dragons");

		assertEquals("No products found.", message().getText().toString());
	}

	@Test
	public void popupClosesWhenInAppIsNotSupported()
	{
		ShoppingService.setInAppSupported(false);

		assertFalse(showPopup("VideoGames", "gems").isShowing());
	}

	@Test
	public void popupWithoutSearchTermKeepsInitializingMessage()
	{
		// A null search term is expected to leave the popup open, still showing its first message.
		Dialog popup = showPopup("VideoGames", null);

		assertTrue(popup.isShowing());
		assertEquals("Initializing…", message().getText().toString());
	}

	// buying and reporting credits

	@Test
	public void paidPurchasesAreReportedOnceWhenThePopupCloses()
	{
		ShoppingService.setPaying(true);
		Dialog popup = showPopup("VideoGames", "gems");
		clickRow(popup, 0);
		clickRow(popup, 1);
		popup.findViewById(R.id.cross).performClick();
		idle();

		// Paid prices arrive as a single message, joined by commas in click order.
		assertEquals(Arrays.asList(PURCHASE + "1.99,4.99"), UnityPlayer.messages);

		// Reopening and closing without clicking sends nothing more, so reported purchases must
		// not be sent a second time.
		popup = showPopup("VideoGames", "gems");
		popup.findViewById(R.id.cross).performClick();
		idle();

		assertEquals(Arrays.asList(PURCHASE + "1.99,4.99"), UnityPlayer.messages);
	}

	@Test
	public void cancellingThePopupReportsCreditsOnce()
	{
		ShoppingService.setPaying(true);
		// "chest" matches only the second catalog row, so row 0 here costs 4.99.
		Dialog popup = showPopup("VideoGames", "chest");
		clickRow(popup, 0);
		popup.cancel();
		idle();

		assertEquals(Arrays.asList(PURCHASE + "4.99"), UnityPlayer.messages);
	}

	@Test
	public void unpaidPurchaseReportsNothing()
	{
		Dialog popup = showPopup("VideoGames", "gems");
		clickRow(popup, 0);
		popup.findViewById(R.id.cross).performClick();
		idle();

		assertEquals(Collections.emptyList(), UnityPlayer.messages);
	}

	private Dialog showPopup(String category, String searchTerm)
	{
		plugin.setCategory(category);
		plugin.setSearchTerm(searchTerm);
		plugin.setExchangeRate(10f);
		plugin.setCurrency("gems");
		plugin.showPopup();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void clickRow(Dialog popup, int position)
	{
		ListView list = popup.findViewById(R.id.product_list_view);
		// The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static TextView message()
	{
		return ShadowDialog.getLatestDialog().findViewById(R.id.message);
	}

	private static void assertRow(ListView list, int position, String... texts)
	{
		// The expected texts follow this order: title, description, price, buy button.
		int[] ids = { R.id.title, R.id.description, R.id.price, R.id.buy_button };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], ((TextView) list.getChildAt(position).findViewById(ids[i])).getText().toString());
	}

	private static void idle()
	{
		// Service answers are posted to the main looper and only run when it is idled.
		shadowOf(getMainLooper()).idle();
	}
}
