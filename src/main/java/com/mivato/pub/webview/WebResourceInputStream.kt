/*
 * Copies a resource stream into a file as it is read, so the file only fills as far as the
 * consumer reads.
 */
package com.mivato.pub.webview

import com.mivato.common.util.log.ShowLogUtil

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Passes reads through from [inputStream] and copies every byte read into [file].
 */
class WebResourceInputStream(val inputStream: InputStream, val file: File?) :
        InputStream() {

    /**
     * The output stream opens at construction, so the file is created or truncated before any
     * read.
     */
    var fileOutputStream: FileOutputStream? = FileOutputStream(file)

    override fun read(): Int {
        ShowLogUtil.debug("read1")
        val bs = ByteArray(1)
        // Masking turns the signed byte into 0..255, keeping -1 for end of stream; byte -1 becomes
        // 255.
        return if (read(bs, 0, 1) != -1) bs[0].toInt() and 0xff else -1
    }

    override fun read(b: ByteArray): Int {
        ShowLogUtil.debug("read2")
        return read(b, 0, b.size)
    }
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val count = this.inputStream.read(b, off, len)
        // End of stream (-1) and empty reads (0) write nothing to the file.
        if (count > 0) {
            fileOutputStream?.write(b, off, count)
        }
        return count
    }

    override fun close() {
        super.close()
        fileOutputStream?.flush()
        fileOutputStream?.close()
        inputStream.close()
    }

}
