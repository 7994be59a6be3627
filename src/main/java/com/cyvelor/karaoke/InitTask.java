package com.cyvelor.karaoke;

import android.os.AsyncTask;

import com.cyvelor.karaoke.util.RecordingFileScanner;

class InitTask extends AsyncTask<Void, Void, Void>
{
    final Starter starter;
    final Runnable callback;

    /**
     * InitTask constructor.
     * 
     * @param s Starter
     * @param r Runnable
     */
    InitTask(final Starter s, final Runnable r)
    {
        starter = s;
        callback = r;
    }

    /**
     * Migrate local files depending on the previously installed version.
     *
     * @param params Void[]
     * @return Void
     * @see Void
     */
    protected Void loadData(Void... params)
    {
        int version = AppController.getInstance().getPreviousVersionCode();
        // Steps depend on the previous version code. Below 3, recordings are renamed; at 3 or
        // below, downloads are imported. So from 2 both run, from 3 only the import runs, and from
        // 4 neither runs.
        if (version < 3)
        {
            RecordingFileScanner.renameRecordings();
        }

        if (version <= 3)
        {
            RecordingFileScanner.importDownloads();
        }

        return null;
    }

    /**
     * Call after load data.
     *
     * @param result Void
     */
    protected void finishLoad(Void result)
    {
        // Called from onPostExecute, so this runs on the main thread.
        super.onPostExecute(result);

        // save current version
        AppController.getInstance().saveCurrentVersionCode();

        // The version is saved before the callback, so the migration does not repeat on the next
        // start.
        if (callback != null)
        {
            callback.run();
        }
    }

    /**
     * Run the migration in background.
     * 
     * @param params n/a
     * @return null
     * @see AsyncTask
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // Runs off the main thread because the file migration may be slow.
        return loadData(params);
    }

    /**
     * Run the callback after the migration completed.
     * 
     * @param result Void
     */
    @Override
    protected void onPostExecute(Void result)
    {
        finishLoad(result);
    }
}
