// Stand-in for RxDownload3's zlc.season.rxdownload3.extension.ApkInstallExtension (no registry
// here serves it). Asks the system to install the APK that a mission saved.
package zlc.season.rxdownload3.extension;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import zlc.season.rxdownload3.core.Mission;

public class ApkInstallExtension {

    public void install(Context context, Mission mission) {
        File file = new File(mission.getSavePath(), mission.getSaveName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
