/*
 * Collects an upload target URL, an existing file and extra text form fields. It then hands itself
 * to an UploadTask, which performs the upload and fills in the response fields.
 */
package com.cyvelor.karaoke.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UploadRequest {
  URL url;
  List<FormPart> parts;
  File file;
  UploadCallback listener;

  String responseMessage;
  int responseCode;
  String responseBody;

  /**
   * Fails fast: an unparsable URL throws MalformedURLException, and a path that does not exist or
   * is not a regular file throws FileNotFoundException.
   */
  public UploadRequest(String url, String filePath) throws FileNotFoundException,
      MalformedURLException {
    this.url = new URL(url);
    this.file = new File(filePath);
    if (!file.exists()) {
      throw new FileNotFoundException();
    }

    if (!file.isFile()) {
      throw new FileNotFoundException();
    }

    parts = new ArrayList<>();
  }

  public UploadRequest setListener(UploadCallback listener) {
    this.listener = listener;
    return this;
  }

  public UploadRequest addPart(String name, String value) {
    parts.add(new FormPart(name, value));
    return this;
  }

  public UploadRequest addPart(String name, String value, String charset) {
    parts.add(new FormPart(name, value, charset));
    return this;
  }

  /**
   * Each call starts a new background task. The listener is read when results are delivered.
   */
  public void execute() {
    (new UploadTask(this)).execute();
  }
}
