package com.melleren.app.common.widget.viewflow;

/**
 * Interface for adapters to provide current page's title
 */
public interface TitleProvider {

	/**
	 * Returns the title shown for the page at the given adapter position.
	 */
	String getTitle(int position);
}
