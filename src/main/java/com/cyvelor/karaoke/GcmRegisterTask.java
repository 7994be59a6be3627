/*
 * Registers the device with Google Cloud Messaging off the main thread, saving the id on
 * GcmRegistrar, posting it to the server and storing it, then shows the outcome as a toast.
 */
package com.cyvelor.karaoke;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {
	final GcmRegistrar registration;

	GcmRegisterTask(GcmRegistrar gcmRegistrar) {
		super();
		registration = gcmRegistrar;
	}

	@Override
    protected String doInBackground(Void... params) {
        String msg = "";
        try {
            if (registration.gcm == null) {
            	registration.gcm = GoogleCloudMessaging.getInstance(registration.context);
            }
            registration.registrationId = registration.gcm.register(registration.senderId);
            msg = "Device registered, registration ID=" + registration.registrationId;
            registration.onRegistered();
            registration.storeRegistrationId(registration.context, registration.registrationId);
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        // Runs on the main thread, where a Toast may be shown.
        showMessage(msg);
    }
    
    protected void showMessage(String msg) {
    	 Toast.makeText(registration.context, msg, Toast.LENGTH_SHORT).show();
	}
}
