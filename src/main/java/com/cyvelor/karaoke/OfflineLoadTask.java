/*
 * Loads the saved downloads from the database off the UI thread and checks each stored state
 * against the download service or the file system. Back on the UI thread, it swaps the results
 * into the Offline adapter. Offline's isLoading stays set until the results are shown.
 */
package com.cyvelor.karaoke;

import android.os.AsyncTask;

import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.util.DownloadService;
import com.cyvelor.karaoke.util.StoragePaths;

import java.util.List;

class OfflineLoadTask extends AsyncTask<Void, Void, List<DownloadTrack>> {   
    
    final Offline offline;
    
    OfflineLoadTask(Offline offline) {
        super();
        this.offline = offline;
    }

    /**
     * Only three stored states are checked. DOWNLOADING and DOWNLOAD_WAITING are read again from
     * DownloadService, and OK becomes VIDEO_NOT_FOUND when the file is gone; every other state is
     * kept as loaded.
     */
    protected List<DownloadTrack> loadDownloads(Void... params) {
        List<DownloadTrack> list = DownloadDao.getAll(); 
                   
        for (DownloadTrack item : list) {
            
            if (item.downloadState == DownloadState.DOWNLOADING) {
                item.downloadState = DownloadService.getDownloadStatus(item.id);
            } else if (item.downloadState == DownloadState.DOWNLOAD_WAITING) {
                item.downloadState = DownloadService.getDownloadStatusIfReady(item.id);
            } else if (item.downloadState == DownloadState.OK) {
                // Only this downgrade is written back to the database; states read from the
                // service change just the in-memory item.
                if (StoragePaths.fileExists(item.path) == false) {
                    item.downloadState = DownloadState.VIDEO_NOT_FOUND;
                    DownloadDao.updateState(item.id, DownloadState.VIDEO_NOT_FOUND);
                }
            }
        }

        return list;
    }
    
    /**
     * The list is replaced and regrouped. The loading flag is cleared only after the loading
     * overlay has been hidden.
     */
    protected void onDownloadsLoaded(List<DownloadTrack> downloads) {
        super.onPostExecute(downloads);
        offline.offlineAdapter.clearAll();
        offline.offlineAdapter.addTracks(downloads);
        offline.offlineAdapter.regroupTracks();
        offline.loadingIndicator.hide();
        offline.isLoading = false;
    }

    @Override
    protected List<DownloadTrack> doInBackground(Void... params) {
        return loadDownloads(params);
    }
    
    @Override
    protected void onPostExecute(List<DownloadTrack> result) {
        onDownloadsLoaded(result);
    }
    
}
