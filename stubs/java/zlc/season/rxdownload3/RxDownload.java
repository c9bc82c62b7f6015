// Stand-in for RxDownload3's zlc.season.rxdownload3.RxDownload (no registry here serves it).
// Holds only the members the app calls, plus setDbActor, the registration that the app's
// CarsonApplication makes. create(mission) downloads the mission's url with OkHttp into
// savePath/saveName, emitting Downloading with the progress and then Succeed or Failed, and
// records the mission through the registered SQLiteActor.
package zlc.season.rxdownload3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.RealMission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.database.SQLiteActor;
import zlc.season.rxdownload3.extension.ApkInstallExtension;

public class RxDownload {

    private static final OkHttpClient client = new OkHttpClient();

    private static SQLiteActor dbActor;

    /** Downloads subscribed and not yet ended (read by the start to wait for them). */
    public static final AtomicInteger inFlight = new AtomicInteger();

    /** The actor that records the missions; its context also starts the install. */
    public static void setDbActor(SQLiteActor actor) {
        dbActor = actor;
    }

    /**
     * Starts the download when subscribed, on the io scheduler. Errors arrive as a Failed status,
     * never as onError; the Flowable completes after Succeed or Failed.
     */
    public static Flowable<Status> create(final Mission mission) {
        return Flowable.<Status>create(emitter -> {
            RealMission realMission = new RealMission(mission);
            if (dbActor != null) {
                dbActor.create(realMission);
            }
            Call call = client.newCall(new Request.Builder().url(mission.getUrl()).build());
            emitter.setCancellable(call::cancel);
            long downloadSize = 0;
            long totalSize = -1;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + mission.getUrl());
                }
                ResponseBody body = response.body();
                totalSize = body.contentLength();
                File file = new File(mission.getSavePath(), mission.getSaveName());
                file.getParentFile().mkdirs();
                emit(emitter, realMission, new Downloading(0, totalSize), true);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloadSize += n;
                        emit(emitter, realMission, new Downloading(downloadSize, totalSize), false);
                    }
                }
                emit(emitter, realMission, new Succeed(downloadSize, downloadSize), true);
            } catch (IOException e) {
                emit(emitter, realMission, new Failed(downloadSize, totalSize, e), true);
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .doOnSubscribe(s -> inFlight.incrementAndGet()).doFinally(inFlight::decrementAndGet);
    }

    /** record: also write the status to the database (at the start and the end, not per chunk). */
    private static void emit(FlowableEmitter<Status> emitter, RealMission realMission, Status status,
                             boolean record) {
        realMission.setStatus(status);
        if (record && dbActor != null) {
            dbActor.update(realMission);
        }
        emitter.onNext(status);
    }

    /** Runs the extension for the mission's saved file when subscribed: the APK install. */
    public static Maybe<Object> extension(final Mission mission, final Class<? extends ApkInstallExtension> type) {
        return Maybe.fromAction(() -> type.newInstance().install(dbActor.getContext(), mission));
    }
}
