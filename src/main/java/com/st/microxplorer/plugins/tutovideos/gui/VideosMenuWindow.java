/*
 * Modal dialog that lists tutorial videos from a TutoVideoDB in two sections, suggested and
 * others, filtered by a tag chosen in an autocomplete combo box. initFrame builds and shows it
 * once; recall reuses it with a new tag. Each tag change goes through refreshVideoPanels, which
 * rebuilds both lists and re-adds cached VideoChoicePanel rows, so switching tags only moves
 * existing rows between sections. The combo listener is detached while the selection is set in
 * code and attached again afterwards, and previousComboBoxItem filters out repeated events.
 * cleanUp releases rows and listeners before the owner disposes the window.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.StringSearchable;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideo;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VideosMenuWindow extends JDialog {

	private static final Logger LOG = Logger.getLogger(VideosMenuWindow.class.getName());

	private static final String WINDOW_TITLE = "Tutorial Videos Browser";

	private static final Border PICKLIST_OUTSIDE_BORDER = BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5),
			STGuiConst.resizeInt(5), 0, 0);

	/**
	 * Scaled spacing used for borders and between rows.
	 */
	private static final int GAP = STGuiConst.resizeInt(10);

	private final TutoVideoDB tutoVideoDB;

	/**
	 * Rows are cached per video and filled lazily by getVideoChoicePanel. Adding a row to another
	 * pane removes it from its previous parent in Swing, so each row appears in only one section
	 * at a time.
	 */
	private final Map<TutoVideo, VideoChoicePanel> videoChoicePanelMap = new HashMap<>();

	/**
	 * Videos carrying the selected tag, or only the first video by date when none match.
	 */
	private final List<TutoVideo> suggestedVideoList = new ArrayList<>();

	/**
	 * Every database item not in suggestedVideoList, in database order.
	 */
	private final List<TutoVideo> otherVideoList = new ArrayList<>();

	private JPanel multiVideoPane;

	private JPanel suggestedVideoPane;

	private JPanel otherVideoPane;

	private AutocompleteComboBox tagComboBox;

	private JButton resetBtn = null;

	private JScrollPane scrollPane;

	/**
	 * Last tag acted on. The combo listener refreshes only when the editor text differs from it,
	 * so repeated events for the same text do nothing. An empty string means no filter.
	 */
	private String previousComboBoxItem;

	/**
	 * Modal, so setVisible(true) blocks the caller until the dialog is hidden.
	 */
	public VideosMenuWindow(Frame mainFrame, TutoVideoDB tutoVideoDB) {
		super(mainFrame, WINDOW_TITLE, true);
		setName(WINDOW_TITLE);
		this.tutoVideoDB = tutoVideoDB;
	}

	/**
	 * Construct and show the VideosMenuWindow.
	 * 
	 * @param videoTag
	 *            keyword in the tutoVideoDB that will be pre-selected.
	 */
	public void initFrame(String videoTag) {
		addComponentsToPane(this.getContentPane(), videoTag);
		this.setResizable(true);
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Reuses the built dialog. The listener is removed first so init and setSelectedItem cannot
	 * trigger a refresh; the panels are then refreshed once explicitly. A null tag is handled as
	 * an empty filter, which disables the reset button.
	 */
	public void recall(String videoTag) {
		tagComboBox.removeActionListener(comboBoxListener);
		tagComboBox.init();
		if (videoTag == null) {
			refreshVideoPanels("");
			previousComboBoxItem = "";
		} else {
			tagComboBox.setSelectedItem(videoTag);
			refreshVideoPanels(videoTag);
			previousComboBoxItem = videoTag;
		}
		tagComboBox.addActionListener(comboBoxListener);
		setVisible(true);
	}

	/**
	 * Filter bar at NORTH, scrollable sections at CENTER. The combo listener is attached only in
	 * the deferred task, after the initial selection and scroll reset, so building the box never
	 * triggers a refresh.
	 */
	private void addComponentsToPane(Container container, String videoTag) {

		JPanel filterPanel = new JPanel();
		container.add(filterPanel, BorderLayout.NORTH);
		JLabel magnifier = new JLabel();
		magnifier.setIcon(IconsList.Search.getIcon(STGuiConst.resizeIntMax(20)));
		filterPanel.add(magnifier);

		tagComboBox = createAutocompleteComboBox(videoTag);
		tagComboBox.setName("tagComboBox");
		filterPanel.add(tagComboBox);
		filterPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));

		resetBtn = createButton(IconsList.Reset.getIcon(STGuiConst.resizeIntMax(26)), "Reset", "Reset");
		// Reset is enabled only while a non-empty tag is selected; refreshVideoPanels keeps this
		// state in step.
		resetBtn.setEnabled(videoTag != null && !videoTag.isEmpty());
		resetBtn.addActionListener(resetBtnListener);

		filterPanel.add(resetBtn);

		filterPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 2, 0, STGraphicChart.VeryLightGray90percent.getColor()),
				BorderFactory.createEmptyBorder(0, 0, GAP, 0)));

		multiVideoPane = new JPanel();
		multiVideoPane.setLayout(new BoxLayout(multiVideoPane, BoxLayout.Y_AXIS));
		otherVideoPane = new JPanel();
		otherVideoPane.setName("Other videos panel");
		otherVideoPane.setLayout(new BoxLayout(otherVideoPane, BoxLayout.Y_AXIS));
		otherVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
		suggestedVideoPane = new JPanel();
		suggestedVideoPane.setName("Suggested videos panel");
		suggestedVideoPane.setLayout(new BoxLayout(suggestedVideoPane, BoxLayout.Y_AXIS));
		suggestedVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));

		multiVideoPane.add(createListTitle("Suggested videos"));

		multiVideoPane.add(suggestedVideoPane);
		multiVideoPane.add(createListTitle("Other videos"));
		multiVideoPane.add(otherVideoPane);

		// The lists must be built before the panels, because buildVideoPanels only reads
		// suggestedVideoList and otherVideoList.
		buildVideoList(videoTag);
		buildVideoPanels(suggestedVideoPane, suggestedVideoList);
		buildVideoPanels(otherVideoPane, otherVideoList);

		scrollPane = new JScrollPane(multiVideoPane);
		scrollPane.getVerticalScrollBar().setUnitIncrement(STGuiConst.resizeInt(20));
		scrollPane.setPreferredSize(new Dimension(STGuiConst.resizeInt(800), STGuiConst.resizeInt(650)));
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		container.add(scrollPane, BorderLayout.CENTER);
		// scroll to start position
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scrollPane.getVerticalScrollBar()
						.setValue(scrollPane.getVerticalScrollBar().getMinimum());
				// addListener after setting position
				tagComboBox.addActionListener(comboBoxListener);
			}
		});
	}

	/**
	 * Returns a borderless, non-focusable icon button that starts disabled; callers enable it
	 * themselves.
	 */
	private JButton createButton(Icon icon, String label, String toolTip) {
		JButton button = new JButton(icon);
		button.setRolloverIcon(icon);
		button.setSelectedIcon(icon);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setEnabled(false);
		button.setOpaque(false);
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setName(label);
		button.setToolTipText(toolTip);
		return button;
	}

	private Component createListTitle(String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
		panel.setBackground(STGraphicChart.getBlueBackgroundColor());
		JLabel label = new JLabel(title);
		label.setForeground(STGraphicChart.getBlueFontColor());
		label.setFont(STFonts.FONT_XXLARGE_BOLD);
		panel.add(label, BorderLayout.LINE_START);
		return panel;
	}

	/**
	 * Clears the pane and re-adds cached rows, each followed by a GAP-high spacer.
	 */
	private void buildVideoPanels(JPanel videoPane, List<TutoVideo> list) {
		videoPane.removeAll();
		for (TutoVideo tutoVideo : list) {
			JPanel singleVideoPane = getVideoChoicePanel(tutoVideo);
			videoPane.add(singleVideoPane);
			videoPane.add(Box.createRigidArea(new Dimension(0, GAP)));
		}
	}

	/**
	 * Example: tag "X" matching videos A and C out of A, B and C gives suggested [A, C] and others
	 * [B]. With a null tag or no match, suggested holds only the first entry of
	 * getItemsSortedByDate, which needs the database to be non-empty. removeAll compares videos by
	 * equals.
	 */
	private void buildVideoList(String selectedTag) {
		suggestedVideoList.clear();
		if (selectedTag != null) {
			for (TutoVideo tutoVideo : tutoVideoDB.getItems()) {
				if (tutoVideo.getTags().contains(selectedTag)) {
					suggestedVideoList.add(tutoVideo);
				}
			}
		}
		if (suggestedVideoList.isEmpty()) {
			suggestedVideoList.add(tutoVideoDB.getItemsSortedByDate().get(0));
		}
		otherVideoList.clear();
		otherVideoList.addAll(tutoVideoDB.getItems());
		otherVideoList.removeAll(suggestedVideoList);
	}

	/**
	 * Order matters: button state, lists, panels, then revalidate and repaint so the layout shows
	 * the moved rows, and finally a deferred scroll to the top once layout has settled.
	 */
	private void refreshVideoPanels(String selectedTag) {
		resetBtn.setEnabled(selectedTag != null && !selectedTag.isEmpty());
		buildVideoList(selectedTag);
		buildVideoPanels(suggestedVideoPane, suggestedVideoList);
		buildVideoPanels(otherVideoPane, otherVideoList);
		revalidate();
		repaint();
		// scroll to start position
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMinimum());
			}
		});

	}

	/**
	 * Creates and fills a row the first time a video is shown and returns the same instance
	 * afterwards, so setContent runs once per video.
	 */
	private VideoChoicePanel getVideoChoicePanel(TutoVideo tutoVideo) {
		VideoChoicePanel panel = videoChoicePanelMap.get(tutoVideo);
		if (panel == null) {
			panel = new VideoChoicePanel(tutoVideoDB, tutoVideo);
			panel.setContent();
			videoChoicePanelMap.put(tutoVideo, panel);
		}
		return panel;
	}

	/**
	 * Fills the searchable source with every database tag, matched case-insensitively; the
	 * prototype value only sets the box width. It also records the preset tag in
	 * previousComboBoxItem, so the first event carrying that tag is ignored.
	 */
	private AutocompleteComboBox createAutocompleteComboBox(String videoTag) {

		StringSearchable searchable = new StringSearchable(new ArrayList<String>());
		for (String s : tutoVideoDB.getTags()) {
			searchable.addItem(s);
		}
		searchable.setIgnoreCase(true);
		AutocompleteComboBox comboBox = new AutocompleteComboBox(searchable);
		comboBox.setPrototypeDisplayValue("-AT32UC3C1512C-AUTOMOTIVE-TQFP100-QFP100-");
		comboBox.showPopupOnUpdate(false);
		comboBox.setBorder(BorderFactory.createCompoundBorder(PICKLIST_OUTSIDE_BORDER, comboBox.getBorder()));
		if (videoTag == null) {
			previousComboBoxItem = "";
		} else {
			comboBox.setSelectedItem(videoTag);
			previousComboBoxItem = videoTag;
		}

		return comboBox;
	}

	/**
	 * Reads the editor text rather than the selected item, so typed text counts too, and refreshes
	 * only when it differs from the last tag acted on.
	 */
	private final transient ActionListener comboBoxListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			@SuppressWarnings("unchecked")
			JComboBox<String> cb = (JComboBox<String>) evt.getSource();
			String selectedTag = (String) cb.getEditor().getItem();

			if (previousComboBoxItem != null && !previousComboBoxItem.equals(selectedTag)) {
				previousComboBoxItem = selectedTag;
				refreshVideoPanels(selectedTag);
			}

		}
	};

	/**
	 * Only reinitializes the combo box; the panels are refreshed by comboBoxListener if that
	 * produces an action event with changed text.
	 */
	private final transient ActionListener resetBtnListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			tagComboBox.init();
		}
	};

	/**
	 * Empties all sections and releases the listeners of every cached row, then detaches the combo
	 * listener so no event reaches the emptied panes. TutoVideosMain disposes the window right
	 * after this call and builds a new one on the next request.
	 */
	public void cleanUp() {
		suggestedVideoPane.removeAll();
		otherVideoPane.removeAll();
		multiVideoPane.removeAll();

		for (VideoChoicePanel panel : videoChoicePanelMap.values()) {
			panel.cleanUp();
		}
		videoChoicePanelMap.clear();

		suggestedVideoList.clear();
		otherVideoList.clear();

		tagComboBox.removeActionListener(comboBoxListener);
		tagComboBox.removeAllItems();
	}

}
