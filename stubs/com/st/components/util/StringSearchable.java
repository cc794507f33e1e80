package com.st.components.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's searchable list of strings: finds the items that start with
 * a text.
 */
public class StringSearchable {

	private final List<String> items;

	private boolean ignoreCase = false;

	public StringSearchable(List<String> items) {
		this.items = items;
	}

	public void addItem(String item) {
		items.add(item);
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	/**
	 * @return the items that start with value, in their order
	 */
	public List<String> search(String value) {
		List<String> found = new ArrayList<>();
		for (String item : items) {
			if (item.regionMatches(ignoreCase, 0, value, 0, value.length())) {
				found.add(item);
			}
		}
		return found;
	}
}
