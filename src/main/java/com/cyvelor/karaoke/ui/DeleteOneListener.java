/*
 * Handles the yes button of the single-delete dialog: it stops the player if this recording is the
 * selected one, removes the recording from the adapter and refreshes the list, then deletes its
 * file in a background task.
 */
package com.cyvelor.karaoke.ui;

import android.content.DialogInterface;

import com.cyvelor.karaoke.model.Recording;

class DeleteOneListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	final Recording recording;
	
	DeleteOneListener(RecordListAdapter adapter, Recording recording){
		this.adapter = adapter;
		this.recording = recording;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (recording.isSelected() && adapter.player != null) {
			adapter.player.stop();
		}
		adapter.remove(recording);
		adapter.notifyDataSetChanged();
		DeleteFilesTask task = new DeleteFilesTask(adapter);
		task.execute(recording);			
	}
}
