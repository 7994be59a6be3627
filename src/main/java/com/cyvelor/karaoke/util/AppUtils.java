/*
 * Holds two static helpers: one drains an input stream into a string, and the other hides the soft
 * keyboard for a view's window.
 */
package com.cyvelor.karaoke.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class AppUtils {
  /**
   * Reads 1024 chars at a time, decoding with the platform default charset, until the end of the
   * stream. An IOException part way through discards what was read and returns null.
   */
  public static String readStream(InputStream stream) {
    Writer writer = new StringWriter();
    char[] buffer = new char[1024];

    try {
      Reader reader = new InputStreamReader(stream);
      int n;
      while ((n = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, n);
      }

      return writer.toString();
    } catch (IOException e) {
      return null;
    }
  }

  public static void hideKeyboard(Context context, View searchView) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
  }
}
