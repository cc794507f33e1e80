/*
 * Fixed colours: named constants, and static getters that build a new Color on each call.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Stand-in for the host application's colour chart.
 */
public enum STGraphicChart {

	VeryLightGray95percent(new Color(242, 242, 242)), VeryLightGray90percent(new Color(230, 230, 230));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public static Color getBlueBackgroundColor() {
		return new Color(225, 235, 245);
	}

	public static Color getBlueFontColor() {
		return new Color(3, 35, 75);
	}
}
