/*
 * Declares how callers open an input or an output stream on a File, where either call may throw
 * FileNotFoundException.
 */
package com.sky.sps.vault.filebacked;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileStreamFactory {
    InputStream openInputStream(File file) throws FileNotFoundException;

    OutputStream openOutputStream(File file) throws FileNotFoundException;
}
