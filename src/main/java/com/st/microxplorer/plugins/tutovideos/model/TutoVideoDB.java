package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The tutorial videos database, as read from the json file.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class TutoVideoDB {

	private long timeStamp;

	/** Caption language code to language name */
	private Map<String, String> languagesMap = new HashMap<>();

	private List<TutoVideo> items = new ArrayList<>();

	public long getTimeStamp() {
		return timeStamp;
	}

	public Map<String, String> getLanguagesMap() {
		return languagesMap;
	}

	public List<TutoVideo> getItems() {
		return items;
	}

	/**
	 * @return the distinct tags of all items, sorted
	 */
	public List<String> getTags() {
		TreeSet<String> tags = new TreeSet<>();
		for (TutoVideo tutoVideo : items) {
			tags.addAll(tutoVideo.getTags());
		}
		return new ArrayList<>(tags);
	}

	/**
	 * @return the items, newest first
	 */
	public List<TutoVideo> getItemsSortedByDate() {
		List<TutoVideo> sorted = new ArrayList<>(items);
		sorted.sort(Comparator.comparing(TutoVideo::publicationDate).reversed());
		return sorted;
	}

	/**
	 * Empties the DB and releases the thumbnails.
	 */
	public void cleanUp() {
		for (TutoVideo tutoVideo : items) {
			tutoVideo.releaseImageIcon();
		}
		items.clear();
		languagesMap.clear();
	}
}
