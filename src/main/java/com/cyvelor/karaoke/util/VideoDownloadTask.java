package com.cyvelor.karaoke.util;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.PlayUrl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the video of one track; the queue is kept by DownloadService
 * 
 *
 */
public class VideoDownloadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * One track's download. DownloadService keeps the order; this task tells it when to move on
	 * through removeTask.
	 */
	Context context;
	int trackId;
	volatile boolean cancelRequested;
	volatile boolean downloading;
	DownloadListener listener;
	
	File outputFile; 	// keep to delete in case cancel or error
	PlayUrl playUrl;
	
	
	public VideoDownloadTask(Context context, DownloadListener listener, int trackId) {
		this.context = context;
		this.trackId = trackId;
		this.listener = listener;
		this.cancelRequested = false;
		this.downloading = false;
		
		// update download state in database => pending, waiting to download
		DownloadDao.updateState(trackId, DownloadState.DOWNLOAD_WAITING);
		listener.notifyReceivers(3,trackId);
	}
	
	private void notifyProgress(String text){
		listener.notifyReceivers(1, new Object[] {trackId, text});
	}
	
	/**
	 * Each outcome updates the database, then removes this task from the service, which starts the
	 * next waiting one, then notifies receivers.
	 */
	private void onDownloadComplete(String path){
		
		// update database => download ok
		DownloadDao.updateState(trackId, DownloadState.OK);
		DownloadDao.updatePath(trackId, path);
		
		AppController.logMessage( "Success download video for track "+ trackId);
		// remove from the list
		DownloadService.removeTask(this);
		
		// notify 
		listener.notifyReceivers(4, new Object[] {trackId, path});
	}
	
	private void onDownloadCancelled(){
		// update database => download cancelled
		DownloadDao.updateState(trackId, DownloadState.DOWNLOAD_READY);
		
		// delete if parsed file path
		if (this.outputFile!=null){
			this.outputFile.delete();
		}
		
		AppController.logMessage( "Cancel download video for track "+ trackId);
		// remove from the list
		DownloadService.removeTask(this);
		
		// notify 
		listener.notifyReceivers(5, trackId);
	}
	
	final void onDownloadFailed(){
		// update database => download error
		DownloadDao.updateState(trackId, DownloadState.DOWNLOAD_ERROR);
		// delete if parsed file path
		if (this.outputFile!=null){
			this.outputFile.delete();
		}
		AppController.logMessage( "Error download video for track "+ trackId);
		
		// remove from the list
		DownloadService.removeTask(this);
		// notify 
		listener.notifyReceivers(2, trackId);
	}
	
	/**
	 * Downloads the video file into the download folder
	 */
	protected Void downloadFile(Void... arg0) {
    	boolean success = false;
    	if (playUrl!=null){
    		
    		// The name is prefixed with the track id: track 42 with file "a.mp4" becomes
    		// "42-a.mp4".
    		outputFile = new File(StoragePaths.getDownloadPath(), trackId+"-"+playUrl.getFileName());
    		
    		InputStream input = null;
    		OutputStream output = null;
    		HttpURLConnection connection = null;
    		try {
    			URL url = new URL(playUrl.playUrl);
    			connection = (HttpURLConnection) url.openConnection();
    			// Each read times out after 40000 ms (40 s). Set before connecting, or it is not used.
    			connection.setReadTimeout(40000);
    			connection.connect();
    			
    			// This is -1 when the server sends no length; progress is then reported in MB
    			// instead of percent.
    			int fileLength = connection.getContentLength();
    			

    			// download the file
    			input = new BufferedInputStream(connection.getInputStream());
    			output = new FileOutputStream(outputFile);
    			byte data[] = new byte[1024];
    			long total = 0;
    			int lastPercent = 0;
    			while (true) {
    				

    				// allow canceling with the flag
    				int count = input.read(data);
    				AppController.logMessage( "Read "+count);
    				// count < 0 is end of stream. The cancel flag is checked after each read of up
    				// to 1024 bytes.
    				if (count < 0 || cancelRequested) {
    					break;
    				}
    				total += count;
    				output.write(data, 0, count);
    				AppController.logMessage(String.format("Downloader for track %d, %d", trackId, total));
    				
    				if (fileLength>0){
    					// publish the progress....
    					
    					int newPercent = (int) (total * 100f / fileLength); 
    					
    					if (newPercent > lastPercent){
    						notifyProgress(newPercent + " %");
    						lastPercent = newPercent;
    					}
    					
    				}else{
    					// Truncated to whole MB: 1.5 MB shows "1 MB". It is sent after every read.
    					notifyProgress((int) (total / 1024f / 1024f) + " MB");
    				}
    	    		
    		    }
    			
    			if (! cancelRequested){
    				success = true;
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    			AppController.logMessage( "Downloader "+"onError");
    		} catch (Exception e1) {
    			e1.printStackTrace();
    			AppController.logMessage( "Downloader "+"onError");
    		} finally {
    			try {
    				AppController.logMessage( "Downloader "+"close file");
    			
    				// Streams and connection are closed before any outcome handler runs.
    				if (output != null) {
    					output.flush();
    				}
    				if (output != null) {
    					output.close();
    				}
    				if (input != null) {
    					input.close();
    				}
    				if (connection != null) {
    					connection.disconnect();
    				}
    			} catch (IOException e2) {
    				e2.printStackTrace();
    			}
    		}
    		
    		downloading = false;
    		// notify success, failure or cancelled
    		if (cancelRequested){
    			onDownloadCancelled();
    		}else{
    			if (success){
        			onDownloadComplete(outputFile.getAbsolutePath());
        		}else{
        			onDownloadFailed();
        		}
    		}
    		
    	}
    	return null;
	}
	
	
	/**
	 * Start the task
	 */
	public void start(){
		
		
		
		// The file download starts only after DownloadTaskListener gets the song detail and calls
		// execute.
		AppController.logMessage( "Start download video for track "+ trackId);
		
		//update database => download started
		DownloadDao.updateState(trackId, DownloadState.DOWNLOADING);
		
		
		//notify
		downloading = true;
		// Cleared so a task that is started again does not stop on an old cancel.
		cancelRequested = false;
		listener.notifyReceivers(0, trackId);
		AppController.logMessage( "Request download video for track "+ trackId);
		// request the video info from API
		ApiRequest.downloadSong(trackId, new DownloadTaskListener(this));
	}
	
	protected void onCancelledResult(Void result){
		// when task is not successfully run
		super.onCancelled(result);
		onDownloadCancelled();
	}
	
	public void cancel(){
		// a running download stops on the flag
		cancelRequested = true;
		// A task never started is finished at once; a started one ends through its own outcome,
		// where downloadFile reads the flag.
		if (downloading == false && getStatus() == Status.PENDING){
			onDownloadCancelled();
		}
		
	}
	
	
	protected void onPostExecuteResult(Void result){
		// successfully run
		super.onPostExecute(result);
		AppController.logMessage( "Video downloader on post Execute");
		
	}
	
	public void execute(){
		// Runs on the thread pool, so the download does not wait behind serial AsyncTasks.
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	 protected Void doInBackground(Void... params) {
	 	return downloadFile(params);
	 }
	@Override
    protected void onCancelled() {
        super.onCancelled();
        onDownloadCancelled();
    }
    
    @Override
    protected void onCancelled(Void result) {
        onCancelledResult(result);
    }
    
	@Override
	protected void onPostExecute(Void result){
		onPostExecuteResult(result);
	}
    
}
