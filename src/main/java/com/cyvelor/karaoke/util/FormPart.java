/*
 * Plain holder for one multipart text field's name, value and optional charset.
 */
package com.cyvelor.karaoke.util;

/**
 * One text field of a multipart upload. charset may be null.
 */
class FormPart {
  String name;
  String value;
  String charset;

  /**
   * Leaves charset null.
   */
  FormPart(String name, String value) {
    this(name, value, null);
  }

  FormPart(String name, String value, String charset) {
    this.name = name;
    this.value = value;
    this.charset = charset;
  }
}
