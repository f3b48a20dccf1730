package com.solvolia.ndsble.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolia.ndsble.activity.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what Android does between the app's screens: binds BluetoothLeService for
 * every screen, starts the activity that a screen asks for, and hands back its result when it
 * finishes. The start command (StartApp) and the tests share it.
 */
public class Screens {

    public final Application app;
    public final BluetoothLeService service;
    private final ArrayDeque<Screen> stack = new ArrayDeque<>();

    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
    }

    public Screens() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent(app, BluetoothLeService.class)));
    }

    //  The first screen, as the launcher starts it
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        screen.requestCode = -1;
        stack.push(screen);
        idle();
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    //  Opens the screen that the top one asked for, if it asked; returns the top screen
    public Activity next() {
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
        if (asked == null || asked.intent.getComponent() == null) {
            return top();
        }
        stack.peek().controller.pause().stop();
        Screen screen = new Screen();
        try {
            screen.controller = Robolectric.buildActivity(
                    Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screen.requestCode = asked.requestCode;
        stack.push(screen);
        idle();
        return top();
    }

    //  Closes the top screen (once it has finished), hands its result to the one below, which comes back
    public Activity back() {
        idle();
        Screen closed = stack.pop();
        ShadowActivity shadow = shadowOf(closed.controller.get());
        closed.controller.pause().stop().destroy();
        if (!stack.isEmpty()) {
            if (closed.requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(closed.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.peek().controller.restart().resume();
        }
        idle();
        return top();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    //  Lets the main looper, OkHttp's threads and timers run until the condition holds (or the time is up)
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    //  Every text shown on the screen, its dialog included, in layout order
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    //  Draws the screen into a PNG
    public static void png(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
