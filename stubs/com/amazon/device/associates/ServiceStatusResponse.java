/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import java.util.Set;

public class ServiceStatusResponse
{
	private final Set<PurchaseExperience> supportedPurchaseExperiences;

	public ServiceStatusResponse(Set<PurchaseExperience> supportedPurchaseExperiences)
	{
		this.supportedPurchaseExperiences = supportedPurchaseExperiences;
	}

	public Set<PurchaseExperience> getSupportedPurchaseExperiences() { return supportedPurchaseExperiences; }
}
