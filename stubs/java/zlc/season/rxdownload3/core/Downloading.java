// Stand-in for RxDownload3's zlc.season.rxdownload3.core.Downloading (no registry here serves it).
// The status emitted while bytes arrive, with the progress so far.
package zlc.season.rxdownload3.core;

public class Downloading extends Status {

    public Downloading(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
