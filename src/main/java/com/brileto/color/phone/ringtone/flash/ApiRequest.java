/*
 * Immutable value object of ten public final fields, set once in the constructor and read
 * directly; RequestEncoder turns one into a JSONObject.
 */
package com.brileto.color.phone.ringtone.flash;

public class ApiRequest {
  public final String id;
  public final String title;
  public final String description;
  public final String label;
  public final String type;
  public final String mimeType;
  public final String author;
  public final String category;
  public final int rank;
  public final String extra;

  /**
   * Arguments are stored as given with no null or range checks; rank is the only primitive, so it
   * alone can never be null.
   */
  public ApiRequest(String id, String title, String description, String label, String type, String mimeType, String author, String category, int rank, String extra) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.label = label;
    this.type = type;
    this.mimeType = mimeType;
    this.author = author;
    this.category = category;
    this.rank = rank;
    this.extra = extra;
  }
}
