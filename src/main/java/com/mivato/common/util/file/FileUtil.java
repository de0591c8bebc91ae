/*
 * Provides static helpers to read, write, copy, delete and measure files and folders, to take a
 * path's extension and to format a byte count. I/O errors are caught and printed, and the method
 * then returns null or false instead of throwing. Every copy overload ends in copy(InputStream,
 * OutputStream), which closes both streams, so the streams passed in are used up by the call.
 * Folder walks recurse through listFiles and treat a null listing as empty.
 */
package com.mivato.common.util.file;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Reads the whole file into memory in 1 KB chunks, using available() only as the starting
     * capacity. It returns null if the file cannot be opened or read.
     */
    public static byte[] readFile(String path) {
        byte[] buffer = null;
        FileInputStream fin = null;
        ByteArrayOutputStream bout = null;
        try {
            File srcFile = new File(path);
            fin = new FileInputStream(srcFile);
            bout = new ByteArrayOutputStream(fin.available());
            byte[] bytes = new byte[1024];
            int n;
            while ((n = fin.read(bytes)) != -1) {
                bout.write(bytes, 0, n);
            }
            bout.flush();
            return bout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so the result is null in that case.
        return buffer;
    }

    /**
     * 将字节数组写入指定的文件中
     */
    public static boolean writeFile(byte[] value, String path) {
        FileOutputStream outputStream = null;
        try {
            File chunkFile = new File(path);
            if (chunkFile.getParentFile() != null) {
                chunkFile.getParentFile().mkdirs();
            }

            // The result of createNewFile is ignored, so an existing file is reused.
            // FileOutputStream then truncates it, so the new bytes replace the old content instead
            // of being appended.
            chunkFile.createNewFile();
            outputStream = new FileOutputStream(chunkFile);
            outputStream.write(value);
            outputStream.flush();
            // Returns true only after all bytes were written and flushed; any IOException gives
            // false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * 文件复制
     *
     * @return 复制是否成功
     */
    public static boolean copy(File from, File to) {
        if (!from.exists()) return false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(from);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The File-target overload opens and closes its own output stream, and its success flag is
        // passed straight through.
        boolean copied = copy(fis, to);
        FileUtil.close(fis);
        return copied;
    }

    /**
     * 文件复制
     *
     * @return 复制是否成功
     */
    public static boolean copy(InputStream from, File toFile) {
        // Only a missing target needs its parent folders and the file created. An existing target
        // is opened as it is and truncated.
        if (!toFile.exists()) {
            File parent = toFile.getParentFile();
            // 父目录不存在 创建父目录
            if (!parent.exists()) {
                // 父目录创建失败 返回错误
                if (!parent.mkdirs()) {
                    return false;
                }
            }
            try {
                // 创建文件失败 返回错误
                if (!toFile.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Both streams pass to the stream copy, which closes them whether it succeeds or fails.
        return copy(from, fos);
    }

    /**
     * 文件复制
     *
     * @param to 输出流 复制后自动关闭
     * @return 复制是否成功
     */
    public static boolean copy(File from, OutputStream to) {
        if (!from.exists()) return false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(from);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return copy(fis, to);
    }

    /**
     * 文件复制
     *
     * @param to 输出流 复制后自动关闭
     * @return 复制是否成功
     */
    public static boolean copy(InputStream from, OutputStream to) {
        try {
            // 创建字节流 将in的数据写入到out
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1. An empty source still succeeds and
            // leaves an empty target.
            while ((len = from.read(buffer)) != -1) {
                to.write(buffer, 0, len);
            }
            // 关闭流
            FileUtil.close(from);
            FileUtil.close(to);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Both streams are closed on failure as well, so callers must not reuse them after
            // either outcome.
            FileUtil.close(from, to);
            return false;
        }
    }

    /**
     * 关闭Closeable
     *
     * @param closeable 待关闭的Closeable
     */
    public static void close(Closeable... closeable) {
        // A null array and null entries are skipped. One failing close does not stop the others,
        // because each IOException is caught and printed.
        if (closeable == null) return;
        for (Closeable c : closeable) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件或空文件夹
     *
     * @param path 欲删除的文件路径
     * @return 是否删除成功
     */
    public static boolean delete(final String path) {
        // A null or empty path fails without touching the filesystem.
        if (TextUtils.isEmpty(path)) return false;
        return delete(new File(path));
    }

    /**
     * 删除文件或空文件夹
     *
     * @param file 欲删除的文件
     * @return 是否删除成功
     */
    public static boolean delete(final File file) {
        // File.delete removes only an empty folder, so a non-empty folder returns false and is
        // left in place.
        if (file == null) return false;
        // 存在则删除 返回删除结果
        return file.exists() && file.delete();
    }

    /**
     * 获取文件大小（字节B）
     *
     * @param file 文件
     * @return 文件大小
     */
    public static long getFileSize(File file) {
        // length() returns 0 for a missing path and is unspecified for a folder; use getDirSize
        // for folders.
        return file.length();
    }

    /**
     * 获取文件夹大小
     *
     * @param file 文件夹
     * @return 文件夹大小
     */
    public static long getDirSize(File file) {
        // listFiles is null for a plain file, a missing path or an unreadable folder, so each of
        // these counts as 0.
        File[] list = file.listFiles();
        if (list == null)
            return 0;
        long size = 0;
        for (File f : list) {
            // Adds file lengths at every depth; a folder adds only its contents and never its own
            // length.
            size += f.isDirectory() ? getDirSize(new File(f.getAbsolutePath())) : f.length();
        }
        return size;
    }

    /**
     * 获取文件/文件夹数量
     *
     * @param file 文件或文件夹
     * @return 文件/文件夹数量
     */
    public static int getFileCount(File file) {
        File[] list = file.listFiles();
        if (list == null) return 0;
        // Starts with all direct entries, then each subfolder replaces its own count of one with
        // the count of its contents, so only plain files are counted, at all depths. Example:
        // a.txt plus folder b holding c and d gives 2, then 2 + (-1 + 2) = 3. An empty folder adds
        // nothing.
        int count = list.length;
        for (File f : list) {
            if (f.isDirectory()) {
                count += -1 + getFileCount(new File(f.getAbsolutePath()));// 减1 是排除自身数量
            }
        }
        return count;
    }

    /**
     * 获取文件夹数量
     *
     * @param file 文件夹
     * @return 文件夹数量
     */
    public static int getDirCount(File file) {
        File[] list = file.listFiles();
        if (list == null) return 0;
        int count = 0;
        // Counts direct subfolders only; deeper folders are not included.
        for (File f : list) {
            if (f.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取指定文件夹下，指定名称的文件
     *
     * @param file     文件
     * @param fileName fileName
     * @return 指定文件夹下，指定名称的文件
     */
    public static List<File> getFileList(File file, String fileName) {
        return getFileList(file, fileName, true);
    }

    /**
     * 获取指定文件夹下，指定名称的文件
     *
     * @param file     文件
     * @param fileName fileName
     * @param lowCase  是否忽略大小写
     * @return 指定文件夹下，指定名称的文件
     */
    public static List<File> getFileList(File file, String fileName, boolean lowCase) {
        // Walks the tree depth first and matches fileName as a substring of each plain file's
        // name, not the whole name; folders themselves are never added. When lowCase is true, both
        // sides are lower-cased, so "log" matches "app.log" and "Logcat.txt".
        File[] list = file.listFiles();
        if (list == null) return new ArrayList<>();
        List<File> fileList = new ArrayList<>();
        for (File f : list) {
            if (f.isDirectory()) {
                fileList.addAll(getFileList(new File(f.getAbsolutePath()), fileName, lowCase));
            } else {
                if (!lowCase) {
                    if (f.getName().contains(fileName))
                        fileList.add(f);
                } else {
                    if (f.getName().toLowerCase().contains(fileName.toLowerCase()))
                        fileList.add(f);
                }
            }
        }
        return fileList;
    }

    /**
     * 获取文件的后缀名
     *
     * @param filePath filePath
     * @return 文件的后缀名
     */
    public static String getFileType(String filePath) {
        // Text after the first '?' is excluded, so the dot is looked for only before it. Example:
        // "a/video.mp4?x=1.2" has '?' at 11 and the last dot before it at 7, giving "mp4";
        // "archive.tar.gz" gives "gz"; "README" gives null.
        int positionOfQuestionMark = filePath.indexOf("?");
        int positionOfDot = positionOfQuestionMark == -1
                ? filePath.lastIndexOf(".") : filePath.lastIndexOf(".", positionOfQuestionMark);
        if (positionOfDot == -1)
            return null;
        if (positionOfQuestionMark == -1)
            return filePath.substring(positionOfDot + 1);
        else
            return filePath.substring(positionOfDot + 1, positionOfQuestionMark);

    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小（B）
     * @return 格式化后的文件大小 形如 2.25KB
     */
    public static String formatSize(long size) {
        return formatSize(size, "");
    }

    /**
     * 格式化文件大小
     *
     * @param size   文件大小（B）
     * @param append 附加内容（大小和单位间）
     * @return 格式化后的文件大小 形如 2.25KB
     */
    public static String formatSize(long size, String append) {
        String unit;
        float v;
        // Picks the largest unit the size reaches, in steps of 1024, and sizes of 1024 GB or more
        // stay in GB. Example: 2304 bytes is at least 1024 and under 1048576, so v = 2304 / 1024 =
        // 2.25 and the unit is KB.
        if (size < 1024) {
            v = size;
            unit = "B";
        } else if (size < 1024 * 1024) {
            v = size / 1024f;
            unit = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            v = size / (1024f * 1024);
            unit = "MB";
        } else {
            v = size / (1024f * 1024 * 1024);
            unit = "GB";
        }
        // Rounds to two decimals, half up, before printing.
        v = new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // Whole values drop the decimal, so 2048 bytes gives "2KB", not "2.0KB". append goes
        // between number and unit, so an append of " " gives "2 KB".
        if (v == (int) v) {
            return (int) v + append + unit;
        } else if (v * 10 == (int) (v * 10)) {
            return (int) (v * 10) / 10f + append + unit;
        } else {
            return v + append + unit;
        }
    }

}
