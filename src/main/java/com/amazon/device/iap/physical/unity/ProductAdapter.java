/*
 * Builds list rows for product search results, each showing an image loaded through Universal
 * Image Loader, the title and description with HTML markup turned into plain text, the formatted
 * price, and a buy button with the price converted to the game's currency. The conversion reads
 * the exchange rate and currency name from the shared AmazonShoppingPlugin instance each time a
 * row is bound.
 */
package com.amazon.device.iap.physical.unity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.associates.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProductAdapter extends ArrayAdapter<Product>
{
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;

	/**
	 * The resource id is used only by ArrayAdapter's default getView, which is overridden here, so
	 * passing 0 works.
	 */
	public ProductAdapter(Context context, int textViewResourceId, List<Product> objects)
	{
		super(context, textViewResourceId, objects);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
		// Initializes the library's shared loader with a configuration built from the application
		// context each time an adapter is created.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Shows the loading drawable until the image is ready and stretches images to the
		// ImageView's exact size.
		displayImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    View v = convertView;
	    // Reuses a recycled row when one is given and inflates a fresh list item only otherwise.
	    if (v == null)
	    {
	        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.list_view_item, null);
	    }
	    Product product = getItem(position);
	    if (product != null)
	    {
	    	// Each child view is looked up and null-checked, so a row layout lacking one of them
	    	// just skips that field.
	    	ImageView imageView = (ImageView) v.findViewById(R.id.image);
	    	if (imageView != null)
	    	{
	            imageLoader.displayImage(product.getImage().getUrl(), imageView, displayImageOptions);
	    	}

	    	TextView textView = (TextView) v.findViewById(R.id.title);
	        if (textView != null)
	            textView.setText(Html.fromHtml(product.getTitle()).toString());

	        textView = (TextView) v.findViewById(R.id.description);
	        if (textView != null)
	            textView.setText(Html.fromHtml(product.getDescription()).toString());

	        textView = (TextView) v.findViewById(R.id.price);
	        if (textView != null)
	            textView.setText(product.getPrice().getFormattedString());

	        textView = (TextView) v.findViewById(R.id.buy_button);
	        if (textView != null)
	        {
	        	AmazonShoppingPlugin plugin = AmazonShoppingPlugin.getInstance();
	        	// The amount is the minimum price times the exchange rate, truncated toward zero:
	        	// a price of 2.5 at a rate of 40 gives 100, passed with the currency into the
	        	// get_gems format string.
	        	textView.setText(getContext().getString(R.string.get_gems, (int)(product.getPrice().getMinValue().floatValue() * plugin.getExchangeRate()), plugin.getCurrency()));
	        }
	    }
	    return v;
	}
}
