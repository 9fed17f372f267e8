/*
 * Prints a text snapshot of MainActivity after a full Robolectric setup: the selected and previous
 * day headings with their weight and calorie texts, the two ideal values, and then the screens
 * started on launch in the order they were opened.
 */
package com.galmelin.sizematters;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: launches MainActivity under Robolectric, the app's host here, and prints what
 * the main screen shows and which screens it opened. Run it with
 * mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Casts the found view to TextView, so the id must name a TextView present in the layout.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Size Matters main screen");
        System.out.println(text(main, R.id.tv_selected_day_heading) + ": weight "
                + text(main, R.id.tv_weight_selected_day) + ", calories "
                + text(main, R.id.tv_calories_selected_day));
        System.out.println(text(main, R.id.tv_previous_day_heading) + ": weight "
                + text(main, R.id.tv_weight_previous_day) + ", calories "
                + text(main, R.id.tv_calories_previous_day));
        System.out.println("Ideal weight: " + text(main, R.id.tv_weight_ideal)
                + ", ideal calories: " + text(main, R.id.tv_calories_ideal));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the last started screen first.
        java.util.LinkedList<String> opened = new java.util.LinkedList<>();
        Intent intent;
        // Each call removes the intent it returns, so the loop empties the queue; addFirst
        // restores launch order, such as .SettingsActivity before .SubscribeActivity on a first
        // run.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            opened.addFirst(intent.getComponent().getShortClassName());
        }
        System.out.println("Opened: " + String.join(", ", opened));
    }
}
