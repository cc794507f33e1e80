/*
 * Drives the plug-in through TutoVideosMain as the host does. Each test first loads the fixture as
 * a new DB and then opens the menu on the event thread with open, which polls until the dialog
 * shows. At the end the test hides the dialog, and close waits on a latch for startVideoMenu to
 * return. The static frame and the timeStamp counter are shared by all tests. menuClosed links
 * each open to the close that follows it.
 */
package com.st.microxplorer.plugins.tutovideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

/**
 * Each job of the plug-in, through TutoVideosMain and the window as the host joins them. Every
 * test loads the test DB under a new timeStamp, so that it gets a window of its own.
 */
public class TutoVideosMainTest {

	/**
	 * The path is relative, so the tests must run with the project root as working directory.
	 */
	static final File DB_FILE = new File("src/test/resources/tutovideos-test.json");

	/**
	 * The frame is only the owner passed to startVideoMenu and is never shown, so every showing
	 * window is a menu dialog.
	 */
	private static final JFrame frame = new JFrame();

	/**
	 * loadNewDB pre-increments this counter, so the first load uses 101.
	 */
	private static long timeStamp = 100;

	private CountDownLatch menuClosed;

	/** Loads the test DB under a new timeStamp, with the replacements given as pairs. */
	private static void loadNewDB(String... replacements) throws Exception {
		String json = new String(Files.readAllBytes(DB_FILE.toPath()), StandardCharsets.UTF_8)
				.replace("\"timeStamp\": 1,", "\"timeStamp\": " + ++timeStamp + ",");
		for (int i = 0; i < replacements.length; i += 2) {
			// Replacements are plain text. For example, the pair "Power" with quotes changes the
			// tag value but not the title Power video, whose next character is a space. An odd
			// count of arguments throws at replacements[i + 1].
			json = json.replace(replacements[i], replacements[i + 1]);
		}
		TutoVideosMain.loadTutoVideoDB(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	/** Starts the modal menu on the event thread, as the host does, and returns it once shown. */
	private JDialog open(String tag) throws Exception {
		// A new latch per open keeps an earlier countdown from satisfying the next close.
		CountDownLatch closed = new CountDownLatch(1);
		menuClosed = closed;
		// The call goes through invokeLater because startVideoMenu does not return while the
		// dialog is up. The latch counts down only once it does.
		SwingUtilities.invokeLater(() -> {
			TutoVideosMain.startVideoMenu(frame, tag);
			closed.countDown();
		});
		// The loop polls at most 100 times, 100 ms apart, so it waits about 10 seconds.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				// The dialog is found by its component name, not its title.
				if (window.isShowing() && "Tutorial Videos Browser".equals(window.getName())) {
					flush();
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no Tutorial Videos Browser");
	}

	@After
	public void closeMenu() throws Exception {
		// Hiding every showing window after each test keeps a failed test from leaving the dialog
		// open for the next one.
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				close((JDialog) window);
			}
		}
	}

	private void close(JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
		// This waits up to 5 seconds for startVideoMenu to return after the dialog is hidden.
		assertTrue(menuClosed.await(5, TimeUnit.SECONDS));
	}

	/** Runs action on the event thread, then what it queued. */
	private static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
		flush();
	}

	private static void flush() throws Exception {
		// The first empty task runs after the events already queued. The second runs after events
		// those queue in turn, such as the combo box's invokeLater update of its list.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	static Component find(Container container, String name) {
		return find(container, component -> name.equals(component.getName()));
	}

	/**
	 * The search is depth-first and tests each component before its children, returning the first
	 * match or null.
	 */
	static Component find(Container container, Predicate<Component> wanted) {
		for (Component component : container.getComponents()) {
			if (wanted.test(component)) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container container, String text) {
		return (AbstractButton) find(container,
				component -> component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()));
	}

	/**
	 * This returns the names of the panel's direct children, skipping unnamed ones. It throws if
	 * no component has the panel's name.
	 */
	private static List<String> rows(JDialog dialog, String panel) {
		List<String> titles = new ArrayList<>();
		for (Component row : ((Container) find(dialog, panel)).getComponents()) {
			if (row.getName() != null) {
				titles.add(row.getName());
			}
		}
		return titles;
	}

	private static String comboText(JDialog dialog) {
		// It reads the editor's text rather than the selected item.
		return (String) ((JComboBox<?>) find(dialog, "tagComboBox")).getEditor().getItem();
	}

	@Test
	public void loadsEachFormAndKeepsStateOnMissingFile() throws Exception {
		TutoVideosMain.loadTutoVideoDB(DB_FILE.getPath());
		// isValidNewTutoVideoDB turns false once isVideoKeyword has been called after a load, as
		// the next assertion requires.
		assertTrue(TutoVideosMain.isValidNewTutoVideoDB());
		TutoVideosMain.isVideoKeyword("USB");
		assertFalse(TutoVideosMain.isValidNewTutoVideoDB());
		TutoVideosMain.loadTutoVideoDB(DB_FILE);
		assertTrue(TutoVideosMain.isValidNewTutoVideoDB());
		TutoVideosMain.isVideoKeyword("USB");
		loadNewDB("\"Power\"", "\"Energy\"");
		assertTrue(TutoVideosMain.isValidNewTutoVideoDB());

		// A missing file neither clears the flag set by the stream load nor replaces that DB, so
		// Energy stays a keyword.
		TutoVideosMain.loadTutoVideoDB("missing.json");
		assertTrue(TutoVideosMain.isValidNewTutoVideoDB());
		assertTrue(TutoVideosMain.isVideoKeyword("Energy"));
	}

	@Test
	public void tellsVideoKeywords() throws Exception {
		loadNewDB();
		assertTrue(TutoVideosMain.isVideoKeyword("Clock"));
		// Ethernet is not a tag of the fixture.
		assertFalse(TutoVideosMain.isVideoKeyword("Ethernet"));
	}

	@Test
	public void opensWithTagVideosSuggestedElseNewest() throws Exception {
		loadNewDB();
		JDialog dialog = open("Clock");
		assertEquals(Arrays.asList("Clock video", "Power video"), rows(dialog, "Suggested videos panel"));
		assertEquals(Arrays.asList("USB video"), rows(dialog, "Other videos panel"));
		close(dialog);

		loadNewDB();
		// With a tag that is not in the DB, only the newest video, Clock video, is suggested.
		dialog = open("Ethernet");
		assertEquals(Arrays.asList("Clock video"), rows(dialog, "Suggested videos panel"));
		assertEquals(Arrays.asList("USB video", "Power video"), rows(dialog, "Other videos panel"));
		close(dialog);
	}

	@Test
	public void typingTagFiltersAndEnablesReset() throws Exception {
		loadNewDB();
		JDialog dialog = open(null);
		assertFalse(find(dialog, "Reset").isEnabled());
		JComboBox<?> comboBox = (JComboBox<?>) find(dialog, "tagComboBox");
		// Setting the text fires document events whose list update is queued. onEdt's flush lets
		// it run before the rows are read.
		onEdt(() -> ((JTextComponent) comboBox.getEditor().getEditorComponent()).setText("USB"));
		assertEquals(Arrays.asList("USB video"), rows(dialog, "Suggested videos panel"));
		assertEquals(Arrays.asList("Clock video", "Power video"), rows(dialog, "Other videos panel"));
		assertTrue(find(dialog, "Reset").isEnabled());
		close(dialog);
	}

	@Test
	public void resetEmptiesTagAndSuggestsNewest() throws Exception {
		loadNewDB();
		JDialog dialog = open("USB");
		onEdt(() -> ((JButton) find(dialog, "Reset")).doClick());
		assertEquals("", comboText(dialog));
		assertEquals(Arrays.asList("Clock video"), rows(dialog, "Suggested videos panel"));
		assertFalse(find(dialog, "Reset").isEnabled());
		close(dialog);
	}

	@Test
	public void playsLinkAndTellsAnalytics() throws Exception {
		List<String> tasks = new ArrayList<>();
		// The registered plug-in and the DEBUG appender record the analytics tasks and the links
		// played in test mode.
		PluginManage.addPlugin("AnalyticsPlugin", (taskId, taskName) -> tasks.add(taskId + " " + taskName));
		List<String> played = new ArrayList<>();
		TutoVideosMain.log.setLevel(Level.DEBUG);
		TutoVideosMain.log.addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				played.add(event.getRenderedMessage());
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}

			@Override
			public void close() {
			}
		});
		TutoVideosMain.setTestMode();
		loadNewDB();
		JDialog dialog = open("USB");
		Container row = (Container) find(dialog, "USB video");
		onEdt(() -> ((JButton) find(row, "Thumbnail")).doClick());
		assertEquals(Arrays.asList("https://videos.test/watch?v=usb"), played);
		// Each play sends task 0, so the subtitle play below brings the count to 2.
		assertEquals(Arrays.asList("0 TutorialVideo_StartVideo"), tasks);
		onEdt(button(row, "en")::doClick);
		// The en button plays the link built by TutoVideo.link with caption parameters.
		assertEquals("https://videos.test/watch?v=usb&cc_lang_pref=en&cc_load_policy=1", played.get(1));
		assertEquals(2, tasks.size());
		close(dialog);
	}

	@Test
	public void reopensSameWindowAndReplacesItOnNewDB() throws Exception {
		loadNewDB();
		JDialog first = open("USB");
		close(first);
		JDialog dialog = open("Power");
		assertSame(first, dialog);
		// The reused window takes the new tag as its combo text.
		assertEquals("Power", comboText(dialog));
		assertEquals(Arrays.asList("Power video"), rows(dialog, "Suggested videos panel"));
		close(dialog);

		// After this decrement the pre-increment in loadNewDB repeats the last timeStamp, for
		// example 105 again. That load must then be ignored, so Energy is not a keyword and the
		// window is kept.
		timeStamp--;
		loadNewDB("\"Power\"", "\"Energy\"");
		assertFalse(TutoVideosMain.isVideoKeyword("Energy"));
		dialog = open("Power");
		assertSame(first, dialog);
		close(dialog);

		loadNewDB("Power video", "Energy video");
		dialog = open("Power");
		assertNotSame(first, dialog);
		// A DB with a new timeStamp makes the old dialog be disposed and a new one built.
		assertFalse(first.isDisplayable());
		assertEquals(Arrays.asList("Energy video"), rows(dialog, "Suggested videos panel"));
		close(dialog);
	}
}
