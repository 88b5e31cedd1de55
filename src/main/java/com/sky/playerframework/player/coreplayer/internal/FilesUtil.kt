/*
 * Reads a whole input stream into one string through a buffered line reader, and rethrows any
 * failure, including a null stream, as an unchecked RuntimeException that carries the cause.
 */
package com.sky.playerframework.player.coreplayer.internal

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

internal object FilesUtil {
    private val TAG: String = FilesUtil::class.java.simpleName

    @JvmStatic
    fun readText(stream: InputStream?): String {
        try {
            val sb = StringBuilder()
            BufferedReader(InputStreamReader(stream)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // readLine drops line terminators, so the lines are joined with no separator
                    // between them.
                    sb.append(line)
                }
            }
            return sb.toString()
        } catch (e: Exception) {
            throw RuntimeException("Error while reading input stream data: " + e.message, e)
        }
    }
}
