/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import android.view.View;

public class PurchaseRequest
{
	private final String productId;
	private PurchaseExperience purchaseExperience;

	/** The anchor view and the flag only place the real service's own UI, which this stand-in has none of. */
	public PurchaseRequest(String productId, View anchor, boolean fromPopup)
	{
		this.productId = productId;
	}

	public String getProductId() { return productId; }
	public void setPurchaseExperience(PurchaseExperience purchaseExperience) { this.purchaseExperience = purchaseExperience; }
}
