/*
 * The start's phone part (not a device): runs the app under Robolectric as the host, against the backend
 * stand-in. It starts the stand-in on a free loopback port, points the app's bdm.server setting at it,
 * launches SplashActivity and follows each activity that the app starts or finishes. It carries out the
 * user's actions (tap, swipe, type, back, wait, pick, shot) and prints the screen as text.
 */
package device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.bdm.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class Phone {
    public final Backend backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private int outsideSeen;
    /** Intents the app sent to other apps (installer, gallery, camera, WeChat), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    private Phone(Backend backend) {
        this.backend = backend;
    }

    /** Starts the backend stand-in, sets bdm.server and launches SplashActivity. */
    public static Phone start() throws Exception {
        Backend backend = Backend.start();
        System.setProperty("bdm.server", backend.url());
        // Every media source reports one hour (3,600,000 ms) with no prepare delay, unlike a
        // phone, which reads the real length of the file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Phone phone = new Phone(backend);
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        phone.waitMs(1200);
        return phone;
    }

    public void stop() {
        backend.stop();
    }

    /** Closes every screen and opens the app again, as a user reopening it. */
    public void reopen() throws Exception {
        for (ActivityController<? extends Activity> c : stack) c.get().finish();
        settle();
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        waitMs(1200);
    }

    /** The activity on top. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The old top is paused before the new activity is set up and stopped after it, the order
        // Android uses when one activity starts another.
        if (top != null && !top.get().isFinishing()) top.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (top != null && !top.get().isFinishing()) top.stop();
    }

    /** Starts the activities the app asked for and closes the finished ones. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(next);
                changed = true;
            } else {
                // Intents for other packages are only recorded here; unlike on a phone, no other
                // app opens.
                outside.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Runs the main thread until the app is quiet: no due tasks, no request in flight, no activity change. */
    public void settle() throws Exception {
        int quiet = 0;
        long start = System.currentTimeMillis();
        long end = start + 10000;
        // Quiet means three passes in a row with no activity change, no request in flight and an
        // idle looper; after 10 s of real time it gives up anyway.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            for (View w : windows()) settleDrawers(w);
            boolean changed = follow();
            Thread.sleep(15);
            quiet = (!changed && requestsInFlight() == 0 && shadowOf(getMainLooper()).isIdle()) ? quiet + 1 : 0;
        }
        if (System.getProperty("phone.debug") != null) {
            System.out.println("settle " + (System.currentTimeMillis() - start) + " ms, in flight " + requestsInFlight()
                    + ", idle " + shadowOf(getMainLooper()).isIdle());
        }
    }

    /** Runs a drawer's open or close slide to its end (it moves only as frames are drawn). */
    private void settleDrawers(View v) throws ReflectiveOperationException {
        if (v instanceof DrawerLayout) {
            for (String name : new String[]{"mLeftDragger", "mRightDragger"}) {
                Field f = DrawerLayout.class.getDeclaredField(name);
                f.setAccessible(true);
                ViewDragHelper helper = (ViewDragHelper) f.get(v);
                for (int i = 0; i < 60 && helper.getViewDragState() == ViewDragHelper.STATE_SETTLING; i++) {
                    ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
                    v.computeScroll();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) settleDrawers(((ViewGroup) v).getChildAt(i));
        }
    }

    private static int requestsInFlight() {
        int downloads = zlc.season.rxdownload3.RxDownload.inFlight.get();
        try {
            for (Field f : com.ml.bdm.utils.OkHttpUtils.class.getDeclaredFields()) {
                if (f.getType() == okhttp3.OkHttpClient.class) {
                    f.setAccessible(true);
                    okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
                    return downloads + (client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount());
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return downloads;
    }

    /** Advances the clock by ms, letting timers fire and answers arrive on the way. */
    public void waitMs(long ms) throws Exception {
        long step = 100;
        for (long t = 0; t < ms; t += step) {
            // Robolectric's clock moves on in 100 ms steps, not in real time; for example, 250 ms
            // runs as 100, 100 and 50.
            ShadowLooper.idleMainLooper(Math.min(step, ms - t), java.util.concurrent.TimeUnit.MILLISECONDS);
            settleQuick();
        }
        settle();
    }

    private void settleQuick() throws Exception {
        for (int i = 0; i < 50 && requestsInFlight() > 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        follow();
    }

    /** The windows on screen, the top one last: activities, dialogs, popups. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            views.removeIf(v -> !v.isShown());
            // Decor views of the activities below the top are dropped, whereas a phone may still
            // draw them behind a translucent top.
            for (int i = 0; i < stack.size() - 1; i++) views.remove(stack.get(i).get().getWindow().getDecorView());
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int idOf(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        return id;
    }

    /** The visible views with this id name (or, for a name that is no id, this text), in the top window first. */
    public List<View> all(String name) {
        int id = name.matches("[A-Za-z_][A-Za-z0-9_]*") ? idOf(name) : 0;
        List<View> found = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), id, name, found);
        return found;
    }

    private static void collect(View v, int id, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, text, found);
        }
    }

    /** The first visible view with this id name. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(String name) {
        List<View> found = all(name);
        if (found.isEmpty()) throw new IllegalStateException("not on screen: " + name + "\n" + screen());
        return (T) found.get(0);
    }

    public boolean shows(String name) {
        return !all(name).isEmpty();
    }

    /** Taps a view: its click, or for a list the item's click, or the nth view of that id (rows of a list). */
    public void tap(String name, int n) throws Exception {
        View v = find(name);
        // Taps call performClick or performItemClick directly, so touch listeners never see them,
        // unlike a finger on a phone.
        if (n >= 0 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View child = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(child, n, list.getItemIdAtPosition(n));
        } else if (n >= 0 && v instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(n);
            if (h == null) throw new IllegalStateException("no item " + n + " in " + name);
            h.itemView.performClick();
        } else if (n >= 0) {
            all(name).get(n).performClick();
        } else if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            View page = null;
            int at = pager.getCurrentItem() * pager.getWidth();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (page == null || Math.abs(child.getLeft() - at) < Math.abs(page.getLeft() - at)) page = child;
            }
            if (page != null) page.performClick();
        } else {
            v.performClick();
        }
        settle();
    }

    public void tap(String name) throws Exception {
        tap(name, -1);
    }

    /** A drag from the view's centre by dx, dy through its own touch handling. */
    public void swipe(String name, int dx, int dy) throws Exception {
        View v = find(name);
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    public void type(String name, String text) throws Exception {
        EditText e = find(name);
        e.requestFocus();
        e.setText(text);
        settle();
    }

    /** The back key, to the top window: a dialog or popup, else the activity (its focused view first). */
    public void back() throws Exception {
        List<View> roots = windows();
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            // The key goes straight to the top window's view or the activity, not through the
            // system's input dispatch.
            if (top == null || top == activity().getWindow().getDecorView()) {
                activity().dispatchKeyEvent(key);
            } else {
                top.dispatchKeyEvent(key);
            }
        }
        settle();
    }

    /** Answers the app's pending gallery or camera request with this image file. */
    public void pick(File image) throws Exception {
        ShadowActivity shadow = shadowOf(activity());
        ShadowActivity.IntentForResult req = shadow.getNextStartedActivityForResult();
        if (req == null) throw new IllegalStateException("no gallery or camera request pending");
        Intent data = new Intent();
        Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.intent.getAction()) && out != null) {
            copy(image, new File(out.getPath()));
        } else {
            data.setData(Uri.fromFile(image));
        }
        shadow.receiveResult(req.intent, Activity.RESULT_OK, data);
        settle();
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    /** A PNG of the top windows (needs native graphics). */
    public void shot(File file) throws Exception {
        View root = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View w : windows()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text shown by the last toast, or null. */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : toastText(t);
    }

    private static String toastText(Toast t) {
        String s = ShadowToast.getTextOfLatestToast();
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(android.R.id.message);
            if (tv != null) return tv.getText().toString();
            List<String> texts = new ArrayList<>();
            texts(t.getView(), texts);
            if (!texts.isEmpty()) return String.join(" ", texts);
        }
        return s;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The screen as text: each window, each visible view with its id name, class and text; new toasts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        for (View w : windows()) {
            sb.append("-- window ").append(w.getClass().getSimpleName()).append('\n');
            dump(w, 1, sb);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) sb.append("-- toast: ").append(toastText(toasts.get(i))).append('\n');
        toastsSeen = toasts.size();
        for (int i = outsideSeen; i < outside.size(); i++) sb.append("-- to another app: ").append(outside.get(i)).append('\n');
        outsideSeen = outside.size();
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        boolean worth = (name != null && !name.startsWith("action_") && !v.getClass().getName().startsWith("com.android.internal"))
                || (text != null && !text.isEmpty());
        if (worth) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null) sb.append(" \"").append(text).append('"');
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) sb.append(" [image]");
            if (v instanceof ViewPager) sb.append(" [page ").append(((ViewPager) v).getCurrentItem()).append(']');
            if (v.isSelected()) sb.append(" [selected]");
            if (!v.isEnabled()) sb.append(" [disabled]");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), worth ? depth + 1 : depth, sb);
        }
    }
}
