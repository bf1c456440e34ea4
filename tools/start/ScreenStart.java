package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tv.core.CoreApplication;
import com.zalriria.android.tvtaoshop.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts one screen with Robolectric as Android's host; not a test (README, "Start"). Uses the
 * gateway that the setting config_gateway_url points at, or starts the stand-in on its port when
 * nothing answers there; opens the activity start.screen with the intent extras start.extras
 * ("key=value ..."), lets its requests finish, then presses the keys start.keys (UP, DOWN, LEFT,
 * RIGHT, CENTER, ENTER, BACK) one by one as a remote does. After opening and after each key it
 * prints the texts on screen in view order ("*" the focused view, "+" the texts inside it), the
 * toasts and started intents, and writes target/screens/SCREEN-STEP.png. JUnit only hands the run
 * to Robolectric's sandbox. With start.signin=true the user is first signed in through the app's
 * own sign-in, as a TV account is before a shop opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenStart {

    public static void main(String[] args) {
        List<Failure> failures = new JUnitCore().run(ScreenStart.class).getFailures();
        for (Failure failure : failures) {
            System.err.println(failure.getTrace());
        }
        // Exit code 1 when the run failed.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.config_gateway_url));
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            System.out.println("gateway " + url);
        } catch (IOException e) {
            System.out.println("gateway stand-in started: " + new GatewayServer(url.getPort()).start().getUrl());
        }
        String screen = System.getProperty("start.screen", "");
        Intent intent = new Intent();
        // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c". Every extra is a
        // String, and entries without "=" are dropped.
        for (String extra : System.getProperty("start.extras", "").trim().split("\\s+")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Class<? extends Activity> type = Class.forName(screen.contains(".") ? screen
                : "com.yunos.tvtaobao.goodlist.activity." + screen).asSubclass(Activity.class);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        if (Boolean.getBoolean("start.signin")) {
            CoreApplication.getLoginHelper(CoreApplication.getApplication())
                    .startYunosAccountActivity(Robolectric.buildActivity(Activity.class).get(), false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives the window focus so the first view can take focus, as on a device.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        String name = type.getSimpleName();
        show(activity, name + "-0", "opened " + name + " " + intent.getExtras());
        int step = 0;
        for (String key : System.getProperty("start.keys", "").trim().split("\\s+")) {
            // The empty property splits to one empty string. Keys left after the activity finishes
            // are skipped without output.
            if (key.isEmpty() || activity.isFinishing()) {
                continue;
            }
            // "UP" becomes KEYCODE_DPAD_UP and "CENTER" becomes KEYCODE_DPAD_CENTER. "ENTER" and
            // "BACK" fall back to KEYCODE_ENTER and KEYCODE_BACK.
            int code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.toUpperCase());
            code = code != KeyEvent.KEYCODE_UNKNOWN ? code : KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase());
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                throw new IllegalArgumentException("unknown key " + key);
            }
            List<View> roots = roots();
            View top = roots.get(roots.size() - 1);
            for (View root : roots) {
                // The window manager's part: the top window (a dialog over the page) has the focus.
                if (root.hasWindowFocus() != (root == top)) {
                    ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(root == top);
                }
            }
            long now = SystemClock.uptimeMillis();
            top.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            top.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            show(activity, name + "-" + ++step, "key " + key);
        }
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(root));
        }
        return roots;
    }

    /**
     * Runs the main looper and its clock until nothing came from other threads and the texts stayed
     * the same for half a second (at most 20 s), then prints the screen and writes its picture.
     */
    private static void show(Activity activity, String picture, String title) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String texts = "";
        // Only a toast shown during this step is printed, and of several only the latest.
        int toasts = ShadowToast.shownToastCount();
        // A round sleeps 50 ms, so 10 quiet rounds take 0.5 s and 400 tries cap the wait at 20 s.
        // Each round also advances the looper clock by 100 ms.
        for (int quiet = 0, tries = 0; quiet < 10 && tries < 400; tries++) {
            // Real time for background threads to post their results; the looper clock alone does
            // not move them.
            Thread.sleep(50);
            // Read before idleFor: a message that is pending here was posted since the last round,
            // for example by a network thread. Read after idleFor, the looper would always look
            // idle.
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(100));
            StringBuilder now = new StringBuilder();
            List<View> roots = roots();
            // Focus is looked up in the top window only, the one given window focus.
            View focus = roots.get(roots.size() - 1).findFocus();
            for (View root : roots) {
                texts(root, focus, false, now);
            }
            // A round counts as quiet only when nothing was pending and the texts match the
            // previous round; any change starts the count again.
            quiet = !busy && now.toString().equals(texts) ? quiet + 1 : 0;
            texts = now.toString();
        }
        System.out.println("== " + title + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(texts);
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each call takes the intent off the queue, so every started activity is printed once.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.toUri(0));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            canvas.save();
            // Windows smaller than the page, such as dialogs, are drawn centred over it.
            canvas.translate((window.getWidth() - root.getWidth()) / 2f, (window.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + picture + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private static void texts(View view, View focus, boolean inFocus, StringBuilder out) {
        // Skips views that are hidden or clipped entirely out of their window.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Stays true for every descendant of the focused view, which marks them "+".
        inFocus |= view == focus;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        if (view == focus || text.length() > 0) {
            out.append(view == focus ? "* " : inFocus ? "+ " : "  ").append(name(view))
                    .append(text.length() > 0 ? ": " + text.toString().replace('\n', ' ') : "")
                    .append(view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), focus, inFocus, out);
            }
        }
    }

    private static String name(View view) {
        // Ids from resources carry a package byte in the top 8 bits, while View.generateViewId
        // values stay below 0x01000000 and have no entry name, so those views show their class
        // name instead.
        boolean resource = view.getId() != View.NO_ID && view.getId() >>> 24 != 0;
        return resource ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
