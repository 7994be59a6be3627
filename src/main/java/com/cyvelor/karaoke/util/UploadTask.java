/*
 * Runs one multipart POST off the main thread. The file is streamed as the first part, with
 * progress percentages published along the way. Each text part follows, and the response code,
 * message and body are stored on the request. The background method returns null on success, or
 * the exception that stopped it, and the result and progress hooks forward these to the request's
 * listener on the main thread.
 */
package com.cyvelor.karaoke.util;

import android.os.AsyncTask;

import com.cyvelor.karaoke.ui.UploadRecordDialog;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class UploadTask extends AsyncTask<Void, Integer, Exception> {
  final UploadRequest request;

  UploadTask(UploadRequest request) {
    this.request = request;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Makes 0 the listener's first progress report.
    publishProgress(0);
  }

  @Override
  protected Exception doInBackground(Void... args) {
    Exception result = null;
    FileInputStream fileStream = null;
    DataOutputStream outputStream = null;
    HttpURLConnection connection = null;

    try {
      fileStream = new FileInputStream(request.file);
      connection = (HttpURLConnection) request.url.openConnection();
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);

      connection.setRequestMethod("POST");
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("ENCTYPE", "multipart/form-data");

      String boundary = "----FilePartBoundary";
      connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

      outputStream = new DataOutputStream(connection.getOutputStream());

      outputStream.writeBytes("--" + boundary + "\r\n");
      outputStream.writeBytes(
          "Content-Disposition: form-data; name=\"file\";filename=\"" + request.file.getName()
              + "\"\r\nContent-Type: audio/3gp\r\n");
      outputStream.writeBytes("\r\n");

      int maxBufferSize = 1024 * 1024;
      // Chunks are at most 1 MB. For a file, available() shrinks as bytes are read, so later chunk
      // sizes fit the buffer sized from the first chunk. An empty file gives a zero-size buffer,
      // read returns 0 and the loop never runs.
      int bufferSize = Math.min(fileStream.available(), maxBufferSize);
      byte[] buffer = new byte[bufferSize];

      long fileLength = request.file.length();
      int uploaded = 0;
      int lastProgress = 0;
      int n = fileStream.read(buffer, 0, bufferSize);
      while (n > 0) {
        outputStream.write(buffer, 0, n);

        // update progress
        uploaded += n;
        if (fileLength > 0) {
          // Float math avoids int overflow in uploaded * 100. A 3 MB file sent in 1 MB chunks
          // reports 33, 66, then 100, and a chunk that does not raise the whole percent publishes
          // nothing.
          int currentProgress = (int) (uploaded * 100f / fileLength);
          if (currentProgress > lastProgress) {
            publishProgress(currentProgress);
            lastProgress = currentProgress;
          }
        }

        bufferSize = Math.min(fileStream.available(), maxBufferSize);
        n = fileStream.read(buffer, 0, bufferSize);
      }

      outputStream.writeBytes("\r\n");

      for (FormPart part : request.parts) {
        // Parts with a null name or value are skipped entirely.
        if (part.name == null || part.value == null) {
          continue;
        }

        outputStream.writeBytes("--" + boundary + "\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + part.name + "\"\r\n");

        if (part.charset != null) {
          outputStream.writeBytes("Content-Type: text/plain;charset=" + part.charset + "\r\n");
        } else {
          outputStream.writeBytes("Content-Type: text/plain" + "\r\n");
        }

        outputStream.writeBytes("\r\n");

        // Without a charset, writeBytes keeps only the low eight bits of each char, so only
        // Latin-1 text comes through intact. With a charset, the value is encoded with it and the
        // charset is declared in the part header.
        if (part.charset != null) {
          outputStream.write(part.value.getBytes(part.charset));
        } else {
          outputStream.writeBytes(part.value);
        }

        outputStream.writeBytes("\r\n");
      }

      outputStream.writeBytes("--" + boundary + "--" + "\r\n");

      // Reading the response code sends the request. getInputStream throws for error statuses,
      // which turns such a response into an onError with the code already stored.
      request.responseCode = connection.getResponseCode();
      request.responseMessage = connection.getResponseMessage();

      InputStream stream = connection.getInputStream();
      request.responseBody = UploadRecordDialog.readStream(stream);
    } catch (Exception ex) {
      result = ex;
      ex.printStackTrace();
    } finally {
      // Closed, and the connection released, on the error path too.
      try {
        if (fileStream != null) fileStream.close();
        if (outputStream != null) {
          outputStream.flush();
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (connection != null) connection.disconnect();
    }

    return result;
  }

  protected void deliverResult(Exception result) {
    super.onPostExecute(result);

    if (request.listener != null) {
      // A null result means the body was read without error, and onSuccess then receives the
      // stored code, message and body.
      if (result == null) {
        request.listener.onSuccess(request.responseCode, request.responseMessage, request.responseBody);
      } else {
        request.listener.onError(result);
      }
    }
  }

  protected void deliverProgress(Integer... progress) {
    super.onProgressUpdate(progress);

    if (request.listener != null) {
      request.listener.onProgress(progress[0]);
    }
  }

  @Override
  protected void onPostExecute(Exception result) {
    deliverResult(result);
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    deliverProgress(progress);
  }
}
