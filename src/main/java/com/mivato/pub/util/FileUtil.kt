/*
 * Small file helpers that create a file's parent directories, create an empty file, and delete by
 * File or by path, each reporting success as a Boolean instead of throwing.
 */
package com.mivato.pub.util

import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * 相册图片路径
 */
private val galleryPath = Environment.getExternalStorageDirectory().toString() +
        File.separator + Environment.DIRECTORY_DCIM + File.separator +
        "/mivato/Wutong/photo"

/**
 * 创建文件所在目录(包含上级目录)
 */
fun createDir(file: File) = file.parentFile.let { dir ->
    dir.exists() || dir.mkdirs()
}

/**
 * 创建文件
 */
fun createFile(file: File): Boolean {
    // An already existing file counts as success and is left untouched.
    if (!file.exists()) {
        var result: Boolean
        try {
            result = file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            // The IOException is printed and turned into false, so callers only check the result.
            return false
        }
        if (!result) {
            return false
        }
    }
    return true
}

/**
 * 删除文件
 */
fun delete(file: File?) = when {
    // Null and missing files both give false.
    file == null -> false
    file.exists() -> file.delete()
    else -> false
}

/**
 * 删除文件
 */
fun delete(path: String?) = if (path.isNullOrEmpty()) {
    // A null or empty path gives false without building a File.
    false
} else {
    delete(File(path))
}
