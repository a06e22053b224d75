/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public interface ShoppingListener
{
	void onPurchaseResponse(PurchaseResponse purchaseResponse);
	void onReceiptsResponse(ReceiptsResponse receiptsResponse);
	void onSearchByIdResponse(SearchByIdResponse searchByIdResponse);
	void onSearchResponse(SearchResponse searchResponse);
	void onServiceStatusResponse(ServiceStatusResponse serviceStatusResponse);
}
