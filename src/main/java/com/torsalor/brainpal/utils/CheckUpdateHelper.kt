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
    private var dialog2: UpdateDialog? = null

    fun Start(it: DownloadBean, view: Context, listener: CheckUpdateListener) {
        val curVersion = it.data.cur_version
        if (!it.data.isNeed_update) {
            listener.onNotNeedUpdate()
            return
        }
        if (curVersion != null && (it.data.address.length > 0)) {
            val address = it.data.address
            val s = "Flower" + it.data.cur_version + ".apk"
            // Guards against starting the APK install more than once
            var step = 1
            val mission = Mission(address, s, getApkPath())

            val builder = AlertDialog.Builder(view)
                .setTitle("检查更新")
                .setMessage("检查到有新版本发布，请立即更新！")
                .setPositiveButton("更新") { di, calculator ->
                    RxDownload.create(mission)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            di.dismiss()
                            if (it is Failed || it is Succeed) {
                                dialog2?.dismiss()
                            }
                            if (it is Failed) {
                                listener.onFail()
                            }
                            if (it is Succeed && step == 1) {
                                step++
                                RxDownload.extension(mission, ApkInstallExtension::class.java)
                                    .subscribe()
                            } else if (it is Downloading) {
                                if (dialog2 == null) {
                                    dialog2 = UpdateDialog(view);
                                    dialog2!!.show()
                                }
                                dialog2?.setProgress(it)
                            }
                        }
                }
                .setCancelable(false)

            if (it.data.force == 0) {
                builder.setNegativeButton("取消") { di, calculator ->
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
