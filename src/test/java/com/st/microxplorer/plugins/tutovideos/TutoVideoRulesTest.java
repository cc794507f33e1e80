/*
 * Checks two sets of rules against the test json DB: the text and language buttons of one video
 * row, and the DB's date order and tag list. JUnit builds a new instance for each test, so the
 * constructor reads the file again through Jackson each time.
 */
package com.st.microxplorer.plugins.tutovideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.st.microxplorer.plugins.tutovideos.gui.VideoChoicePanel;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideo;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.util.Arrays;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * The rules the jobs rest on: the text of a row, the order of the videos and the tags.
 */
public class TutoVideoRulesTest {

	private final TutoVideoDB db;

	public TutoVideoRulesTest() throws Exception {
		db = new ObjectMapper().readValue(TutoVideosMainTest.DB_FILE, TutoVideoDB.class);
	}

	@Test
	public void rowShowsCutDescriptionDateDurationAndLanguages() throws Exception {
		// The expected date words are in English, so the default locale is fixed before the row
		// builds its text.
		Locale.setDefault(Locale.US);
		TutoVideo video = db.getItems().get(0);
		VideoChoicePanel row = new VideoChoicePanel(db, video);
		row.setContent();
		Document document = ((JEditorPane) TutoVideosMainTest.find(row,
				component -> component instanceof JEditorPane)).getDocument();
		String text = document.getText(0, document.getLength());
		String description = video.getDescription();
		// The first item's description must be longer than 226 characters for these substrings to
		// exist; the row keeps 225 characters and appends an ellipsis.
		assertTrue(text.contains(description.substring(0, 225) + "..."));
		assertFalse(text.contains(description.substring(0, 226)));
		assertTrue(text.contains("Published on 10 May 2019"));
		assertTrue(text.contains("Duration: 1:02:05"));
		assertEquals("English", TutoVideosMainTest.button(row, "en").getToolTipText());
		// A caption code with no entry in languagesMap is expected to get no tooltip.
		assertNull(TutoVideosMainTest.button(row, "xx").getToolTipText());
	}

	@Test
	public void sortsNewestFirstAndListsDistinctTags() {
		// toArray yields Object elements, but List equality compares elements one by one, so this
		// still matches the String list.
		assertEquals(Arrays.asList("Clock video", "Power video", "USB video"),
				Arrays.asList(db.getItemsSortedByDate().stream().map(TutoVideo::getTitle).toArray()));
		assertEquals(Arrays.asList("Clock", "Power", "USB"), db.getTags());
	}
}
