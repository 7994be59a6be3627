/*
 * Uploads a Recording as a multipart request behind a horizontal progress dialog. startUpload
 * shows the dialog and sends the file with auth parameters and the recording's name, extension,
 * track id and recorded time. The request reports progress, a response or an error back through
 * the UploadCallback methods. A response counts as success only when the HTTP status and the JSON
 * code are both 200. Each outcome closes the dialog and notifies the UploadListener.
 */
package com.cyvelor.karaoke.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.ApiConfig;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.db.OnlineRecordDao;
import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.model.VideoInfo;
import com.cyvelor.karaoke.util.UploadCallback;
import com.cyvelor.karaoke.util.UploadRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadRecordDialog extends ProgressDialog implements UploadCallback {
	Recording recording;
	UploadListener listener;
	/**
	 * Joined to ApiConfig.getBaseUrl() at each upload, so a base URL set after start is used.
	 */
	public static String uploadPath = "/APIMobi/UploadRecord";

	public UploadRecordDialog(Context context, Recording recording,
			UploadListener listener) {
		super(context);
		this.recording = recording;
		this.listener = listener;
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setMessage(context.getString(R.string.uploading_record));
		// Not cancelable, so the dialog stays up until the upload reports success or an error.
		setCancelable(false);
	}

	/**
	 * Reads the whole stream as text in the platform default charset, 1024 chars at a time. Any
	 * IOException returns null and discards what was already read.
	 */
	public static String readStream(InputStream is) {
		StringWriter writer = new StringWriter();
		char[] buffer = new char[1024];

		try {
			InputStreamReader reader = new InputStreamReader(is);
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return null;
		}
		return writer.toString();
	}

	private void upload(Recording record) {
		try {
			// The URL is built from ApiConfig's base URL at call time. A malformed URL or a
			// missing recording file is reported through onUploadError instead of being thrown.
			UploadRequest mpr = new UploadRequest(ApiConfig.getBaseUrl() + uploadPath, record.location);
			Map<String, String> params = new HashMap<String, String>();
			ApiRequest.addAuthParams(params);
			for(String key : params.keySet()){
				mpr.addPart(key, params.get(key));
			}
			mpr.addPart("name", record.name, "UTF-8");
			mpr.addPart("extension", record.extension);
			mpr.addPart("trackid", record.id + "");
			mpr.addPart("recorded_time", VideoInfo.DATE_FORMAT.format(record.createdDate));
			mpr.setListener(this);
			mpr.execute();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			onUploadError(getContext().getString(R.string.upload_error_message));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onUploadError(getContext().getString(R.string.upload_error_message));
		}
	}

	public void startUpload() {
		// With no recording, no dialog is shown, nothing is sent and the listener is never called.
		if (recording != null) {
			show();
			upload(recording);
		}
	}

	@Override
	public void onProgress(int percentage) {
		setProgress(percentage);
	}

	@Override
	public void onSuccess(int statusCode, String encoding, String content) {
		// A non-200 HTTP status, unparsable JSON or a missing key ends in the generic upload
		// error. A non-200 code inside the JSON reports the server's own message instead.
		if(statusCode == 200) {
			try {
				JSONObject json = new JSONObject(content);
				int resultCode = json.getInt("code");
				String message = json.getString("message");
				
				if (resultCode == 200) {
					JSONObject data = json.getJSONObject("data");
					VideoInfo videoInfo = new VideoInfo(data);
					// The video info is saved locally before the listener hears of the success.
					OnlineRecordDao.insert(videoInfo);
					onUploadSuccess(videoInfo);
				} else {
					onUploadError(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppController.getInstance().sendErrorEvent("Upload Record", e.getMessage());
				onUploadError(getContext().getString(
						R.string.upload_error_message));
			}
		} else {
			onUploadError(getContext().getString(R.string.upload_error_message));
		}
	}

	public void onUploadSuccess(VideoInfo videoInfo) {
		dismiss();
		listener.onUploadSuccess(videoInfo);
	}

	@Override
	public void onError(Exception error) {
		onUploadError(getContext().getString(R.string.upload_error_message));
		AppController.getInstance().sendErrorEvent("Upload Record", error.getMessage());
	}

	public void onUploadError(String message) {
		dismiss();
		listener.onUploadError(message);
	}
}
