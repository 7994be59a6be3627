/*
 * Builds an overlay in code that shows either a centered spinner or a message with a retry button,
 * over an activity or a view group. The constructor assembles the view tree, setTheme picks icon
 * and text colors for a light or dark backdrop, and one attachTo call places the content at the
 * top, center or bottom and adds the still-hidden root to the parent. The show methods then switch
 * the visibility of the spinner, retry button and message. A retry click goes through
 * OverlayClickListener, which puts the spinner back before it calls the caller's listener.
 */
package com.cyvelor.karaoke.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelor.karaoke.R;

public class LoadingOverlay {
	Context context;
	RelativeLayout root;
	LinearLayout content;
	TextView messageView;
	ImageButton retryButton;
	ProgressBar progressBar;
	/**
	 * Backdrop color used only when showOverlay is asked to dim; setTheme replaces it.
	 */
	int backgroundColor = Color.BLACK;
	ViewGroup.LayoutParams rootParams;
	RelativeLayout.LayoutParams contentParams;
	
	@SuppressWarnings("deprecation")
	public LoadingOverlay(Context defaultContext){
		this.context = defaultContext;
		root = new RelativeLayout(context);
		root.setPadding(10, 20, 10, 20);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		
		rootParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		contentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		progressBar = new ProgressBar(context);
		retryButton = new ImageButton(context);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		// The retry button starts hidden, so a fresh overlay shows only the spinner.
		retryButton.setVisibility(View.GONE);
		
		RelativeLayout spinnerFrame = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Both children share centeredParams, so the spinner and the retry button sit in the same
		// centered spot; visibility decides which one shows.
		centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		
		spinnerFrame.addView(progressBar, centeredParams);
		spinnerFrame.addView(retryButton, centeredParams);		
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
	    // The content column puts the spinner frame above the message, and both span the full
	    // width.
	    content.addView(spinnerFrame, rowParams);
	    content.addView(messageView, rowParams);
	}
	
	/**
	 * The message is made INVISIBLE rather than GONE, so it keeps its space and the spinner does
	 * not shift when a message later appears.
	 */
	public LoadingOverlay showProgress(){
		root.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		messageView.setVisibility(View.INVISIBLE);
    	return this;
    }
    
    /**
     * Only pure white counts as a light backdrop and gets the black icon and black text; any other
     * color gets the white icon and white text.
     */
    public LoadingOverlay setTheme(int color){
    	if (color == Color.WHITE) {
    		retryButton.setBackgroundResource(R.drawable.ic_action_refresh_black);
    		messageView.setTextColor(Color.BLACK);
    	} else {
    		retryButton.setBackgroundResource(R.drawable.ic_action_refresh_white);
    		messageView.setTextColor(Color.WHITE);
    	}
    	this.backgroundColor = color;
    	return this;
    }
    
	/**
	 * Must be called once before any show method, since the root joins the parent only here; a
	 * gravity other than TOP, CENTER or BOTTOM adds no rule, so the content stays at the top left
	 * of the root.
	 */
	public LoadingOverlay attachTo(Activity parent, int gravity){
		switch(gravity){
		case Gravity.TOP:			
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			break;
		case Gravity.CENTER:
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			break;
		case Gravity.BOTTOM:
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			break;
		}
		root.setVisibility(View.GONE);
		root.addView(content, contentParams);	
		parent.addContentView(root, rootParams);
		return this;
	}
	
	/**
	 * The listener is wrapped, so each retry click first switches the overlay back to the spinner.
	 */
	public LoadingOverlay setRetryListener(OnClickListener listener){
		retryButton.setOnClickListener(new OverlayClickListener(this, listener));
		return this;
	}
	
	/**
	 * Same as the Activity variant, but the root is added as a child of the given view group.
	 */
	public LoadingOverlay attachTo(ViewGroup parent, int gravity){		
		switch(gravity){
		case Gravity.TOP:			
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			break;
		case Gravity.CENTER:
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			break;
		case Gravity.BOTTOM:
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			break;
		}
		root.setVisibility(View.GONE);
		root.addView(content, contentParams);
		parent.addView(root, rootParams);
		return this;
	}

	
	/**
	 * Leaves the root's visibility alone, so after hide the message stays hidden until showOverlay
	 * or showError is called.
	 */
	public LoadingOverlay showMessage(String message){
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		progressBar.setVisibility(View.GONE);
		retryButton.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Shows the message with the retry button on the dimmed overlay, even after hide.
	 */
	public LoadingOverlay showError(String message){
		return showOverlay(true).showMessage(message);
	}
	
	/**
	 * Always resets to the spinner first; dim paints the theme color behind the content, otherwise
	 * the backdrop is the transparent color resource.
	 */
	public LoadingOverlay showOverlay(boolean dim){
		showProgress();
		if (dim) {
			root.setBackgroundColor(backgroundColor);
		} else {
			root.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		root.setVisibility(View.VISIBLE);
		return this;
	}
	
	public LoadingOverlay hide(){
		root.setVisibility(View.GONE);
		return this;
	}
}
