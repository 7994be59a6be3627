/*
 * Retry button on the splash: it hides the message and the button, shows the progress bar, then
 * runs Login's login check again.
 */
package com.cyvelor.karaoke;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    
    final Login login;
    RetryClickListener(Login login) {
        this.login = login;
    }
    
    @Override
    public void onClick(View v) {
        login.splashMessage.setVisibility(View.INVISIBLE);
        login.splashRefresh.setVisibility(View.GONE);
        login.splashProgress.setVisibility(View.VISIBLE);
        login.runLoginCheck();
    }

}
