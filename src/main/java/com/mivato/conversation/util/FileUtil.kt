/*
 * Helpers that create, delete and copy files between the app's image cache directory and a photo
 * directory under the shared DCIM folder. The three save functions share one pattern: they make
 * sure the target directory exists, then copy the source in 1024-byte chunks, but only if the
 * target does not exist yet. If it already exists, they return it without copying. Targets are
 * named from TimeFormatUtil.getFileTime of the current time, or from the source name. Two saves
 * that produce the same name therefore both get the first file back unchanged.
 */
package com.mivato.conversation.util

import android.os.Environment
import android.text.TextUtils
import com.mivato.pub.util.CacheUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

//图库路径
private val galleryPath =
    Environment.getExternalStorageDirectory()
        .toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "/samplevendor/SampleApp/photo"

//image缓存路径
private val cachePath = CacheUtil.IMG_PATH
/**
 * 创建上层文件夹
 *
 * @param file
 * @return
 */
fun createDir(file: File): Boolean {
    // Only the parent directory is made here; the file itself is not created.
    val parentFile = file.parentFile
    return parentFile.exists() || parentFile.mkdirs()
}

/**
 * 创建文件
 *
 * @param file
 * @return
 */
fun createFile(file: File): Boolean {
    //是否 存在文件
    if (!file.exists()) {
        try {
            // An existing file counts as success. A false from createNewFile or an IOException
            // yields false.
            if (!file.createNewFile()) {
                return false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }
    return true
}

/**
 * 删除文件
 *
 * @param file
 * @return
 */
fun delete(file: File?): Boolean {
    // Returns false for null, for a missing file or for a failed delete. The short-circuit keeps
    // delete from being called on null.
    return file != null && file.exists() && file.delete()
}

/**
 * 删除文件
 *
 * @param path
 * @return
 */
fun delete(path: String?): Boolean {
    // Null or empty paths return false without touching the file system.
    return if (TextUtils.isEmpty(path)) {
        false
    } else delete(File(path))
}

/**
 * 视频保存到缓存文件中
 * @param fromFile
 * @return
 */
@Throws(IOException::class)
fun saveVideoToCamera(fromFile: File): File? {
    // Although the name mentions the camera, the copy goes into the image cache directory with an
    // .mp4 name.
    val cacheDir = File(cachePath)
    val time = TimeFormatUtil.getFileTime(System.currentTimeMillis())
    val toFile = File("$cachePath${File.separator}$time.mp4")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    if (!toFile.exists()) {
        toFile.createNewFile()
        try {
            val inputStream = FileInputStream(fromFile)
            val outputStream = FileOutputStream(toFile)
            var byteCount: Int
            val bytes = ByteArray(1024)
            while (true) {
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the bytes actually read.
                byteCount = inputStream.read(bytes)
                if (byteCount <= 0) {
                    break
                }
                outputStream.write(bytes, 0, byteCount)
            }
            inputStream.close()
            outputStream.close()
            return toFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception during the copy is printed and makes the result null. The empty target
        // file created above stays on disk.
        return null
    }
    return toFile
}

/**
 * 图片或视频保存到系统相册中
 * @param fromFile
 * @return
 */
fun saveFileToCamera(fromFile: File, isVideo: Boolean): File? {
    val galleryDir = File(galleryPath)
    val time = TimeFormatUtil.getFileTime(System.currentTimeMillis())
    // Videos get an .mp4 suffix and everything else gets .png, regardless of the source file's own
    // extension.
    val toFile = if (isVideo) File("$galleryPath${File.separator}$time.mp4") else File("$galleryPath${File.separator}$time.png")
    if (!galleryDir.exists()) {
        galleryDir.mkdirs()
    }
    if (!toFile.exists()) {
        toFile.createNewFile()
        try {
            val inputStream = FileInputStream(fromFile)
            val outputStream = FileOutputStream(toFile)
            var byteCount: Int
            val bytes = ByteArray(1024)
            while (true) {
                byteCount = inputStream.read(bytes)
                if (byteCount <= 0) {
                    break
                }
                outputStream.write(bytes, 0, byteCount)
            }
            inputStream.close()
            outputStream.close()
            return toFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    return toFile
}

/**
 * 存储至应用内部文件夹
 *
 * @param fromFile
 * @param toFile
 */
fun saveImgCacheFile(
    fromFile: File,
    toFile: File = File(CacheUtil.IMG_PATH + File.separator + fromFile.name + ".png")
): File? {
    // The default target keeps the source name and appends .png, so a.jpg becomes a.jpg.png in the
    // cache path. Only cachePath is created here, so a custom toFile in another directory needs
    // that directory to exist already.
    val cacheDir = File(cachePath)
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    if (!toFile.exists()) {
        toFile.createNewFile()
        try {
            val inputStream = FileInputStream(fromFile)
            val outputStream = FileOutputStream(toFile)
            var byteCount: Int
            val bytes = ByteArray(1024)
            while (true) {
                byteCount = inputStream.read(bytes)
                if (byteCount <= 0) {
                    break
                }
                outputStream.write(bytes, 0, byteCount)
            }
            inputStream.close()
            outputStream.close()
            return toFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    return toFile
}
