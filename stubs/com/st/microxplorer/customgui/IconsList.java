package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host application's icons: each one is a blank placeholder.
 */
public enum IconsList {

	Search, Reset;

	/**
	 * @return a blank icon of size x size pixels
	 */
	public Icon getIcon(int size) {
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}
}
