/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public class Product
{
	private final String productId, title, description;
	private final Price price;
	private final Image image;

	public Product(String productId, String title, String description, Price price, Image image)
	{
		this.productId = productId;
		this.title = title;
		this.description = description;
		this.price = price;
		this.image = image;
	}

	public String getProductId() { return productId; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public Price getPrice() { return price; }
	public Image getImage() { return image; }
}
