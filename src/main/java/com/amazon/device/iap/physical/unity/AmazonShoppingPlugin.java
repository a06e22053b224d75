/*
 * Bridges a Unity game to the Amazon Associates shopping service through one shared instance that
 * shows a product popup. showPopup opens the dialog and calls initialize, which registers this
 * object as the service listener and requests service status. onServiceStatusResponse then starts
 * a search for the configured category and search term, onSearchResponse fills the list, a tap
 * sends a purchase request, and onPurchaseResponse collects each bought product's minimum price.
 * When the dialog closes, the collected prices go to Unity as one comma-separated message. Unity
 * is reached only by reflection on com.unity3d.player.UnityPlayer, which supplies the current
 * activity and the message call.
 */
package com.amazon.device.iap.physical.unity;

import android.app.Activity;
import android.app.CustomDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NoListenerException;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.Product;
import com.amazon.device.associates.PurchaseExperience;
import com.amazon.device.associates.PurchaseRequest;
import com.amazon.device.associates.PurchaseResponse;
import com.amazon.device.associates.Receipt;
import com.amazon.device.associates.ReceiptsResponse;
import com.amazon.device.associates.SearchByIdResponse;
import com.amazon.device.associates.SearchRequest;
import com.amazon.device.associates.SearchResponse;
import com.amazon.device.associates.ServiceStatusResponse;
import com.amazon.device.associates.ShoppingListener;
import com.amazon.device.associates.SortType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonShoppingPlugin implements ShoppingListener
{
	/**
	 * Created lazily by getInstance; the constructor is private, so every caller shares this
	 * object and its dialog.
	 */
	private static AmazonShoppingPlugin instance = null;

	public static Activity activity;
	/**
	 * Set from Unity before showing the popup; the search in onServiceStatusResponse runs only
	 * when both category and searchTerm are non-null.
	 */
	private String category, searchTerm, currency;
	/**
	 * Multiplier from a product's minimum price to the amount ProductAdapter shows on each buy
	 * button; if it is never set it stays 0, so every button shows 0.
	 */
	private float exchangeRate;

	public void setCategory(String category) { this.category = category; }
	public void setSearchTerm(String searchTerm) { this.searchTerm = searchTerm; }
	public void setExchangeRate(float exchangeRate) { this.exchangeRate = exchangeRate; }
	public float getExchangeRate() { return exchangeRate; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getCurrency() { return currency; }

	/**
	 * Configures the Associates API, registers this object as its shopping listener and requests
	 * service status, whose answer arrives in onServiceStatusResponse; showPopup calls it again
	 * each time the popup opens.
	 */
	public void initialize()
	{
		// Initialize on the UI thread
		getActivity().runOnUiThread(new Runnable() { public void run()
		{
			AssociatesAPI.Config config = new AssociatesAPI.Config("YOUR_APPLICATION_KEY", getActivity().getApplicationContext());

			// Failures to initialize or set the listener are swallowed here; the status request
			// below still runs and reports its own exceptions.
			try
			{
				AssociatesAPI.initialize(config);
				AssociatesAPI.getShoppingService().setListener(AmazonShoppingPlugin.this);
			}
			catch(IllegalArgumentException e) {}
			catch(NotInitializedException e) {}

			try
			{
				// The result comes back through onServiceStatusResponse, not as a return value.
				AssociatesAPI.getShoppingService().getServiceStatus();
			}
			catch(NoListenerException e)
			{
				e.printStackTrace();
			}
			catch(NotInitializedException e)
			{
				e.printStackTrace();
			}
		}});

	}

	/**
	 * The first call runs the constructor, which already needs an activity from getActivity.
	 */
	public static AmazonShoppingPlugin getInstance()
	{
		if (instance == null)
			instance = new AmazonShoppingPlugin();

		return instance;
	}

	// private members
	private Class<?> unityPlayerClass;
	/**
	 * Static UnityPlayer.currentActivity, read on each getActivity call; stays null if the lookup
	 * fails.
	 */
	private Field unityPlayerActivityField;
	/**
	 * Static UnityPlayer.UnitySendMessage(String, String, String); when null, messages are only
	 * logged.
	 */
	private Method unitySendMessageMethod;

	private AmazonShoppingPlugin()
	{
		// look up the UnityPlayer activity field and message method by reflection

		try
		{
			unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			unityPlayerActivityField = unityPlayerClass.getField("currentActivity");
			unitySendMessageMethod = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		}
		catch (ClassNotFoundException e)
		{
			Log.i("AmazonShoppingPlugin", "could not find UnityPlayer class: " + e.getMessage());
		}
		catch (NoSuchFieldException e)
		{
			Log.i("AmazonShoppingPlugin", "could not find currentActivity field: " + e.getMessage());
		}
		catch (Exception e)
		{
			Log.i("AmazonShoppingPlugin", "unkown exception occurred locating UnityPlayer.currentActivity: " + e.getMessage());
		}

		// Created before the UI runnable so the dialog listeners and onPurchaseResponse can use
		// it; the products map, dialog and views exist only once the runnable below has run, which
		// is ahead of showPopup's runnable on the same UI queue.
		cachedCredits = new ArrayList<BigDecimal>();
		getActivity().runOnUiThread(new Runnable() { public void run()
		{
			cachedProducts = new HashMap<String, Product>();
			dialog = new CustomDialog(getActivity(), R.style.CustomDialog);
		    dialog.setContentView(R.layout.popup);
		    // Android's cancel also dismisses the dialog, so both listeners can fire; each clears
		    // the list after sending so the same prices are not sent twice.
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		    {
				public void onCancel(DialogInterface dialog) {
					if (cachedCredits.size () > 0)
					{
						StringBuilder stringBuilder = new StringBuilder();
						for (BigDecimal credits: cachedCredits)
						{
						    stringBuilder.append(credits).append(',');
						}
						// Each value is followed by a comma and the last one is removed: credits
						// [2.5, 10] build "2.5,10," and then "2.5,10".
						stringBuilder.deleteCharAt(stringBuilder.length() - 1);

						// Unity receives the prices of all purchases made while the popup was
						// open, then the list is emptied for the next popup.
						UnitySendMessage("AmazonShoppingManager", "OnPurchaseResponse", stringBuilder.toString());
						cachedCredits.clear();
					}
				}
			});
		    // Runs for close-button dismissals, for the dismissal when IN_APP is unsupported, and
		    // after a cancel; the size check makes it do nothing when cancel already flushed the
		    // list.
		    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		    {
				public void onDismiss(DialogInterface dialog) {
					if (cachedCredits.size () > 0)
					{
						StringBuilder stringBuilder = new StringBuilder();
						for (BigDecimal credits: cachedCredits)
						{
						    stringBuilder.append(credits).append(',');
						}
						stringBuilder.deleteCharAt(stringBuilder.length() - 1);

						UnitySendMessage("AmazonShoppingManager", "OnPurchaseResponse", stringBuilder.toString());
						cachedCredits.clear();
					}
				}
			});

		    message = (TextView) dialog.findViewById(R.id.message);

		    closeButton = (Button) dialog.findViewById(R.id.cross);
		    // Moves the close button to the top of its parent's drawing order so it sits over
		    // sibling views in the popup layout.
		    closeButton.bringToFront();
		    closeButton.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View view)
				{
					dialog.dismiss();
				}
			});

			listView = (ListView) dialog.findViewById(R.id.product_list_view);
		}});
	}

	private Dialog dialog;
	private TextView message;
	private Button closeButton;
	private ListView listView;
	/**
	 * Products from search results keyed by product id; entries are added or overwritten but never
	 * removed, and onPurchaseResponse reads them to price each receipt.
	 */
	private Map<String, Product> cachedProducts;
	/**
	 * Minimum prices of products bought while the popup is open; flushed to Unity and cleared when
	 * the dialog closes.
	 */
	private List<BigDecimal> cachedCredits;

	/**
	 * The activity is read fresh on every call, so a newer Unity activity is picked up. The public
	 * field is used only when the reflective lookup failed, and must be set before getInstance.
	 */
	private Activity getActivity()
	{
		if (unityPlayerActivityField != null)
		{
			try
			{
				// The field is static, so the argument to get is ignored; a value that is not an
				// Activity throws on the cast and lands in the catch.
				return (Activity)unityPlayerActivityField.get(unityPlayerClass);
			}
			catch (Exception e)
			{
				Log.i("AmazonShoppingPlugin", "error getting currentActivity: " + e.getMessage());
			}
		}

		// fallback to regular activity if Unity lookup fails
		return activity;
	}

	/**
	 * Calls the reflected static method with go, m and p in that order, logging any reflection
	 * failure; without Unity it only logs the call.
	 */
	private void UnitySendMessage(String go, String m, String p)
	{
		if (unitySendMessageMethod != null)
		{
			try
			{
				// Null receiver because the target method is static.
				unitySendMessageMethod.invoke(null, go, m, p);
			}
			catch (IllegalArgumentException e)
			{
				Log.i("AmazonShoppingPlugin", "could not find UnitySendMessage method: " + e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				Log.i("AmazonShoppingPlugin", "could not find UnitySendMessage method: " + e.getMessage());
			}
			catch (InvocationTargetException e)
			{
				Log.i("AmazonShoppingPlugin", "could not find UnitySendMessage method: " + e.getMessage());
			}
		}
		else
		{
			Log.i("AmazonShoppingPlugin", "UnitySendMessage: " + go + ", " + m + ", " + p);
		}
	}

	/**
	 * Clears the previous results, shows the dialog with the initializing text, then calls
	 * initialize; the list is filled later by onSearchResponse once the service status arrives.
	 */
	public void showPopup()
	{
		getActivity().runOnUiThread(new Runnable() { public void run()
		{
			// Removes the last popup's products so they cannot be shown or tapped before the new
			// search returns.
			listView.setAdapter(null);
			message.setText(getActivity().getString(R.string.initializing___));
			dialog.show();
			initialize();
		}});

	}

	// ShoppingListener
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		// Only successful responses add credits; any other status leaves cachedCredits unchanged,
		// so Unity receives nothing for it.
		if(purchaseResponse.getStatus() == PurchaseResponse.Status.SUCCESSFUL)
		{
			List<Receipt> receipts = purchaseResponse.getReceipts();
			for (Receipt receipt: receipts)
			{
				// The receipt's product id maps back to the Product cached by onSearchResponse,
				// whose minimum price becomes the credit.
				Product product = cachedProducts.get(receipt.getProductId());
				cachedCredits.add(product.getPrice().getMinValue());
			}
		}
	}

	@Override
	public void onReceiptsResponse(ReceiptsResponse receiptResponse) {}

	@Override
	public void onSearchByIdResponse(SearchByIdResponse searchByIdResponse) {}

	@Override
	public void onSearchResponse(SearchResponse searchResponse)
	{
		// Final so the click listener can map a tapped position into the same list the adapter
		// shows.
		final List<Product> products = searchResponse.getProducts();
		if(products.size() > 0)
		{
			message.setText(null);
			for (Product product: products)
				cachedProducts.put(product.getProductId(), product);

			ProductAdapter adapter = new ProductAdapter(getActivity(), 0, products);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
				{
					// The tapped row's view goes into the request; IN_APP matches the experience
					// checked in onServiceStatusResponse.
					PurchaseRequest request = new PurchaseRequest(products.get(position).getProductId(), view, true);
					request.setPurchaseExperience(PurchaseExperience.IN_APP);

					try
					{
						AssociatesAPI.getShoppingService().purchase(request);
					}
					catch(NoListenerException e)
					{
						e.printStackTrace();
					}
					catch(NotInitializedException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			// With no products the list stays as showPopup cleared it and only the status text
			// changes.
			message.setText(getActivity().getString(R.string.no_products));
		}
	}

	@Override
	public void onServiceStatusResponse(ServiceStatusResponse serviceStatusResponse)
	{
		Log.v("AmazonShoppingPlugin", "onServiceStatusResponse");

		for (PurchaseExperience purchaseExperience: serviceStatusResponse.getSupportedPurchaseExperiences())
			Log.v("AmazonShoppingPlugin", "PurchaseExperience: " + purchaseExperience.toString());

		// A showing dialog means the status request came from showPopup; otherwise the result goes
		// straight to Unity.
		if (dialog.isShowing())
		{
			if (serviceStatusResponse.getSupportedPurchaseExperiences().contains(PurchaseExperience.IN_APP))
			{
				// With category or searchTerm unset, no search is sent and the dialog keeps its
				// initializing text.
				if (category != null && searchTerm != null)
				{
					Log.v("AmazonShoppingPlugin", "category: " + category + " searchTerm: " + searchTerm);

					SearchRequest request = new SearchRequest(category, searchTerm);
					request.setSortType(SortType.RELEVANCE);

					try
					{
						AssociatesAPI.getShoppingService().search(request);
					}
					catch(NoListenerException e)
					{
						e.printStackTrace();
					}
					catch(NotInitializedException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				// Without in-app purchasing the popup closes; the dismiss listener then sends any
				// collected credits.
				dialog.dismiss();
			}
		}
		else
		{
			// Sends "true" or "false" for IN_APP support, from String.valueOf of the boolean.
			UnitySendMessage("AmazonShoppingManager", "OnServiceStatusResponse", String.valueOf(serviceStatusResponse.getSupportedPurchaseExperiences().contains(PurchaseExperience.IN_APP)));
		}
	}
}
