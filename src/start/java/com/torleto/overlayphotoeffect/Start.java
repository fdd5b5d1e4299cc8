package com.torleto.overlayphotoeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appserver.AppServer;

/**
 * The program's start. Robolectric is its host: this launches the manifest's launcher activity
 * with the stand-in service from stubs/ running, then does what the system property "steps" says,
 * as a user would, and saves each screen as target/screen-N.png. Run:
 * mvn -q test -Dtest=Start -Dsteps="pick:src/test/resources/photo.png row:overlay_list:3"
 * Steps, split by spaces (an underscore in a text is a space):
 * pick:FILE or pick:cancel   answer the system's photo picker after tapping "Pick photo"
 * tap:ID                     tap the view with that id (in the dialog on top, else the screen)
 * row:ID:N                   tap row N of the list with that id
 * type:ID:TEXT               type TEXT into that field
 * slide:ID:N                 move that slider to N
 * ok, cancel                 press the dialog's button
 * wheel:X,Y                  touch the colour wheel at X,Y, fractions of its size
 * drag:X1,Y1,X2,Y2           move one finger on the editor's picture
 * rotate:X,Y,X1,Y1,X2,Y2     hold X,Y and turn a second finger from X1,Y1 to X2,Y2
 * pinch:X,Y,D1,D2            two fingers D1 apart about X,Y; the right one moves till D2 apart
 * hold:X,Y                   long press
 * back                       leave the editor
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    ActivityController<? extends Activity> picker, editor;
    public Activity screen;
    /** What the last step started outside the app, such as the store page. */
    public Intent started;
    boolean saveScreens;
    int shots;

    @Test
    public void run() throws Exception {
        saveScreens = true;
        open();
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                step(step);
            }
        }
    }

    public void open() throws Exception {
        AppServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        picker = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup();
        screen = picker.get();
        settle();
    }

    public void step(String step) throws Exception {
        System.out.println("step " + step);
        String[] a = step.split(":", 3);
        float[] n = a[0].matches("row|slide|wheel|drag|rotate|pinch|hold") ? numbers(a[a.length - 1]) : null;
        switch (a[0]) {
            case "pick":
                view("pick_photo").performClick();
                Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
                shadowOf(screen).getNextStartedActivity();
                boolean cancel = a[1].equals("cancel");
                shadowOf(screen).receiveResult(request, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        cancel ? null : new Intent().setData(Uri.fromFile(new File(a[1]))));
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    editor = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
                    screen = editor.get();
                }
                break;
            case "tap":
                view(a[1]).performClick();
                break;
            case "row":
                RecyclerView list = (RecyclerView) view(a[1]);
                list.scrollToPosition((int) n[0]);
                idle();
                clickable(list.findViewHolderForAdapterPosition((int) n[0]).itemView).performClick();
                break;
            case "type":
                ((EditText) view(a[1])).setText(a[2].replace('_', ' '));
                break;
            case "slide":
                ((SeekBar) view(a[1])).setProgress((int) n[0]);
                break;
            case "ok":
            case "cancel":
                dialog().findViewById(a[0].equals("ok") ? android.R.id.button1 : android.R.id.button2).performClick();
                break;
            case "wheel":
                View wheel = find(dialog().getWindow().getDecorView(), ColorPickerView.class, false);
                touch(wheel, MotionEvent.ACTION_DOWN, n[0] * wheel.getWidth(), n[1] * wheel.getHeight());
                touch(wheel, MotionEvent.ACTION_UP, n[0] * wheel.getWidth(), n[1] * wheel.getHeight());
                break;
            case "drag":
                View edit = view("edit_view");
                touch(edit, MotionEvent.ACTION_DOWN, n[0], n[1]);
                for (int i = 1; i <= 4; i++) {
                    touch(edit, MotionEvent.ACTION_MOVE, n[0] + (n[2] - n[0]) * i / 4, n[1] + (n[3] - n[1]) * i / 4);
                }
                touch(edit, MotionEvent.ACTION_UP, n[2], n[3]);
                break;
            case "rotate":
                twoFingers(n[0], n[1], n[2], n[3], n[4], n[5]);
                break;
            case "pinch":
                twoFingers(n[0] - n[2] / 2, n[1], n[0] + n[2] / 2, n[1], n[0] - n[2] / 2 + n[3], n[1]);
                break;
            case "hold":
                touch(view("edit_view"), MotionEvent.ACTION_DOWN, n[0], n[1]);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                touch(view("edit_view"), MotionEvent.ACTION_UP, n[0], n[1]);
                break;
            case "back":
                editor.pause().stop().destroy();
                screen = picker.get();
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
        settle();
        started = shadowOf(screen).getNextStartedActivity();
        if (started != null) {
            System.out.println("started " + started);
        }
    }

    /** The first finger holds (x, y); the second goes down at (x1, y1) and moves to (x2, y2). */
    void twoFingers(float x, float y, float x1, float y1, float x2, float y2) {
        View edit = view("edit_view");
        touch(edit, MotionEvent.ACTION_DOWN, x, y);
        touch(edit, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x1, y1);
        for (int i = 1; i <= 4; i++) {
            touch(edit, MotionEvent.ACTION_MOVE, x, y, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(edit, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x2, y2);
        touch(edit, MotionEvent.ACTION_UP, x, y);
    }

    /** Sends one event with a pointer at each (x, y) pair to the view. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    static float[] numbers(String text) {
        String[] parts = text.split(",");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i]);
        }
        return numbers;
    }

    /** The dialog on top, or null. */
    public Dialog dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            top = dialog.isShowing() ? dialog : top;
        }
        return top;
    }

    /** The view with that id name: in the dialog on top, else on the screen. */
    public View view(String id) {
        int resId = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(resId) : null;
        return view != null ? view : screen.findViewById(resId);
    }

    static View clickable(View view) {
        return view.isClickable() || !(view instanceof ViewGroup) ? view
                : find(view, View.class, true);
    }

    static View find(View view, Class<?> type, boolean clickable) {
        if (type.isInstance(view) && (!clickable || view.isClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the screen, the network and the image loads finish. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Waits as idle does and draws the screen; saves it when started as the program. */
    void settle() throws IOException, InterruptedException {
        idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        if (saveScreens) {
            File file = new File("target/screen-" + shots++ + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + file);
        }
    }
}
