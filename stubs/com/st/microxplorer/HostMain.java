package com.st.microxplorer;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.tutovideos.TutoVideosMain;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application: its part in starting the tutorial videos plug-in and no
 * more. Arguments: the json DB file, then the tag to suggest.
 */
public class HostMain {

	static final Logger log = Logger.getLogger(HostMain.class.getName());

	public static void main(String[] args) {
		BasicConfigurator.configure();
		// Stand-in for the host's analytics service: it only logs the tasks it gets.
		PluginManage.addPlugin("AnalyticsPlugin", (taskId, taskName) -> log.info("Analytics task " + taskId + " " + taskName));
		String tag = args.length > 1 ? args[1] : null;
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Host");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setLayout(new FlowLayout());
			JButton button = new JButton("Tutorial videos");
			button.addActionListener(e -> {
				TutoVideosMain.loadTutoVideoDB(args[0]);
				TutoVideosMain.startVideoMenu(frame, TutoVideosMain.isVideoKeyword(tag) ? tag : null);
			});
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
