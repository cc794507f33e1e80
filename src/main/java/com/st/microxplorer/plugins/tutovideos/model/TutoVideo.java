package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * One tutorial video of the TutoVideoDB, as read from the json file.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class TutoVideo {

	static final Logger LOG = Logger.getLogger(TutoVideo.class.getName());

	private String title;

	private String description;

	private String link;

	private String thumbnail;

	/** ISO date, for example 2019-05-10 */
	private String publicationDate;

	/** ISO-8601 duration, for example PT1H2M5S */
	private String duration;

	private List<String> tags = new ArrayList<>();

	/** Caption language codes, null when the video has none */
	private List<String> captionLanguages;

	private transient ImageIcon icon;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getTags() {
		return tags;
	}

	public List<String> getCaptionLanguages() {
		return captionLanguages;
	}

	/**
	 * @return the thumbnail, loaded from its URL at the first call
	 */
	public ImageIcon imageIcon() {
		if (icon == null) {
			try {
				icon = new ImageIcon(new URL(thumbnail));
			} catch (MalformedURLException ex) {
				LOG.error("Can't read thumbnail " + thumbnail);
				icon = new ImageIcon();
			}
		}
		return icon;
	}

	void releaseImageIcon() {
		if (icon != null && icon.getImage() != null) {
			icon.getImage().flush();
		}
		icon = null;
	}

	public LocalDate publicationDate() {
		return LocalDate.parse(publicationDate);
	}

	public Duration parseDuration() {
		return Duration.parse(duration);
	}

	/**
	 * @param language
	 *            caption language code, or null for no subtitles
	 * @return the link that plays the video with the subtitles of language
	 */
	public String link(String language) {
		if (language == null) {
			return link;
		}
		return link + "&cc_lang_pref=" + language + "&cc_load_policy=1";
	}
}
