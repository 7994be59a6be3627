/*
 * Holds tab and divider color lists, cycling through each list by position.
 */
package com.cyvelor.karaoke.ui;

class ColorPalette implements ColorProvider {

	private int[] colors;
	private int[] dividerColors;

	@Override
	public final int getTabColor(int position) {
		// Wraps by modulo: with three colors, position 4 gives colors[1]; an empty array throws.
		return colors[position % colors.length];
	}

	void setColors(int... colors) {
		this.colors = colors;
	}

	@Override
	public final int getDividerColor(int position) {
		return dividerColors[position % dividerColors.length];
	}
	
	void setDividerColors(int... colors) {
		this.dividerColors = colors;
	}
}
