package com.st.microxplorer.customgui;

import java.awt.Font;

/**
 * Stand-in for the host application's fonts.
 */
public class STFonts {

	public static final Font FONT_XXLARGE_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(20));
}
