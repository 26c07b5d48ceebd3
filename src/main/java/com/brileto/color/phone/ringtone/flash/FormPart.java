/*
 * Describes one part of a multipart form body. A part is either a name with a text value or, when
 * a stream or file is set, file content with a content type and file name; HttpTask uses isFile()
 * to choose between these.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.io.InputStream;

public class FormPart {
  private String name = "";
  private String value = "";
  private String contentType = "";
  private String fileName = "";
  private InputStream stream = null;
  private File file;

  public FormPart(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  /**
   * HttpTask reads the stream when it is set and opens the file only when the stream is null.
   */
  public boolean isFile() {
    return stream != null || file != null;
  }

  public String getContentType() {
    return contentType;
  }

  public String getFileName() {
    return fileName;
  }

  public InputStream getStream() {
    return stream;
  }

  public File getFile() {
    return file;
  }
}
