/*
 * Robolectric test that starts the server and builds the splash activity, then advances the main
 * looper 500 ms. It builds the desktop from the splash's next started intent and pumps the looper
 * for about two seconds. It then prints the visible, non-empty texts of the title, the content and
 * both menus, opening each menu first.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The start: Robolectric stands in for the Android host. This starts the stand-in server, launches
 * the manifest's launcher activity, lets the splash open the desktop, and prints what the desktop
 * shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class, next).setup().get();
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + desktop.getClass().getSimpleName());
        print("title", desktop.findViewById(R.id.title_text));
        print("search form", desktop.findViewById(R.id.content));
        desktop.toggle();
        print("left menu", desktop.findViewById(R.id.menu));
        desktop.showSecondaryMenu();
        print("right menu", desktop.findViewById(R.id.right_menu));
        StandInServer.stop();
    }

    private static void print(String part, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("-- " + part + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
