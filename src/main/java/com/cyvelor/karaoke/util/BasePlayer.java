/*
 * Holds the state shared by player implementations: a context, a handler for messages, a surface
 * view, and flags for playing, active, prepared and offline. Subclasses supply loading, stopping
 * and releasing. The base reports playing from the flag that callers set and allows pausing only
 * while that flag is true. Unless a subclass overrides them, seeking and buffering are reported
 * off and play is always allowed.
 */
package com.cyvelor.karaoke.util;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.cyvelor.karaoke.model.PlayUrl;
import com.cyvelor.karaoke.ui.PlayerControl;

public abstract class BasePlayer implements PlayerControl{
	protected Context context;
	protected boolean playing=false;
	protected boolean active; 
	
	protected boolean prepared;
	
	/**
	 * Set for tracks played from a downloaded file rather than streamed.
	 */
	protected boolean offline;
	
	public void setPlaying(boolean playing){
		this.playing = playing;
	}
	
	public void setActive(boolean active){
		this.active= active;
	}
	
	public void setOffline(boolean offline){
		this.offline = offline;
	}
	
	SurfaceView surfaceView;
	protected Handler handler;
	
	public void setSurfaceView(SurfaceView sv){
		
		surfaceView = sv;
		
	}
	public void clearSurfaceView(){
		surfaceView = null;
	}
	public SurfaceView getSurfaceView(){return surfaceView;}
	
	public BasePlayer(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		// Players start active; prepared is never set here, so isPrepared stays false until a
		// subclass sets it.
		active = true;
	}
	
	public abstract void loadVideo(PlayUrl trackInfo);
	
	public void switchTrack(){}
	
	
	
	@Override
	public boolean canPlay() {
		return true;
	}

	

	@Override
	public boolean isBuffering() {
		return false;
	}

	public abstract void release();
	public abstract void stop();

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean canPause() {
		return playing;
	}
	
	public boolean canSeek(){
		return false;
	}
	
	public void notifyFinished(){
		// Sends message 6 to the handler given at construction; what it means is up to that
		// handler.
		this.handler.sendEmptyMessage(6);
	}
	
	public boolean isPrepared(){
		return prepared;
	}
}
