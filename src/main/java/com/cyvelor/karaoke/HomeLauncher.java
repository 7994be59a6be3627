package com.cyvelor.karaoke;

import android.content.Intent;

class HomeLauncher implements Runnable
{
    final int nowFragment;
    final Starter starter;

    /**
     * HomeLauncher constructor.
     * 
     * @param s Starter
     * @param fragmentIndex int
     */
    HomeLauncher(final Starter s, final int fragmentIndex)
    {
        starter = s;
        nowFragment = fragmentIndex;
    }

    /**
     * Runnable to start home activity.
     * 
     * @see Home
     * @see Runnable
     */
    @Override
    public void run()
    {
        // start home activity
        Intent homeIntent = new Intent(starter, Home.class);
        // Carries the value passed as fragmentIndex under the now_fragment key.
        homeIntent.putExtra("now_fragment", nowFragment);
        starter.startActivity(homeIntent);
        // Starter is finished so Back from Home does not return to it.
        starter.finish();
    }
}
