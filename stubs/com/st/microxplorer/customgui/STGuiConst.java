package com.st.microxplorer.customgui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Stand-in for the host application's GUI constants: scales sizes in pixels for the screen, 96
 * dpi being the unscaled size.
 */
public class STGuiConst {

	private static final double SCALE = GraphicsEnvironment.isHeadless() ? 1.0
			: Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;

	public static int resizeInt(int size) {
		return (int) Math.round(size * SCALE);
	}

	/**
	 * @return the scaled size, never smaller than size
	 */
	public static int resizeIntMax(int size) {
		return Math.max(size, resizeInt(size));
	}
}
