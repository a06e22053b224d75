/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import android.view.View;

public class PurchaseRequest
{
	private final String productId;

	/** The anchor view and the flag only place the real service's own UI, which this stand-in has none of. */
	public PurchaseRequest(String productId, View anchor, boolean fromPopup)
	{
		this.productId = productId;
	}

	public String getProductId() { return productId; }
	/** IN_APP, the only experience, is the one the stand-in always gives. */
	public void setPurchaseExperience(PurchaseExperience purchaseExperience) {}
}
