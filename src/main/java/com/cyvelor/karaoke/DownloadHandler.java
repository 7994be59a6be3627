/*
 * Turns download messages into updates on the Offline screen, run on the thread whose looper the
 * no-argument constructor picked up. message.what selects the change, and obj carries either the
 * boxed item id or an Object array of id and a string.
 */
package com.cyvelor.karaoke;

import android.os.Handler;
import android.os.Message;

import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;

class DownloadHandler extends Handler {
    
    final Offline offline;
    
    DownloadHandler(Offline offline) {
        super();
        this.offline = offline;
    }
    
    @Override
    public void handleMessage(Message message) {
        Object[] values;
        int itemId;          
        switch (message.what) {
            case 2:
                // Codes 0, 2, 3 and 5 carry only the item id, so obj must be an Integer here.
                itemId = (int) message.obj;
                offline.updateDownloadInfo(itemId, DownloadState.DOWNLOAD_ERROR);
                break;
            case 4:
                // Completion carries {id, file path}. The path is stored on the adapter's track
                // only if that track is still listed, but the OK state is sent either way.
                values = (Object[]) message.obj;
                itemId = (int) values[0];
                String filepath = (String) values[1];
                DownloadTrack dl = offline.offlineAdapter.findTrackById(itemId);
                if (dl != null) {
                    dl.path = filepath;
                }
                offline.updateDownloadInfo(itemId, DownloadState.OK);
                break;
            case 1:
                // Progress carries {id, progress text} and changes only the shown message, not the
                // state.
                values = (Object[]) message.obj;
                itemId = (int) values[0];
                String progress = (String) values[1];
                offline.updateDownloadMessage(itemId, progress);
                break;
            case 3:
                itemId = (int) message.obj;
                offline.updateDownloadInfo(itemId, DownloadState.DOWNLOAD_WAITING);
                break;
            case 0:
                itemId = (int) message.obj;
                offline.updateDownloadInfo(itemId, DownloadState.DOWNLOADING);
                break;
            case 5:
                itemId = (int) message.obj;
                offline.updateDownloadInfo(itemId, DownloadState.DOWNLOAD_READY);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
    
}
