/*
 * Pairs a player with a display label and selected and loaded flags.
 */
package com.cyvelor.karaoke.util;

public class PlaybackItem {
	
	
	final BasePlayer player;
	
	
	public String label;
	
	public boolean selected;
	
	public boolean loaded;
	
	public PlaybackItem(BasePlayer player){
		this.player= player;
	}
	
}
