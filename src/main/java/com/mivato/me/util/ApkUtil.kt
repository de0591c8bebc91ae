/*
 * Helpers for a downloaded APK: checking that its file exists, reading the version name stored in
 * the archive, and launching the system installer for it. installApk picks the intent by SDK
 * level. From API 24 it shares the file through a FileProvider content URI with read permission;
 * below that it uses a plain file URI. Both branches start the activity from the application,
 * which is why FLAG_ACTIVITY_NEW_TASK is added.
 */
package com.mivato.me.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.mivato.common.util.device.AppUtil
import java.io.File

class ApkUtil {
    companion object {

        fun exists(path:String?): Boolean? {
            val file = File(path)
            return file.exists()
        }

        fun getApkVersionName(ctx: Context, archiveFilePath:String): String {
            val pm: PackageManager = ctx.packageManager;
            val packageInfo = pm.getPackageArchiveInfo(archiveFilePath, 1)
            // Returns an empty string when the archive cannot be parsed into package info.
            if (packageInfo != null) {
                return packageInfo.versionName;
            } else {
                return "";
            }
        }

        fun installApk(binaryFile: File?) {
            if (Build.VERSION.SDK_INT >= 24) {
                val intent =
                    Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setAction("android.intent.action.INSTALL_PACKAGE")
                // The authority must match a FileProvider declared under this name and covering
                // the file's directory, or getUriForFile throws.
                val authority = AppUtil.getApplicationId() + ".fileProvider"
                val uriFile: Uri =
                    FileProvider.getUriForFile(
                        AppUtil.getApplication() as Context,
                        authority,
                        binaryFile!!
                    )
                // Without this grant the installer could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(
                    uriFile,
                    "application/vnd.android.package-archive"
                )
                AppUtil.getApplication().startActivity(intent)
            } else {
                val intent =
                    Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setAction("android.intent.action.VIEW")
                // Below API 24 a file URI can go straight into the intent; from 24 on this raises
                // FileUriExposedException, hence the FileProvider branch.
                val uri: Uri = Uri.fromFile(binaryFile)
                intent.setDataAndType(
                    uri,
                    "application/vnd.android.package-archive"
                )
                AppUtil.getApplication().startActivity(intent)
            }


        }

    }
}
