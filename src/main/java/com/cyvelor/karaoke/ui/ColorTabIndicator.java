/*
 * Draws decorations behind a row of child views: a thin baseline across the full width, a thicker
 * colored indicator under the selected child, and short vertical dividers between neighbors.
 * setSelection stores an index plus a fractional offset toward the next child, and onDraw slides
 * and color-blends the indicator between the two by that offset. Colors come from the assigned
 * ColorProvider or, when none is set, the internal ColorPalette; setColors and setDividerColors
 * drop the provider so the palette is used.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class ColorTabIndicator extends LinearLayout {

	private final int dividerColor;
	private final Paint indicatorPaint;
	private final int indicatorHeight;
	private final float dividerHeightRatio;
	private final ColorPalette palette;
	private final Paint baseLinePaint;
	private final int baseLineHeight;
	private ColorProvider colorProvider;
	private final Paint dividerPaint;
	private int selectedIndex;
	private float selectionOffset;

	ColorTabIndicator(Context context) {
		this(context, null);
	}

	ColorTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default, so without this none of the lines would appear.
		setWillNotDraw(false);
		
		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		// Used for the baseline paint: the theme foreground's RGB with alpha 38 out of 255.
		dividerColor = withAlpha(themeForegroundColor, (byte) 38);
		
		palette = new ColorPalette();
		palette.setColors(0xff33b5e5);
		palette.setDividerColors(
				withAlpha(themeForegroundColor, (byte) 32)
				);

		// Sizes are dip values turned into pixels; at density 2 the baseline is 4px and the
		// indicator 16px.
		baseLineHeight = (int) (2 * density);
		baseLinePaint = new Paint();
		baseLinePaint.setColor(dividerColor);

		indicatorHeight = (int) (8 * density);
		indicatorPaint = new Paint();

		dividerHeightRatio = 0.5f;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1 * density));
	}

	private static int withAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}
	
	/**
	 * Mixes channel by channel with ratio weighting color1; ratio 0.5 on red 0 and 255 gives 127
	 * after truncation, and the result is always opaque.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	void setSelection(int position, float positionOffset) {
		selectedIndex = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	void setColorProvider(ColorProvider colorProvider) {
		this.colorProvider = colorProvider;
		invalidate();
	}

	void setColors(int... colors) {
		colorProvider = null;
		palette.setColors(colors);
		invalidate();
	}
	
	void setDividerColors(int... colors) {
		colorProvider = null;
		palette.setDividerColors(colors);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// Ratio clamped to 0..1; with 0.5 and a 48px tall strip each divider is 24px long.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
		// Falls back to the palette so drawing works before any provider is assigned.
		final ColorProvider colorProvider = this.colorProvider != null ? this.colorProvider
				: palette;

		// Draw baseLine
		canvas.drawRect(0, height - baseLineHeight, getWidth(), height,
				baseLinePaint);
		// Draw indicator line
		if (childCount > 0) {
			// selectedIndex must name an existing child, since its bounds are read directly.
			View selectedTitle = getChildAt(selectedIndex);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colorProvider.getTabColor(selectedIndex);
			
			// Blend towards the next tab unless on the last tab
			if (selectionOffset > 0f && selectedIndex < (getChildCount() - 1)) {
				int nextColor = colorProvider.getTabColor(selectedIndex + 1);
				
				// blendColors weights its first argument by the offset, so offset 1 yields exactly
				// nextColor.
				if (color != nextColor)
					color = blendColors(nextColor, color, selectionOffset);

				View nextTitle = getChildAt(selectedIndex + 1);
				// Linear interpolation of the edges: offset 0.25 with left 0 and next left 100
				// gives 25.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset)
						* left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset)
						* right);
			}
			indicatorPaint.setColor(color);
			canvas.drawRect(left, height - indicatorHeight,
					right, height, indicatorPaint);
		}
		// Draw dividers
		final int dividerTop = (height - dividerHeightPx) / 2;
		// One divider at the right edge of every child but the last, so n children get n-1
		// dividers.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(colorProvider.getDividerColor(i));
			canvas.drawLine(child.getRight(), dividerTop, child.getRight(),
					dividerTop + dividerHeightPx, dividerPaint);

			
		}

		
		
	}
}
