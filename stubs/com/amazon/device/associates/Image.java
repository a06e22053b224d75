/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public class Image
{
	private final String url;

	public Image(String url)
	{
		this.url = url;
	}

	public String getUrl() { return url; }
}
