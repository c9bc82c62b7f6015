// Stand-in for RxDownload3's zlc.season.rxdownload3.core.RealMission (no registry here serves it).
// A running mission: the app's Mission (actual, read by net/CustomSqliteActor.kt) and its status.
package zlc.season.rxdownload3.core;

public class RealMission {

    private final Mission actual;
    private Status status = new Status(0, -1);

    public RealMission(Mission actual) {
        this.actual = actual;
    }

    public Mission getActual() {
        return actual;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
