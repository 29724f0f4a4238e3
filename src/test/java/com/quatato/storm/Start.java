package com.quatato.storm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as its host: the manifest's launcher activity
 * on a device with location permissions, a fix, an accelerometer and a magnetometer. It follows an
 * activity that starts another and finishes, lets the screen settle, writes target/start.png and
 * prints the visible texts. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Device.give(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = Device.start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (activity.isFinishing() && next != null) {
            activity = Device.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + " (target/start.png):");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
