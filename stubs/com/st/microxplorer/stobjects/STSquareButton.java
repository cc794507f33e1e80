package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * Stand-in for the host application's square button: its text is also its action command.
 */
@SuppressWarnings("serial")
public class STSquareButton extends JButton {

	public STSquareButton(String text) {
		super(text);
	}
}
