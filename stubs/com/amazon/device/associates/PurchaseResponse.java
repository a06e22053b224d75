/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import java.util.List;

public class PurchaseResponse
{
	public enum Status
	{
		SUCCESSFUL,
		NOT_PAID
	}

	private final Status status;
	private final List<Receipt> receipts;

	public PurchaseResponse(Status status, List<Receipt> receipts)
	{
		this.status = status;
		this.receipts = receipts;
	}

	public Status getStatus() { return status; }
	public List<Receipt> getReceipts() { return receipts; }
}
