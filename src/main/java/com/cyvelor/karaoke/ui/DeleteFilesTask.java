/*
 * Deletes the files of the given recordings off the UI thread: execute hands them to
 * doInBackground, which passes each recording's location to SongRecorder.deleteFile in turn.
 */
package com.cyvelor.karaoke.ui;

import android.os.AsyncTask;

import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.util.SongRecorder;

class DeleteFilesTask extends AsyncTask<Recording, Void, Void> {
	final RecordListAdapter adapter;
	
	DeleteFilesTask(RecordListAdapter adapter){
		super();
		this.adapter = adapter;
	}
	
	protected Void deleteFiles(Recording... list){
		for (Recording r : list) {
			SongRecorder.deleteFile(r.location);
		}
		return null;
	}
	
	@Override
	protected Void doInBackground(Recording... list) {		
		return deleteFiles(list);
	}
}
