/*
 * Checks an update response and, when a newer APK is offered, asks the user to update through a
 * dialog that cannot be cancelled by dismissal. It downloads the APK with RxDownload into an
 * external-storage folder and then launches its installation. Download statuses are observed on
 * the main thread and drive both the confirmation dialog and a progress dialog kept in
 * updateDialog. Outcomes are reported through CheckUpdateListener.
 */
package com.torsalor.brainpal.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Environment
import com.ml.bdm.Bean.DownloadBean
import com.ml.bdm.view.UpdateDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.extension.ApkInstallExtension

class CheckUpdateHelper {
    private var updateDialog: UpdateDialog? = null

    fun Start(bean: DownloadBean, context: Context, listener: CheckUpdateListener) {
        val curVersion = bean.data.cur_version
        if (!bean.data.isNeed_update) {
            listener.onNotNeedUpdate()
            return
        }
        if (curVersion != null && (bean.data.address.length > 0)) {
            val address = bean.data.address
            // For example, a cur_version of 1.2 gives the save name Flower1.2.apk.
            val saveName = "Flower" + bean.data.cur_version + ".apk"
            // Guards against starting the APK install more than once
            var step = 1
            val mission = Mission(address, saveName, getApkPath())

            val builder = AlertDialog.Builder(context)
                .setTitle("检查更新")
                .setMessage("检查到有新版本发布，请立即更新！")
                .setPositiveButton("更新") { di, _ ->
                    RxDownload.create(mission)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Runs on every emitted status, so the confirmation dialog closes as
                            // soon as the first status arrives.
                            di.dismiss()
                            if (it is Failed || it is Succeed) {
                                updateDialog?.dismiss()
                            }
                            if (it is Failed) {
                                listener.onFail()
                            }
                            if (it is Succeed && step == 1) {
                                step++
                                RxDownload.extension(mission, ApkInstallExtension::class.java)
                                    .subscribe()
                            } else if (it is Downloading) {
                                // The progress dialog is created on the first Downloading status
                                // and reused for later progress updates, because it is only built
                                // while updateDialog is null.
                                if (updateDialog == null) {
                                    updateDialog = UpdateDialog(context);
                                    updateDialog!!.show()
                                }
                                updateDialog?.setProgress(it)
                            }
                        }
                }
                .setCancelable(false)

            // With force 0, a cancel button lets the user decline, which calls onSuccess(false).
            // Any other value adds no cancel button and calls onSuccess(true) immediately, before
            // the dialog is even shown.
            if (bean.data.force == 0) {
                builder.setNegativeButton("取消") { di, _ ->
                    listener.onSuccess(false)
                    di.dismiss()
                }
            }else{
                listener.onSuccess(true)
            }

            builder.show()

        } else {
            listener.onNotNeedUpdate()
        }
    }

    /**
     * Returns the absolute path of a BDM/Apk folder under the external storage root, creating the
     * folder first when it does not exist.
     */
    fun getApkPath(): String {
        val file = File(
            Environment.getExternalStorageDirectory(),
            "BDM" + File.separator + "Apk"
        )
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    interface CheckUpdateListener {
        fun onFail()

        fun onNotNeedUpdate()

        fun onSuccess(isMust: Boolean)
    }
}
