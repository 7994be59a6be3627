/*
 * Drives one MediaPlayer for the adapter's recordings and wires the player view's seek bar, times
 * and play/pause button to it. play loads a new recording or resumes the current one, and the
 * handler runs progressUpdater while playback goes on; pause, stop and completion remove it again.
 * On completion it advances to the next row in adapter order, and the seek bar maps its 0 to 1000
 * range onto the track length. Once release has run, mediaPlayer is null and play, resume and
 * release do nothing.
 */
package com.cyvelor.karaoke.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Recording;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

class RecordPlayer implements MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener  {
	
	/**
	 * The loaded recording, or null before the first play, after stop and after a failed load.
	 */
	Recording current;
	final RecordListAdapter adapter;
	View view;
	SeekBar seekBar;
	MediaPlayer mediaPlayer;
	TextView nameView;
	TextView currentTimeView;
	TextView totalTimeView;
	ImageButton playPauseButton;
	Handler handler;
	Runnable progressUpdater;
	/**
	 * The formatter writes into timeBuilder, so each formatTime call reuses one buffer.
	 */
	Formatter timeFormatter;
	StringBuilder timeBuilder;
	
	/**
	 * The player view stays hidden until the first successful play.
	 */
	public RecordPlayer(RecordListAdapter adapter, View view) {
		this.adapter = adapter;
		progressUpdater = new ProgressUpdater(this);
		this.view = view;
		handler = new Handler();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		view.setVisibility(View.GONE);
		timeBuilder = new StringBuilder();
	    timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
		nameView 		 = (TextView) this.view.findViewById(R.id.playing_record_name);
		currentTimeView  = (TextView) this.view.findViewById(R.id.time_current);
		totalTimeView    = (TextView) this.view.findViewById(R.id.time);
		seekBar			 = (SeekBar) this.view.findViewById(R.id.record_player_progress);
		// progress is kept in thousandths of the track duration
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(this);
		// The secondary progress is set to full, as the whole file is local and available.
		seekBar.setSecondaryProgress(1000);
		playPauseButton  = (ImageButton) this.view.findViewById(R.id.pause);
		playPauseButton.setOnClickListener(this);
	}
	
	/**
	 * Splits milliseconds into parts; for example 3725000 gives 3725 s, hence "1:02:05", while
	 * 65000 gives "01:05", because the hour is shown only when nonzero.
	 */
	String formatTime(int millis){
		int totalSecs = millis / 1000;
        int seconds = totalSecs % 60;
        int minutes = (totalSecs / 60) % 60;
        int hours   = totalSecs / 3600;

        // The formatter appends to the builder, so without clearing it each result would carry all
        // earlier times in front.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
	}
	
	private void resetProgress(){
		currentTimeView.setText(formatTime(0));
		seekBar.setProgress(0);
		playPauseButton.setImageResource(R.drawable.btn_simple_play);
	}
	
	public Recording getCurrentRecord() {
		return current;
	}

	/**
	 * Picking the current record only resumes it; any other record is loaded afresh and starts
	 * from the beginning.
	 */
	public void play(Recording record){
		if (mediaPlayer == null || record == null) return;
		if (record == current) {
			// The adapter deselects every row before a play, so the current one is marked again.
			current.setSelected(true);
			if (!mediaPlayer.isPlaying()) {
				resume();
			}
		} else {
			try {
				if (current != null) current.setSelected(false);
				// reset returns the MediaPlayer to its idle state, the only state in which
				// setDataSource is allowed.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(record.location);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare is synchronous, so the calling thread waits until the file is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				current = record;
				nameView.setText(record.title);
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
				resetProgress();
				playPauseButton.setImageResource(R.drawable.btn_simple_pause);
				handler.postDelayed(progressUpdater,0);
				current.setSelected(true);
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
				AppController.logMessage("Play record error: " + record.title);
				current = null;
			}
		}
	}
	
	public void resume(){
		if (current == null || mediaPlayer == null) {
			return;
		}
		mediaPlayer.start();
		playPauseButton.setImageResource(R.drawable.btn_simple_pause);
		handler.postDelayed(progressUpdater,0);
	}
	
	/**
	 * The callbacks are removed before pausing, so no progress update runs while paused.
	 */
	public void pause(){
		handler.removeCallbacks(progressUpdater);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		playPauseButton.setImageResource(R.drawable.btn_simple_play);
	}
	
	/**
	 * Clearing current makes a later play of the same recording start over rather than resume.
	 */
	public void stop(){
		handler.removeCallbacks(progressUpdater);
		if (mediaPlayer != null && current != null) {
			current = null;
			mediaPlayer.stop();
			resetProgress();			
		}
		if (view != null ) view.setVisibility(View.GONE);
	}
	
	public void release(){
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pause) {
			if (mediaPlayer.isPlaying()){
				pause();
			} else {
				if (current != null) {
					resume();
				}
			}
		}
	}
	
	/**
	 * Moves on to the next row; for example, finishing row 2 of 5 plays row 3, while finishing the
	 * last row, or a recording no longer in the adapter (position -1), stops.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressUpdater);
		playPauseButton.setImageResource(R.drawable.btn_simple_play);
		resetProgress();
		if (current != null) {
			current.setSelected(false);
			int position = adapter.getPosition(current);
			if (position >= 0 && position + 1 < adapter.getCount()) {
				play(adapter.getItem(position + 1));
			}
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// The product is taken as a long because it can exceed the int range: a one-hour track
			// at progress 1000 gives 3600000 × 1000; at 240000 ms and progress 250 the seek target
			// is 60000 ms.
			long newposition = ((long)mediaPlayer.getDuration() * progress / 1000);
			mediaPlayer.seekTo((int)newposition);
			currentTimeView.setText(formatTime((int)newposition));
			if (!mediaPlayer.isPlaying()) {
				resume();
			}
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
