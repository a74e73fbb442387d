/*
 * Pairs a colour with the name shown for it and an attached object; toString yields the name.
 */
package com.evvalio.common.gui.colourCombo;

import java.awt.Color;

public class ColourComboColour {
	Color colour;
	String name;
	Object obj;
	public ColourComboColour(Color colour, String name, Object obj) {
		this.colour = colour;
		this.name = name;
		this.obj = obj;
	}

	public String toString() {
		return name;
	}
}
