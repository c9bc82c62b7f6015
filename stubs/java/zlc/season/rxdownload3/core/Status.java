// Stand-in for RxDownload3's zlc.season.rxdownload3.core.Status (no registry here serves it).
// The state of a mission with its progress in bytes; a plain Status means not started yet.
// totalSize is -1 while unknown (the server sent no length).
package zlc.season.rxdownload3.core;

public class Status {

    private final long downloadSize;
    private final long totalSize;

    public Status(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
