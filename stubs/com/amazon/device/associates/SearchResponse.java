/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import java.util.List;

public class SearchResponse
{
	private final List<Product> products;

	public SearchResponse(List<Product> products)
	{
		this.products = products;
	}

	public List<Product> getProducts() { return products; }
}
