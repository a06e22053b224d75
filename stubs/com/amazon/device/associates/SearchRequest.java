/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public class SearchRequest
{
	private final String category, searchTerm;

	public SearchRequest(String category, String searchTerm)
	{
		this.category = category;
		this.searchTerm = searchTerm;
	}

	public String getCategory() { return category; }
	public String getSearchTerm() { return searchTerm; }
	/** The stand-in answers in the catalog's order, which it takes as relevance, the only sort type. */
	public void setSortType(SortType sortType) {}
}
