/*
 * Copies an asset to a given path and creates files under external storage. Both methods print any
 * IOException and carry on, so the call itself does not tell callers whether it worked.
 */
package com.fenvolin.uniapp

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

object FileUtil {
    @JvmStatic
    fun copyAssets(context: Context, assetName: String, destPath: String) {
        try {
            context.assets.open(assetName).use { input ->
                val dest = File(destPath)
                // Missing parent directories are created first so that the output stream can open.
                dest.parentFile?.mkdirs()
                dest.outputStream().use { input.copyTo(it) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // The file in external storage, created if it can be; the caller checks exists().
    @JvmStatic
    fun createFile(name: String): File {
        val file = File(Environment.getExternalStorageDirectory(), name)
        try {
            file.parentFile?.mkdirs()
            // createNewFile leaves an existing file as it is.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }
}
