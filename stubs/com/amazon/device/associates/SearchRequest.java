/*
 * Stand-in for the shopping service's SDK, which no registry serves; written from the plug-in's calls.
 */
package com.amazon.device.associates;

public class SearchRequest
{
	private final String category, searchTerm;
	private SortType sortType;

	public SearchRequest(String category, String searchTerm)
	{
		this.category = category;
		this.searchTerm = searchTerm;
	}

	public String getCategory() { return category; }
	public String getSearchTerm() { return searchTerm; }
	public void setSortType(SortType sortType) { this.sortType = sortType; }
}
