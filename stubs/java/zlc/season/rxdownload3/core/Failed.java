// Stand-in for RxDownload3's zlc.season.rxdownload3.core.Failed (no registry here serves it).
// The last status of a mission that could not be downloaded, with the cause.
package zlc.season.rxdownload3.core;

public class Failed extends Status {

    private final Throwable throwable;

    public Failed(long downloadSize, long totalSize, Throwable throwable) {
        super(downloadSize, totalSize);
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
