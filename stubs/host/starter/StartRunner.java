// The start command's runner (host only, test class path): starts the stub server, then the app under Robolectric
// from the manifest's launcher activity, and drives it by steps, printing each screen and writing it as a PNG.
package starter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * Start command: {@code stubs/start.sh STEPS_FILE [OUT_DIR]} runs {@link #run()} with -Dsteps and -Dout.
 * Tests: {@code StartRunner.Session s = StartRunner.launch(null); s.run(List.of("key KEYCODE_DPAD_DOWN"));}
 * after {@link #startServer()} in their {@code @BeforeClass} (so that MyApp starts with the server setting).
 * Steps, one a line ('#' starts a comment): key KEYCODE_NAME | click ID_NAME | type ID_NAME TEXT | wait MS | back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartRunner.TV)
public class StartRunner {
    /** The device: a 1080p television (960 x 540 dp at xhdpi). */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";
    /** The Java system property that points every server address of the app at the stub server. */
    public static final String SERVER_PROPERTY = "cloudtv.server";

    /** Real time that a step waits at most for the app's background threads; for sleeping ones. */
    private static final long SETTLE_MS = 3000;
    private static final long SLEEP_MS = 500;

    /** Starts the stub server on stubs/data (once) and points the server property at it. */
    @BeforeClass
    public static void startServer() throws IOException {
        System.setProperty(SERVER_PROPERTY, StubServer.start(Paths.get("stubs", "data")));
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        String out = System.getProperty("out", "");
        File outDir = out.isEmpty() ? null : new File(out);
        if (steps.isEmpty()) {
            launch(outDir);
        } else {
            runSteps(new File(steps), outDir);
        }
    }

    /** Starts the app from the manifest's launcher activity; screens go to outDir as PNG files (none when null). */
    public static Session launch(File outDir) throws IOException {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        }
        if (intent == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        return launch(intent, outDir);
    }

    /** Starts the app from the given activity intent (a deep link, for instance). */
    public static Session launch(Intent intent, File outDir) throws IOException {
        startServer();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Session s = new Session(outDir);
        s.start(intent, -1);
        s.settleAll(SETTLE_MS, SLEEP_MS);
        s.show("start");
        return s;
    }

    /** Runs a steps file from a new start of the app; returns the session. */
    public static Session runSteps(File steps, File outDir) throws IOException {
        Session s = launch(outDir);
        s.run(Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8));
        return s;
    }

    /** One run of the app: its activity stack, services and screens. */
    public static final class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<Entry> stack = new ArrayList<>();
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private final Set<Thread> hostThreads = Thread.getAllStackTraces().keySet();
        private final File outDir;
        private int shots;
        private int toasts = ShadowToast.shownToastCount();
        private String screen = "";

        Session(File outDir) {
            this.outDir = outDir;
            if (outDir != null) {
                outDir.mkdirs();
            }
        }

        /** Runs each step (blank lines and '#' comments skipped), printing the screen after each. */
        public void run(List<String> steps) {
            for (String line : steps) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    step(line);
                }
            }
        }

        /** Runs one step and returns the screen text that it printed. */
        public String step(String line) {
            String[] w = line.trim().split("\\s+", 3);
            if (stack.isEmpty()) {
                throw new IllegalStateException("the app is closed: " + line);
            }
            switch (w[0]) {
                case "key":
                    key(keyCode(w[1]));
                    break;
                case "back":
                    if (!key(KeyEvent.KEYCODE_BACK)) {
                        top().onBackPressed();
                    }
                    break;
                case "click":
                    click(find(w[1]));
                    break;
                case "type":
                    View v = find(w[1]);
                    if (!(v instanceof EditText)) {
                        throw new IllegalArgumentException(w[1] + " is no EditText");
                    }
                    ((EditText) v).setText(w.length > 2 ? w[2] : "");
                    break;
                case "wait":
                    advance(Long.parseLong(w[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settleAll(SETTLE_MS, SLEEP_MS);
            return show(line);
        }

        /** The foreground activity (null once the app is closed). */
        public Activity activity() {
            return stack.isEmpty() ? null : top();
        }

        /** The visible texts of the foreground windows, as printed (one "[id] text" a line). */
        public String screen() {
            return screen;
        }

        // ---- activities and services, as the system runs them ----

        /** An activity of the stack and its lifecycle state, moved as the system moves it. */
        private static final class Entry {
            final ActivityController<? extends Activity> controller;
            final Intent intent;
            final int requestCode;
            final Activity caller;
            boolean started;
            boolean resumed;
            ShadowActivity.PermissionsRequest asked;

            Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
                this.controller = controller;
                this.intent = intent;
                this.requestCode = requestCode;
                this.caller = caller;
            }

            void resume() {
                if (!started) {
                    controller.restart();
                    started = true;
                }
                if (!resumed) {
                    controller.resume().topActivityResumed(true).windowFocusChanged(true);
                    resumed = true;
                }
            }

            void pause() {
                if (resumed) {
                    controller.pause();
                    resumed = false;
                }
            }

            void stop() {
                pause();
                if (started) {
                    controller.stop();
                    started = false;
                }
            }

            void destroy() {
                stop();
                controller.destroy();
            }
        }

        private Activity top() {
            return stack.get(stack.size() - 1).controller.get();
        }

        void start(Intent intent, int requestCode) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo info = ri == null ? null : ri.activityInfo;
            // An intent that resolves to no activity of this package is only printed and dropped
            // here, unlike Android, which would start the other app's activity or throw
            // ActivityNotFoundException when nothing resolves. Permission-request intents are
            // dropped without a note.
            if (info == null || !app.getPackageName().equals(info.packageName)) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    System.out.println("(outside the app, not started: " + intent + ")");
                }
                return;
            }
            int flags = intent.getFlags();
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass().getName().equals(info.name)) {
                    at = i;
                }
            }
            // All activities share this one stack. singleTask and singleInstance only clear the
            // entries above an earlier instance and reuse it, unlike Android, which can hold them
            // in another task and gives a singleInstance activity a task of its own.
            boolean reuse = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
            if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
                while (stack.size() > at + (reuse ? 1 : 0)) {
                    stack.remove(stack.size() - 1).destroy();
                }
            }
            if (reuse && at >= 0 && at == stack.size() - 1) {
                Entry e = stack.get(at);
                e.pause();
                e.controller.newIntent(intent);
                e.resume();
                return;
            }
            Activity caller = stack.isEmpty() ? null : top();
            if (caller != null) {
                stack.get(stack.size() - 1).pause();
            }
            Intent explicit = new Intent(intent).setComponent(new ComponentName(info.packageName, info.name));
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), explicit);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("activity class not built: " + info.name, e);
            }
            Entry e = new Entry(c, intent, requestCode, caller);
            stack.add(e);
            c.create();
            if (!c.get().isFinishing()) {
                c.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
                e.started = true;
                e.resumed = true;
            }
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                while (stack.size() > 1) {
                    stack.remove(0).destroy();
                }
            } else if (caller != null && e.started) {
                stack.get(stack.size() - 2).stop();
            }
        }

        /** Starts what the app asked the system for (activities, services), ends finished activities; true if any. */
        private boolean hostWork() {
            boolean did = false;
            Intent si;
            while ((si = shadowOf(app).getNextStartedService()) != null) {
                startService(si);
                did = true;
            }
            ShadowActivity.IntentForResult r;
            while (!stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                start(r.intent, r.requestCode);
                did = true;
            }
            for (Entry e : new ArrayList<>(stack)) {
                ShadowActivity.PermissionsRequest p = shadowOf(e.controller.get()).getLastRequestedPermission();
                if (p != null && p != e.asked) {
                    e.asked = p;
                    answer(e, p);
                    did = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (!e.controller.get().isFinishing()) {
                    continue;
                }
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                finish(e, wasTop);
                did = true;
            }
            return did;
        }

        /** The system's permission prompt, answered as a user who allows each permission. */
        private void answer(Entry e, ShadowActivity.PermissionsRequest p) {
            System.out.println("(permission prompt: " + String.join(", ", p.requestedPermissions) + " -> allowed)");
            // Every requested permission is granted with no prompt, unlike Android, which shows a
            // dialog where the user may deny. The all-zero result array is
            // PackageManager.PERMISSION_GRANTED for each permission.
            shadowOf(app).grantPermissions(p.requestedPermissions);
            boolean shown = e.resumed;
            e.pause();
            e.controller.get().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
            if (shown) {
                e.resume();
            }
        }

        private void finish(Entry e, boolean wasTop) {
            e.pause();
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (e.requestCode >= 0 && e.caller == below.controller.get()) {
                    ShadowActivity sa = shadowOf(e.controller.get());
                    shadowOf(e.caller).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
                }
                below.resume();
            }
            e.destroy();
        }

        private void startService(Intent intent) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
                System.out.println("(outside the app, not started: " + intent + ")");
                return;
            }
            ServiceController<? extends Service> c = services.get(ri.serviceInfo.name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("service class not built: " + ri.serviceInfo.name, e);
                }
                services.put(ri.serviceInfo.name, c);
            }
            // The start id passed is the count of distinct services built so far, so starting the
            // same service again repeats its id. On Android each onStartCommand gets a new,
            // increasing start id.
            c.withIntent(intent).startCommand(0, services.size());
        }

        // ---- time and threads ----

        private static ShadowLooper main() {
            return shadowOf(Looper.getMainLooper());
        }

        /**
         * Runs the main looper and lets the app's background threads finish, at most limitMs of real time; a thread
         * that sleeps counts as working for sleepMs (app threads may poll forever).
         */
        private void settle(long limitMs, long sleepMs) {
            long start = System.currentTimeMillis();
            int quiet = 0;
            while (quiet < 2 && System.currentTimeMillis() - start < limitMs) {
                main().idle();
                quiet = busy(System.currentTimeMillis() - start < sleepMs) ? 0 : quiet + 1;
                if (quiet < 2) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            main().idle();
        }

        /** A thread of the app runs (or sleeps); the host's threads (JVM, Robolectric, test runner, stub server) aside. */
        private boolean busy(boolean sleepers) {
            if (!main().isIdle()) {
                return true;
            }
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                Thread th = t.getKey();
                StackTraceElement[] st = t.getValue();
                if (th == Thread.currentThread() || hostThreads.contains(th) || st.length == 0 || isServer(st)) {
                    continue;
                }
                if (th.getState() == Thread.State.RUNNABLE || th.getState() == Thread.State.BLOCKED
                        || sleepers && st[0].getClassName().equals(Thread.class.getName()) && st[0].getMethodName().startsWith("sleep")) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isServer(StackTraceElement[] st) {
            for (StackTraceElement e : st) {
                if (e.getClassName().startsWith("stubserver.") || e.getClassName().startsWith("sun.net.httpserver.")) {
                    return true;
                }
            }
            return false;
        }

        /** Host work until nothing more starts or ends. */
        void settleAll(long limitMs, long sleepMs) {
            for (int i = 0; i < 50; i++) {
                settle(limitMs, sleepMs);
                // After a kill, each stack entry still runs its pause, stop and destroy callbacks
                // here, unlike Android, where a killed process gets no lifecycle callbacks.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    while (!stack.isEmpty()) {
                        stack.remove(stack.size() - 1).destroy();
                    }
                }
                if (!hostWork()) {
                    return;
                }
            }
        }

        /** Advances the main clock by ms in slices, letting the background threads answer between them. */
        private void advance(long ms) {
            long left = ms;
            while (left > 0) {
                long slice = Math.min(left, 100);
                // Robolectric's paused main clock moves only here, in 100 ms slices. Outside wait
                // steps, delayed messages stay queued, unlike a device, where uptime keeps
                // running.
                main().idleFor(Duration.ofMillis(slice));
                left -= slice;
                settleAll(1000, 0);
            }
        }

        // ---- input ----

        private static int keyCode(String name) {
            String n = name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name;
            try {
                return KeyEvent.class.getField(n).getInt(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such key: " + name);
            }
        }

        /** Presses and releases a key in the focused window, moving the focus as the system does; true if handled. */
        private boolean key(int code) {
            View root = focusedWindow();
            long t = SystemClock.uptimeMillis();
            KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0);
            boolean handled = root.dispatchKeyEvent(down);
            int dir = direction(code);
            if (!handled && dir != 0) {
                handled = moveFocus(root, dir);
            }
            main().idle();
            return root.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0)) || handled;
        }

        private static int direction(int code) {
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP: return View.FOCUS_UP;
                case KeyEvent.KEYCODE_DPAD_DOWN: return View.FOCUS_DOWN;
                case KeyEvent.KEYCODE_DPAD_LEFT: return View.FOCUS_LEFT;
                case KeyEvent.KEYCODE_DPAD_RIGHT: return View.FOCUS_RIGHT;
                case KeyEvent.KEYCODE_TAB: return View.FOCUS_FORWARD;
                default: return 0;
            }
        }

        /** ViewRootImpl's focus navigation for an unhandled arrow key. */
        private static boolean moveFocus(View root, int dir) {
            View focused = root.findFocus();
            if (focused == null) {
                return root.restoreDefaultFocus();
            }
            View next = focused.focusSearch(dir);
            if (next != null && next != focused && root instanceof ViewGroup) {
                Rect r = new Rect();
                focused.getFocusedRect(r);
                ((ViewGroup) root).offsetDescendantRectToMyCoords(focused, r);
                ((ViewGroup) root).offsetRectIntoDescendantCoords(next, r);
                if (next.requestFocus(dir, r)) {
                    return true;
                }
            }
            return root instanceof ViewGroup && ((ViewGroup) root).dispatchUnhandledMove(focused, dir);
        }

        private void click(View v) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            } else {
                v.performClick();
            }
        }

        /** The shown view with that id name in the foreground windows, the top window first. */
        private View find(String idName) {
            int id = idOf(idName);
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) {
                View v = findShown(ws.get(i), id);
                if (v != null) {
                    return v;
                }
                if (modal(ws.get(i))) {
                    break;
                }
            }
            throw new IllegalArgumentException("no view shown with id " + idName + " in the foreground window");
        }

        private int idOf(String idName) {
            String n = idName.startsWith("android:") ? idName.substring(8) : idName;
            String pkg = idName.startsWith("android:") ? "android" : app.getPackageName();
            int id = app.getResources().getIdentifier(n, "id", pkg);
            if (id == 0 && !idName.startsWith("android:")) {
                id = app.getResources().getIdentifier(n, "id", "android");
            }
            if (id == 0) {
                throw new IllegalArgumentException("no id named " + idName);
            }
            return id;
        }

        private static View findShown(View v, int id) {
            if (!v.isShown()) {
                return null;
            }
            if (v.getId() == id) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = findShown(g.getChildAt(i), id);
                    if (f != null) {
                        return f;
                    }
                }
            }
            return null;
        }

        // ---- windows and screens ----

        /** The root views of the foreground activity's windows (its own, dialogs, popups) and the app's overlays, bottom first. */
        private List<View> windows() {
            List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            List<View> ws = new ArrayList<>();
            Activity fg = activity();
            for (View v : new ArrayList<>(all)) {
                Activity owner = owner(v);
                if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE && (owner == fg || owner == null)) {
                    ws.add(v);
                }
            }
            return ws;
        }

        private View focusedWindow() {
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) {
                if ((flags(ws.get(i)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    return ws.get(i);
                }
            }
            return top().getWindow().getDecorView();
        }

        /** A window that takes the touches meant for the windows below it (a dialog, unless its flags say otherwise). */
        private static boolean modal(View root) {
            return (flags(root) & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0;
        }

        private static int flags(View root) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).flags : 0;
        }

        /** The activity whose window, dialog or popup this root view is (null for the app's own overlays). */
        private static Activity owner(View root) {
            Object cb = callback(root);
            if (cb instanceof Activity) {
                return (Activity) cb;
            }
            Context c = cb instanceof Dialog ? ((Dialog) cb).getContext() : root.getContext();
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        private static Object callback(View root) {
            Object w = ReflectionHelpers.hasField(root.getClass(), "mWindow") ? ReflectionHelpers.getField(root, "mWindow") : null;
            return w instanceof Window ? ((Window) w).getCallback() : null;
        }

        private static String kind(View root) {
            Object cb = callback(root);
            return cb instanceof Activity ? "activity" : (cb != null ? cb.getClass() : root.getClass()).getSimpleName();
        }

        /** Prints the foreground activity, the visible texts and the latest new toast; writes the PNG. */
        String show(String step) {
            StringBuilder sb = new StringBuilder();
            if (stack.isEmpty()) {
                sb.append("(the app is closed)\n");
            } else {
                sb.append("activity: ").append(top().getClass().getName());
                for (int i = stack.size() - 2; i >= 0; i--) {
                    sb.append(i == stack.size() - 2 ? "   (over " : " < ").append(stack.get(i).controller.get().getClass().getSimpleName());
                }
                sb.append(stack.size() > 1 ? ")\n" : "\n");
                View focus = null;
                for (View w : windows()) {
                    sb.append("-- ").append(kind(w)).append('\n');
                    texts(w, sb, true);
                    if (w.findFocus() != null) {
                        focus = w.findFocus();
                    }
                }
                if (focus != null) {
                    sb.append("focus: ").append(describe(focus)).append('\n');
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                String text = ShadowToast.getTextOfLatestToast();
                View view = ShadowToast.getLatestToast().getView();
                if (text == null && view != null) {
                    StringBuilder t = new StringBuilder();
                    texts(view, t, false);
                    text = t.toString().trim().replaceAll("\\s*\n\\s*", " | ");
                }
                sb.append("toast: ").append(text).append('\n');
            }
            screen = sb.toString();
            String png = stack.isEmpty() ? null : png();
            System.out.println("=== " + step + (png != null ? "   [" + png + "]" : "") + "\n" + screen);
            return screen;
        }

        private void texts(View v, StringBuilder sb, boolean shown) {
            if (shown ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(v.isFocused() ? " >" : "  ").append(idName(v))
                        .append(((TextView) v).getText().toString().replace('\n', '|')).append('\n');
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    texts(g.getChildAt(i), sb, shown);
                }
            }
        }

        private String describe(View v) {
            return idName(v) + v.getClass().getSimpleName();
        }

        private static String idName(View v) {
            if (v.getId() == View.NO_ID) {
                return "";
            }
            try {
                String pkg = v.getResources().getResourcePackageName(v.getId());
                String n = v.getResources().getResourceEntryName(v.getId());
                return "[" + ("android".equals(pkg) ? "android:" : "") + n + "] ";
            } catch (RuntimeException e) {
                return "[#" + Integer.toHexString(v.getId()) + "] ";
            }
        }

        /** Draws the foreground windows into one bitmap, as the screen shows them; returns the file's path. */
        private String png() {
            if (outDir == null || !ShadowView.useRealGraphics()) {
                return null;
            }
            View base = top().getWindow().getDecorView();
            int width = base.getWidth();
            int height = base.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(0xff000000);
            Rect screenRect = new Rect(0, 0, width, height);
            for (View w : windows()) {
                Rect at = new Rect(0, 0, w.getWidth(), w.getHeight());
                if (w != base && w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                    if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
                    }
                    int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
                    Gravity.apply(gravity, w.getWidth(), w.getHeight(), screenRect, lp.x, lp.y, at);
                }
                if (w.isLayoutRequested()) {
                    // the layout pass of the next frame, which the paused clock has not reached
                    w.measure(View.MeasureSpec.makeMeasureSpec(w.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(w.getHeight(), View.MeasureSpec.EXACTLY));
                    w.layout(w.getLeft(), w.getTop(), w.getRight(), w.getBottom());
                }
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            File f = new File(outDir, String.format("%03d.png", shots++));
            try (OutputStream o = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return f.getPath();
        }
    }
}
