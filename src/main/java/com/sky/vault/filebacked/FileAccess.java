/*
 * Reads and writes one file's whole content as UTF-8 text through a FileStreamFactory, so the
 * bytes on disk are whatever the factory's streams produce, such as encrypted data. Reading
 * returns null when the file is missing or a read fails. Writing reports success as a boolean.
 * IOExceptions are caught rather than thrown. Streams are closed in finally blocks, and close
 * errors are ignored.
 */
package com.sky.vault.filebacked;

import com.sky.sps.vault.filebacked.FileStreamFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FileAccess {
  private static final String TAG = "FileAccess";
  private static final String ERROR_MESSAGE_FORMAT = "%s: %s";
  private static final String PATH_NULL_MESSAGE = "Path cannot be null!";
  private static final int BUFFER_SIZE = 1024;
  private static final String CHARSET_NAME = "UTF-8";
  private static final boolean DEBUG = false;
  private final FileStreamFactory streamFactory;
  private final File file;

  /**
   * A null path fails at once with IllegalArgumentException; the file itself need not exist yet.
   */
  public FileAccess(@Nonnull String path, FileStreamFactory streamFactory) {
    super();
    if (path == null) {
        throw new IllegalArgumentException("Path cannot be null!");
    }

    this.streamFactory = streamFactory;
    this.file = new File(path);
  }

  /**
   * Same null check, for a File given directly.
   */
  private FileAccess(@Nonnull File file, FileStreamFactory streamFactory) {
    super();
    if (file == null) {
      throw new IllegalArgumentException("Path cannot be null!");
    }

    this.streamFactory = streamFactory;
    this.file = file;
  }

  @Nullable
  private String readFile() {
    Object content = null;
    // A missing file yields null without opening a stream, unlike an empty file, which yields an
    // empty string.
    if (this.file.exists()) {
        InputStream inputStream = null;
        try {
          long readStart;
          if (DEBUG) {
            readStart = System.currentTimeMillis();
          }

          inputStream = this.streamFactory.openInputStream(this.file);
          content = readStream(inputStream);
          if (DEBUG) {
            long readEnd = System.currentTimeMillis();
            long length = 0;
            if (content != null) {
              length = (long)((String)content).length();
            }
          }

        } catch (FileNotFoundException e) {
          if (DEBUG) {
            StringBuilder msg = new StringBuilder();
            msg.append("readFileAsString() - FileNotFoundException: ");
            msg.append(e.getMessage());
          }
        } finally {
            // Closing the reader in readStream already closed this stream. Closing again does no
            // harm and covers a failure before readStream ran.
            closeQuietly(inputStream);
        }
    }
    return (String)content;
  }

  private boolean deleteFile() {
    return this.file.delete();
  }

  /**
   * Null content produces an empty file. The result is true only when write, flush and close all
   * completed without IOException.
   */
  private boolean writeFile(@Nullable String content) {
    long writeStart = 0;
    boolean success = false;
    if (DEBUG) {
        writeStart = System.currentTimeMillis();
    }

    OutputStream outputStream = null;
    try {
        outputStream = this.streamFactory.openOutputStream(this.file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, CHARSET_NAME);
        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
        bufferedWriter.write(content != null ? content : "");
        bufferedWriter.flush();
        // Closing the writer closes the wrapped stream, and a CipherOutputStream writes its final
        // padded block on close, so this step must run for the file to be complete.
        bufferedWriter.close();
        success = true;
    } catch (IOException e) {
        success = false;
    } finally {
        closeQuietly(outputStream);
    }

    if (DEBUG) {
        long writeEnd = System.currentTimeMillis();
        long length = 0;
        if (content != null) {
            length = (long) content.length();
        }
    }

    return success;
  }

  @Nullable
  private String readStream(@Nonnull InputStream inputStream) {
    String fileContent = null;
    StringBuilder sb = new StringBuilder(1024);

    BufferedReader bufferedReader = null;
    try {
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, CHARSET_NAME));
        char[] charBuffer = new char[BUFFER_SIZE];
        int numRead;
        while ((numRead = bufferedReader.read(charBuffer)) != -1) {
            String readData = String.valueOf(charBuffer, 0, numRead);
            sb.append(readData);
            charBuffer = new char[BUFFER_SIZE];
        }
        fileContent = sb.toString();

    } catch (IOException e) {
        if (DEBUG) {
            StringBuilder msg = new StringBuilder();
            msg.append("readFileAsString() - IOException: ");
            msg.append(e.getMessage());
        }
    } finally {
        closeQuietly(bufferedReader);
    }

    return fileContent;
  }

  /**
   * Accepts null so a stream that was never opened can be passed. An IOException on close is
   * swallowed, so it never changes a result already set.
   */
  private void closeQuietly(@Nullable Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
      }
    }

  }
}
