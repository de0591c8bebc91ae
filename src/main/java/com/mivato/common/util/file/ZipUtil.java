package com.mivato.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Recursive helper. Each entry name is the parent entry's name plus this file's own name, so
     * the archive paths follow the folder tree under src.
     */
    private static void zip(File file, ZipOutputStream zos, ZipEntry zipEntry) throws IOException {
        if (!file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(zipEntry.getName() + file.getName()));
            byte[] buf = new byte[1024];
            InputStream is = new FileInputStream(file);
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
            zos.flush();
            is.close();
        } else {
            //  当前的文件是一个文件夹
            File[] files = file.listFiles();
            // The trailing separator lets this name serve as the prefix for every child entry.
            ZipEntry dirEntry = new ZipEntry(zipEntry.getName() + file.getName() + File.separator);
            zos.putNextEntry(dirEntry);
            // listFiles returns null when the folder cannot be read. The folder entry is still
            // written, but with no children.
            if (files == null) {
                return;
            }
            for (File child : files) {
                zip(new File(file.getAbsolutePath() + File.separator + child.getName()), zos, dirEntry);
            }
        }
    }

    /**
     * zip压缩
     *
     * @param src 源目录
     * @param out 压缩目标文件
     * @return 是否压缩成功
     */
    public static boolean zip(File src, File out) {
        // Creates the missing parent folders so FileOutputStream can create out.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(out), new CRC32()));
            // The empty root name makes src's own name the top-level entry. For example, zipping
            // folder a that holds b.txt gives "a/" and "a/b.txt".
            zip(src, zos, new ZipEntry(""));
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error returns false, and out may be left partly written.
            return false;
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 解压
     *
     * @param src 压缩文件
     * @param out 解压目标文件夹
     * @return true 解压文件夹成功/false 解压文件失败
     */
    public static boolean unzip(File src, File out) {
        // Only out's parent is created here. out itself and its subfolders come from the archive's
        // folder entries.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        ZipFile zipFile = null;
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        InputStream is = null;
        byte[] buf = new byte[1024];
        try {
            zipFile = new ZipFile(src);
            // Entry names come from this stream, while entry bytes are read through zipFile.
            zis = new ZipInputStream(new CheckedInputStream(new FileInputStream(src), new CRC32()));
            ZipEntry zipEntry = null;
            int len = -1;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // 跳过会解压到目标文件夹之外的条目
                File target = new File(out.getAbsolutePath() + File.separator + zipEntry.getName());
                // Skips entries whose canonical path leaves out, such as "../x". Adding the
                // separator stops a sibling like "out2" from matching the prefix "out", and also
                // skips an entry that resolves to out itself.
                if (!target.getCanonicalPath().startsWith(out.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    new File(out.getAbsolutePath() + File.separator + zipEntry.getName()).mkdirs();
                } else {
                    try {
                        // A missing parent folder, or a path that is a folder, makes this throw,
                        // and the entry is skipped.
                        fos = new FileOutputStream(out.getAbsolutePath() + File.separator + zipEntry.getName());
                    } catch (FileNotFoundException e) {
                        continue;
                    }
                    is = zipFile.getInputStream(zipEntry);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != zis) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;

    }
}
