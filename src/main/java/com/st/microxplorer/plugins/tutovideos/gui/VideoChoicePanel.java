/*
 * Builds one row of the tutorial-video list: a clickable thumbnail beside an HTML summary (title,
 * shortened description, publication date, duration) and a row of subtitle-language buttons.
 * setContent must be called after the constructor to create the children. The thumbnail and every
 * language button share launchListener, which turns the clicked button's action command into a
 * language and passes the video's link for it to TutoVideosMain.playVideo. cleanUp walks the
 * nested panels to detach that listener and empty them.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.tutovideos.TutoVideosMain;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideo;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;
import com.st.microxplorer.stobjects.STSquareButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.Duration;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class VideoChoicePanel extends JPanel {

	static final Logger LOG = Logger.getLogger(VideoChoicePanel.class.getName());

	/**
	 * Descriptions longer than this are cut to exactly this many characters and followed by "...",
	 * so a 300-character description shows its first 225 characters.
	 */
	private static final int DESCRIPTION_MAX_CHAR = 225;

	/**
	 * Held only to look up the tooltip text for each caption-language code in its languages map.
	 */
	private final TutoVideoDB tutoVideoDB;

	private final TutoVideo tutoVideo;

	public VideoChoicePanel(TutoVideoDB tutoVideoDB, TutoVideo tutoVideo) {
		this.tutoVideoDB = tutoVideoDB;
		this.tutoVideo = tutoVideo;
	}

	/**
	 * Must be called once after construction: it adds children without clearing, so a second call
	 * would duplicate them. Minimum and preferred width are three thumbnail widths and height is
	 * the thumbnail height plus a scaled 28 px, while the maximum lets the row stretch only
	 * horizontally, up to the thumbnail height plus a scaled 50 px.
	 */
	public void setContent() {

		this.setName(tutoVideo.getTitle());
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		JButton thumbnailButton = new JButton(tutoVideo.imageIcon());
		this.add(thumbnailButton);
		thumbnailButton.setName("Thumbnail");
		thumbnailButton.addActionListener(launchListener);

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

		JPanel captionLanguagesPane = new JPanel();
		captionLanguagesPane.setLayout(new BoxLayout(captionLanguagesPane, BoxLayout.X_AXIS));
		// With no caption languages only the glue is added, so the row stays empty and the
		// thumbnail is the only way to launch the video.
		if (tutoVideo.getCaptionLanguages() != null) {
			captionLanguagesPane.add(new JLabel("Subtitles"));
			for (String language : tutoVideo.getCaptionLanguages()) {
				STSquareButton languageButton = new STSquareButton(language);
				// The button text is the language code and the tooltip is the name mapped to it.
				languageButton.setToolTipText(tutoVideoDB.getLanguagesMap().get(language));

				captionLanguagesPane.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(5), 0)));
				captionLanguagesPane.add(languageButton);
				languageButton.addActionListener(launchListener);
			}
		}
		captionLanguagesPane.add(Box.createHorizontalGlue());

		JEditorPane descriptionPane = createDescriptionPane(tutoVideo);

		rightPanel.add(descriptionPane);
		rightPanel.add(captionLanguagesPane);
		rightPanel.add(Box.createRigidArea(new Dimension(0, STGuiConst.resizeInt(7))));
		this.add(rightPanel);

		this.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, STGraphicChart.VeryLightGray95percent.getColor()));

		this.setMinimumSize(new Dimension(tutoVideo.imageIcon().getIconWidth() * 3,
				tutoVideo.imageIcon().getIconHeight() + STGuiConst.resizeInt(28)));
		this.setPreferredSize(new Dimension(tutoVideo.imageIcon().getIconWidth() * 3,
				tutoVideo.imageIcon().getIconHeight() + STGuiConst.resizeInt(28)));
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				tutoVideo.imageIcon().getIconHeight() + STGuiConst.resizeInt(50)));
	}

	private JEditorPane createDescriptionPane(TutoVideo tutoVideo) {
		JEditorPane descriptionPane = new JEditorPane();
		descriptionPane.setEditable(false);
		descriptionPane.setContentType("text/html");

		StringBuilder buf = new StringBuilder();

		buf.append("<html lang=\"en-US\">");
		buf.append("<body>");
		buf.append("<b style=\"font-size:" + STGuiConst.resizeInt(14) + "px;\">");
		buf.append(tutoVideo.getTitle());
		buf.append("</b><br>");
		buf.append("<div style=\"font-size:" + STGuiConst.resizeInt(11) + "px;\">");
		String description = tutoVideo.getDescription();
		if (description.length() > DESCRIPTION_MAX_CHAR) {
			buf.append(description.substring(0, DESCRIPTION_MAX_CHAR));
			buf.append("...");
		} else {
			buf.append(description);
		}
		buf.append("</div>");
		buf.append("<b style=\"font-size:" + STGuiConst.resizeInt(10) + "px;\">");
		buf.append("Published on ");
		buf.append(tutoVideo.publicationDate().format(DateTimeFormatter.ofPattern("d MMM uuuu")));
		buf.append("&emsp;&emsp;&emsp;");
		buf.append("Duration: ");
		// Formatted as h:mm:ss. A 3725-second duration gives 1:02:05, because toMinutes() % 60 and
		// getSeconds() % 60 keep only the part below the next larger unit.
		Duration duration = tutoVideo.parseDuration();
		buf.append(String.format("%d:%02d:%02d", duration.toHours(), duration.toMinutes() % 60,
				duration.getSeconds() % 60));
		buf.append("</b>");
		buf.append("</body>");
		buf.append("</html>");

		descriptionPane.setText(buf.toString());
		return descriptionPane;

	}

	/**
	 * Shared by the thumbnail and all language buttons. Any action command that is not one of this
	 * video's caption languages, or any command at all when the video has none, becomes null, and
	 * link is then called with null.
	 */
	private final transient ActionListener launchListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

			String language = e.getActionCommand();
			if (tutoVideo.getCaptionLanguages() == null) {
				language = null;
			} else if (!tutoVideo.getCaptionLanguages().contains(language)) {
				language = null;
			}
			TutoVideosMain.playVideo(tutoVideo.link(language));
		}
	};

	/**
	 * Recurses into nested panels so buttons in the right-hand caption row are reached, removes
	 * the listener from buttons at this level, and then empties the panel.
	 */
	private void cleanUp(JPanel panel) {
		for (Component component : panel.getComponents()) {
			if (component instanceof JPanel) {
				cleanUp((JPanel) component);
			}
			if (component instanceof JButton) {
				JButton button = (JButton) component;
				button.removeActionListener(launchListener);
			}
		}
		panel.removeAll();
	}

	/**
	 * Called by VideosMenuWindow.cleanUp when the window is discarded; afterwards the panel is
	 * empty, and setContent would be needed to fill it again.
	 */
	public void cleanUp() {
		cleanUp(this);
	}

}
