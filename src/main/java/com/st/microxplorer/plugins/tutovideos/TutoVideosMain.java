package com.st.microxplorer.plugins.tutovideos;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.tutovideos.gui.VideosMenuWindow;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class TutoVideosMain {

	static final Logger log = Logger.getLogger(TutoVideosMain.class.getName());

	private static final String VIDEO_DISPLAY_ERROR_MSG = "Can't display selected in video in default browser ";

	private static final String DB_READ_ERROR_MSG = "Can't read TutoVideoDB";

	private static boolean testMode = false;

	private static TutoVideoDB tutoVideoDB;

	private static TutoVideoDB newDB;

	private static VideosMenuWindow menuWindow;

	/**
	 * Launch the Videos menu window.
	 */
	public static void startVideoMenu(Frame parentFrame, String videoTag) {
		// Any pending DB is swapped in here, on the caller's thread, before the current DB is
		// read.
		checkNewDB();
		if (tutoVideoDB != null) {
			if (menuWindow == null) {
				menuWindow = new VideosMenuWindow(parentFrame, tutoVideoDB);
				menuWindow.initFrame(videoTag);
			} else {
				menuWindow.recall(videoTag);
			}
		} else {
			log.error("No valid TutoVideoDB available");
		}
	}

	/**
	 * Check that videoTag is a tag of the current TutoVideoDB.
	 * 
	 * @param videoTag
	 * @return true if videoTag is a keyword
	 */
	public static boolean isVideoKeyword(String videoTag) {
		checkNewDB();
		if (tutoVideoDB != null) {
			return tutoVideoDB.getTags().contains(videoTag);
		} else {
			return false;
		}
	}

	/**
	 * Applies a DB loaded by loadTutoVideoDB. If it has the same timestamp as the current one, the
	 * new copy is discarded and the open window is kept. Otherwise the window, which is bound to
	 * the old DB, and the old DB are released. newDB is always cleared afterwards.
	 */
	private static void checkNewDB() {
		if (newDB != null) {
			if (tutoVideoDB == null) {
				tutoVideoDB = newDB;
			} else {
				if (tutoVideoDB.getTimeStamp() == newDB.getTimeStamp()) {
					newDB.cleanUp();
				} else {

					// The window keeps its own reference to the DB, so it must be disposed and
					// rebuilt by the next startVideoMenu call.
					if (menuWindow != null) {
						menuWindow.cleanUp();
						menuWindow.dispose();
						menuWindow = null;
					}
					tutoVideoDB.cleanUp();
					tutoVideoDB = newDB;
				}
			}
			newDB = null;
		}
	}

	/**
	 * @return true if a new valid TutoVideoDB is available.
	 */
	public static boolean isValidNewTutoVideoDB() {
		return newDB != null;
	}

	/**
	 * Read the TutoVideoDB from the json file.
	 * 
	 * @param dbFilename
	 *            name of the json file
	 */
	public static void loadTutoVideoDB(String dbFilename) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		
		File src = new File(dbFilename);
		try {
			// If reading fails, newDB keeps its previous value and the error is only logged.
			newDB = mapper.readValue(src, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}

	/**
	 * Read the TutoVideoDB from the json file.
	 * 
	 * @param jsonFile
	 *            the json file
	 */
	public static void loadTutoVideoDB(File jsonFile) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			newDB = mapper.readValue(jsonFile, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}

	/**
	 * Read the TutoVideoDB from the inputStream.
	 * 
	 * @param inputStream
	 *            stream with the json data
	 */
	public static void loadTutoVideoDB(InputStream inputStream) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			newDB = mapper.readValue(inputStream, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}
	
	public static void setTestMode(){
		testMode = true;
	}

	public static void playVideo(String link) {
		try {
			// Test mode skips the browser but still records analytics and logs the link.
			if(!testMode) {
				Desktop.getDesktop().browse(new URL(link).toURI());
			}
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin"); 
			if(analytics != null) {
				analytics.getSpecificTask(0, "TutorialVideo_StartVideo");
			}
			log.debug(link);
		} catch (Exception exc) {
			log.error(VIDEO_DISPLAY_ERROR_MSG);
		}
	}

}
