/*
 * Keeps a static queue of video download tasks and runs queue changes as numbered actions in
 * intents, which IntentService handles one at a time on its worker thread. The static methods only
 * build those intents; download also checks the database first and gets its answer back through a
 * ResultReceiver. The first task in the list is the running one: a new task starts at once only
 * when the list was empty, and a task that ends asks for its own removal, which starts the next
 * waiting one. Task events are forwarded to every registered Handler.
 */
package com.cyvelor.karaoke.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simulate Download request queue: use a simple intent service without real queue
 * 
 *
 */
public class DownloadService extends IntentService implements DownloadListener{
	
	/**
	 * Copy-on-write, so status lookups from other threads can iterate while the worker adds and
	 * removes tasks, and the removal inside action 3's loop doesn't break that loop.
	 */
	private static List<VideoDownloadTask> tasks = new CopyOnWriteArrayList<VideoDownloadTask>();
	private static List<Handler> receivers = new ArrayList<Handler>();


	public DownloadService() {
		super("DownloadService");
		
	}

	

	public static void cancelAll(){
		Intent i = new Intent(AppController.getInstance(), DownloadService.class);
		i.putExtra("action", 2);
		AppController.getInstance().startService(i);
	}
	
	
	public static void cancelTrack(int trackId){
		Intent i = new Intent(AppController.getInstance(), DownloadService.class);
		i.putExtra("action", 1);
		i.putExtra("trackId", trackId);
		AppController.getInstance().startService(i);
	}
	/**
	 * This action can be called by any component
	 * 
	 * @param context
	 * @param track
	 */
	public static void download(final Context context, final Track track){
		
		// A track with no database record gets one, and a finished one (state OK) only gets a
		// toast; any other state is queued again.
		DownloadTrack dbRecord = DownloadDao.getById(track.id);
		if (dbRecord == null){
			DownloadDao.insert(new DownloadTrack(track));
		}else{
			if (dbRecord.downloadState == DownloadState.OK){
				Toast.makeText(context, "Bài "+ track.name+ " đã tải về", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent i = new Intent(context, DownloadService.class);
		i.putExtra("action", 0);
		i.putExtra("trackId", track.id);
		// new Handler() binds to the calling thread's looper, so results arrive on that thread,
		// which must have a looper.
		i.putExtra("receiver",  new ResultReceiver(new Handler()) {
                
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                	
                    switch (resultCode){
                    case 0:
                    	/**
                    	 * directly start
                    	 */
                    	Toast.makeText(context, "Bắt đầu tải bài "+ track.name, Toast.LENGTH_SHORT).show();
                    	break;
                    case 1:
                    	/**
                    	 * Add to queue
                    	 */
                    	Toast.makeText(context, "Bài "+ track.name+ " được đưa vào danh sách tải", Toast.LENGTH_SHORT).show();
                    	break;
                    case 2:
                    	/**
                    	 * Cancel request as already have in queue
                    	 */
                    	Toast.makeText(context, "Bài "+ track.name+ " đã có trong danh sách tải", Toast.LENGTH_SHORT).show();
                    	break;
                    }
                }
            });
		context.startService(i);
	}
	

	/**
	 * A handler already registered is not added again, so it gets each event once.
	 */
	public static void addReceiver(Handler receiver){
		if (! receivers.contains(receiver)){
			receivers.add(receiver);
		}
	}
	public static void removeTask(VideoDownloadTask task){
		Intent i = new Intent(AppController.getInstance(), DownloadService.class);
		i.putExtra("action", 3);
		i.putExtra("trackId", task.trackId);
		AppController.getInstance().startService(i);
	}
	
	
	/**
	 * Unlike getDownloadStatusIfReady, a track not in the queue reports DOWNLOAD_ERROR here, not
	 * DOWNLOAD_READY.
	 */
	public static DownloadState getDownloadStatus(int trackId){
		for (VideoDownloadTask t : tasks){
			if (t.trackId == trackId){
				return t.downloading? DownloadState.DOWNLOADING: DownloadState.DOWNLOAD_WAITING;
			}
		}
		return DownloadState.DOWNLOAD_ERROR;
	}
	
	public static void removeReceiver(Handler receiver){
		receivers.remove(receiver);
	}
	
	public static DownloadState getDownloadStatusIfReady(int trackId){
		for (VideoDownloadTask t : tasks){
			if (t.trackId == trackId){
				return t.downloading? DownloadState.DOWNLOADING: DownloadState.DOWNLOAD_WAITING;
			}
		}
		return DownloadState.DOWNLOAD_READY;
	}

	/**
	 * Codes from VideoDownloadTask: 0 started, 1 progress with track id and text, 2 failed, 3
	 * waiting, 4 complete with path, 5 cancelled.
	 */
	@Override
	public void notifyReceivers(int what, Object object){
		for (Handler r: receivers){
			r.sendMessage(r.obtainMessage(what, object));
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();         
        
        AppController.logMessage("DownloadService destroyed");
    }

	
	@Override
	protected void onHandleIntent(Intent i) {
		// A missing action extra reads as 0 (an add), and a missing track id reads as 0.
		int action = i.getIntExtra("action", 0);
		int trackId = i.getIntExtra("trackId", 0);
		switch(action){
		case 0:
			/*
			 * Add a track
			 */
			final ResultReceiver receiver = i.getParcelableExtra("receiver");
			// A track already queued is refused with result 2, so the list holds each track id at
			// most once.
			for (VideoDownloadTask task: tasks){
				if (task.trackId == trackId){
					receiver.send(2, null);
					return;
				}
			}
			VideoDownloadTask newTask = new VideoDownloadTask(getApplicationContext(), this, trackId);
			tasks.add(newTask);
			// Size 1 means the new task is alone; with one download running, the size is 2 and the
			// new task waits until action 3 removes the running one.
			if (tasks.size() == 1){
				// directly start
				newTask.start();
				receiver.send(0, null);
			}else{
				// add to the queue
				receiver.send(1, null);
			}
			break;
		case 1:
			/*
			 * Cancel a track
			 */
			for (VideoDownloadTask task: tasks){
				if (task.trackId == trackId){
					task.cancel();
				}
			}
			break;
		case 2:
			/*
			 * Cancel all
			 */
			for (VideoDownloadTask task: tasks){
				// Waiting tasks finish at once; the running one stops after its current read.
				task.cancel();
			}
			break;
		case 3:
			/*
			 * Remove task (need to update queue)
			 */
			for (VideoDownloadTask task: tasks){
				if (task.trackId == trackId){
					/**
					 * Remove last downloaded track => start next track if waiting any
					 */
					tasks.remove(task);
					if (tasks.size()>0){
						// When a waiting task behind the head is removed, the head is still
						// running, so it is started only if it is not yet downloading.
						if (! tasks.get(0).downloading){
							tasks.get(0).start();
						}
					}
				}
			}
			break;
		}
	}

	

}
