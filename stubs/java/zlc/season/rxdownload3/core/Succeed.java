// Stand-in for RxDownload3's zlc.season.rxdownload3.core.Succeed (no registry here serves it).
// The last status of a mission whose file is saved whole.
package zlc.season.rxdownload3.core;

public class Succeed extends Status {

    public Succeed(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
