/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 * It searches the catalog file beside it and, as a billing stand-in, answers unpaid unless a test's
 * own call sets it to pay. Every answer reaches the listener on the main thread.
 */
package com.amazon.device.associates;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ShoppingService
{
	private static boolean inAppSupported = true;
	private static boolean paying = false;

	/** For tests only: whether the service supports IN_APP purchases (it does by default). */
	public static void setInAppSupported(boolean supported) { inAppSupported = supported; }

	/** For tests only: whether purchases are paid (they are not by default). */
	public static void setPaying(boolean pay) { paying = pay; }

	private ShoppingListener listener;

	ShoppingService() {}

	public void setListener(ShoppingListener listener)
	{
		this.listener = listener;
	}

	public void getServiceStatus() throws NoListenerException
	{
		final ShoppingListener target = requireListener();
		final Set<PurchaseExperience> supported = inAppSupported ? EnumSet.of(PurchaseExperience.IN_APP) : EnumSet.noneOf(PurchaseExperience.class);
		post(new Runnable() { public void run() { target.onServiceStatusResponse(new ServiceStatusResponse(supported)); } });
	}

	public void search(SearchRequest request) throws NoListenerException
	{
		final ShoppingListener target = requireListener();
		final List<Product> products = findProducts(request.getCategory(), request.getSearchTerm());
		post(new Runnable() { public void run() { target.onSearchResponse(new SearchResponse(products)); } });
	}

	public void purchase(PurchaseRequest request) throws NoListenerException
	{
		final ShoppingListener target = requireListener();
		final PurchaseResponse response = paying
			? new PurchaseResponse(PurchaseResponse.Status.SUCCESSFUL, Collections.singletonList(new Receipt(request.getProductId())))
			: new PurchaseResponse(PurchaseResponse.Status.NOT_PAID, Collections.<Receipt>emptyList());
		post(new Runnable() { public void run() { target.onPurchaseResponse(response); } });
	}

	private ShoppingListener requireListener() throws NoListenerException
	{
		if (listener == null)
			throw new NoListenerException("no ShoppingListener is set");
		return listener;
	}

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/**
	 * Reads catalog.tsv (id, category, title, description, price, image URL, tab-separated) and keeps,
	 * in the file's order, the products of the category whose title or description holds the term.
	 */
	private static List<Product> findProducts(String category, String searchTerm)
	{
		List<Product> products = new ArrayList<Product>();
		String term = searchTerm.toLowerCase(Locale.ROOT);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ShoppingService.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] fields = line.split("\t");
				if (fields.length == 6 && fields[1].equals(category)
					&& (fields[2].toLowerCase(Locale.ROOT).contains(term) || fields[3].toLowerCase(Locale.ROOT).contains(term)))
					products.add(new Product(fields[0], fields[2], fields[3], new Price(new BigDecimal(fields[4])), new Image(fields[5])));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("could not read the catalog", e);
		}
		return products;
	}
}
