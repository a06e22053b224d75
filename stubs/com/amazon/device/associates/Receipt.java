/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public class Receipt
{
	private final String productId;

	public Receipt(String productId)
	{
		this.productId = productId;
	}

	public String getProductId() { return productId; }
}
