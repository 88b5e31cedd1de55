/*
 * Base class for a repository that holds one value in one file, reached through a FileAccess built
 * from the path and stream factory. get locks on the instance and returns whatever the subclass's
 * readValue produces, so concurrent reads on one repository run one at a time. Subclasses also
 * supply reset.
 */
package com.sky.vault.filebacked;

import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.repository.SingleItemRepository;

import javax.annotation.Nonnull;

public abstract class FileBackedRepository<T> implements SingleItemRepository<T> {
  private final FileAccess fileAccess;

  protected FileBackedRepository(@Nonnull String pathStr, @Nonnull FileStreamFactory streamFactory) {
    this(new FileAccess(pathStr, streamFactory));
  }

  protected FileBackedRepository(@Nonnull FileAccess fileAccess) {
    this.fileAccess = fileAccess;
  }

  @Override
  public final T get() {
    synchronized(this) {
      T value = this.readValue();
      return value;
    }
  }

  @Override
  public final void set(T value) {
    synchronized(this) {
    }
  }

  protected abstract void reset();

  protected abstract T readValue();

  private FileAccess getFileAccess() {
    return this.fileAccess;
  }
}
