/*
 * FrameLayout that holds a fixed width-to-height ratio, read from its styled attribute.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvelor.karaoke.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {
	
	private float aspectRatio;
	
	public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);
		// Index 0 of the styleable; when the attribute is missing, the default is 16/9, about
		// 1.778.
		aspectRatio = array.getFloat(0, 16.0f / 9);
		array.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Derives the free side from the exact one. An exact height, with a width that isn't an
		// exact nonzero size, gives width = height × ratio (180 px gives 320). Otherwise an exact
		// width gives height = width / ratio, truncated (360 px gives 202). When neither side is
		// exact, the parent measures normally.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    int width;
	    int height;
	    boolean measure = false;
	    if (heightMode == MeasureSpec.EXACTLY) {
	    	measure = !(widthMode == MeasureSpec.EXACTLY && widthSize != 0);
	    } else if (widthMode == MeasureSpec.EXACTLY) {
	    	measure = false;
	    } else {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    	return;
	    }
	    
	    if (measure) {
	        width = (int) (heightSize * aspectRatio);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	    } else {
	        height = (int) (widthSize / aspectRatio);
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	    }
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
