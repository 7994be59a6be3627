/*
 * Builds a 160 by 90 thumbnail for one track's video in the background, falling back to the
 * default thumbnail drawable. Then, on the UI thread, it stores the thumbnail in the adapter's
 * cache, shows it in the track's row if that row is on screen, and removes itself from the
 * adapter's task list.
 */
package com.cyvelor.karaoke.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.DownloadTrack;

class ThumbnailLoadTask extends AsyncTask<Void, Integer, Bitmap> {
    final OfflineTrackAdapter adapter;
    DownloadTrack track;

    public ThumbnailLoadTask(OfflineTrackAdapter adapter, DownloadTrack track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(track.path,
                                                           MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            thumb = Bitmap.createScaledBitmap(thumb, 160, 90, false);
        }
        // If createVideoThumbnail gave null, the default drawable is decoded and scaled instead,
        // so the cache still gets a 160 by 90 bitmap.
        if (thumb == null) {
            Bitmap defaultThumb = BitmapFactory.decodeResource(adapter.getContext().getResources(),
                                                               R.drawable.image_thumb_default);
            thumb = Bitmap.createScaledBitmap(defaultThumb, 160, 90, false);
        }
        return thumb;
    }

    public void start() {
        // Uses the default executor, which runs these tasks one at a time.
        this.execute();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        adapter.thumbCache.put(track.path, result);
        TrackViewHolder holder = adapter.getVisibleViewHolder(track.id);
        if (holder != null) {
            holder.thumbView.setImageBitmap(result);
        }
        adapter.thumbTasks.remove(this);
    }
}
