/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class Price
{
	private final BigDecimal minValue;

	public Price(BigDecimal minValue)
	{
		this.minValue = minValue;
	}

	public BigDecimal getMinValue() { return minValue; }

	public String getFormattedString()
	{
		return NumberFormat.getCurrencyInstance(Locale.US).format(minValue);
	}
}
