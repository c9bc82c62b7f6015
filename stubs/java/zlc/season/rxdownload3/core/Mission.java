// Stand-in for RxDownload3's zlc.season.rxdownload3.core.Mission (no registry here serves it).
// Holds only the members the app calls or subclasses (net/CustomMission.kt): what to download
// (url) and where to save it (savePath/saveName). The url is the mission's tag.
package zlc.season.rxdownload3.core;

import android.os.Environment;

public class Mission {

    private final String url;
    private final String saveName;
    private final String savePath;

    /** Saves under the Downloads folder with the last part of the url as its name. */
    public Mission(String url) {
        this(url, url.substring(url.lastIndexOf('/') + 1),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public Mission(String url, String saveName, String savePath) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
    }

    public Mission(Mission mission) {
        this(mission.url, mission.saveName, mission.savePath);
    }

    public String getTag() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }
}
