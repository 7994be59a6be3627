/*
 * Receives an upload's progress percentages, then either its HTTP response or the exception that
 * ended it.
 */
package com.cyvelor.karaoke.util;

public interface UploadCallback {
  void onProgress(int progress);
  void onSuccess(int responseCode, String responseMessage, String responseBody);
  void onError(Exception e);
}
