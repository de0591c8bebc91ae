/*
 * Top-level helpers copy bytes between files and streams and close streams quietly. The file
 * overloads open or create their ends and delegate down to the stream-to-stream copy, which closes
 * both streams in a finally block even after a failed read or write. Each copy reports success as
 * a Boolean and prints the IO errors it catches instead of throwing.
 */
package com.mivato.pub.util

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * :Description: 流相关工具类
 */

fun copy(inFile: File, outputStream: OutputStream): Boolean {
    if (!inFile.exists()) return false
    val inputStream: InputStream = try {
        FileInputStream(inFile)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        return false
    }
    return copy(inputStream, outputStream)
}

fun copy(inFile: File, outFile: File): Boolean {
    if (!inFile.exists()) return false
    val inputStream: InputStream = try {
        FileInputStream(inFile)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        return false
    }
    return copy(inputStream, outFile).also { close(inputStream) }
}

fun copy(inputStream: InputStream, outFile: File): Boolean {
    // A missing target gets its parent directories and an empty file first, and an existing file
    // is overwritten from the start because FileOutputStream opens it without append.
    if (!outFile.exists()) {
        //目录
        val directory = outFile.parentFile
        if (!directory.exists()) {
            if (!directory.mkdirs()) return false
        }
        try {
            if (!outFile.createNewFile()) return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    try {
        return copy(inputStream, FileOutputStream(outFile))
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    }
    return false
}

fun copy(inputStream: InputStream, outputStream: OutputStream): Boolean {
    var result = true
    try {
        var len: Int
        val buffer = ByteArray(1024)
        // The also block stores the read count in len and yields false, so the condition reduces
        // to 0 < len, and the loop stops at -1 for end of stream and also on a 0-byte read.
        while (false.also { len = inputStream.read(buffer) } || 0 < len) { //read()<=0时结束
            outputStream.write(buffer, 0, len)
        }
    } catch (e: IOException) {
        e.printStackTrace()
        result = false
    } finally {
        close(inputStream, outputStream)
    }
    return result
}

fun close(vararg closeables: Closeable?) {
    for (closeable in closeables) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
