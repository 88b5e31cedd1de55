/*
 * Immutable value holding a stream's id, name, language and default flag, with equals and hashCode
 * over all four fields, so two instances built from the same values compare and hash alike.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Metadata of a stream.
 */
public class StreamMetaData {

  private final int id;

  private final String name;

  private final String language;

  private final boolean isDefault;

  /**
   * Three-argument form that fixes isDefault to false; it is private, so only code inside this
   * class can call it.
   */
  private StreamMetaData(int id, String name, String language) {
    this(id, name, language, false);
  }

  public StreamMetaData(int id, String name, String language, boolean isDefault) {
    this.id = id;
    this.name = name;
    this.language = language;
    this.isDefault = isDefault;
  }

  public final int getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public final String getLanguage() {
    return language;
  }

  public final boolean isDefault() {
    return isDefault;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StreamMetaData that = (StreamMetaData) o;

    if (id != that.id) return false;
    if (!name.equals(that.name)) return false;
    if (!language.equals(that.language)) return false;
    return isDefault == that.isDefault;
  }

  @Override
  public int hashCode() {
    // Folds the fields with the multiplier 31 in the same order equals checks them: id, name,
    // language, then 1 or 0 for isDefault.
    int result = id;
    result = 31 * result + name.hashCode();
    result = 31 * result + language.hashCode();
    result = 31 * result + (isDefault ? 1 : 0);
    return result;
  }
}
