/*
 * Starts the app as Android would and writes two PNG snapshots, one before and one after the
 * floating dot is tapped. The switch only asks for TouchService, so the test starts that service
 * from the captured intent. Storing it in the inherited service field lets the base class destroy
 * it after the run.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.phonetouch.virtualhome.special.assistivetouch.service.TouchService;

/**
 * The start (README: mvn -q test -Dtest=RunApp), not part of the test run: launches the app as
 * Android does, turns the floating button on, taps the dot and writes pictures of the main screen
 * and of the opened panel into target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends TouchTestBase {

    @Test
    public void run() throws IOException {
        // Granted before launch, so any overlay-permission check the app makes during startup or
        // the switch click passes.
        ShadowSettings.setCanDrawOverlays(true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().visible().get();
        activity.findViewById(R.id.swFloating).performClick();
        // Robolectric only records the start request, so the service is created and started by
        // hand from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(TouchService.class, started).create().startCommand(0, 1);
        idle();
        picture(activity.getWindow().getDecorView(), "main-screen.png");
        tapDot();
        picture(overlay("PanelView"), "panel.png");
    }

    /**
     * Draws at the view's current size, so the view must already be laid out: a width or height of
     * 0 makes createBitmap throw.
     */
    private static void picture(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path so the run output shows where each image was written.
        System.out.println(file);
    }
}
