/*
 * Gives chart screens a shared Save menu item and a routine that draws any view into a PNG.
 * onCreateOptionsMenu adds the item with id 1, onOptionsItemSelected routes it to the subclass's
 * saveChart, and that usually calls saveView, which reports the outcome in a toast.
 */
package chartsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Base for chart screens: shared typefaces and a "Save" menu item that stores the chart as PNG. */
public abstract class ChartBaseActivity extends AppCompatActivity {

    private static final int MENU_SAVE = 1;

    protected Typeface legendTypeface = Typeface.DEFAULT;
    protected Typeface axisTypeface = Typeface.DEFAULT;

    /** Saves the chart, usually through {@link #saveView(View, String)}. */
    protected abstract void saveChart();

    /** Draws the view into a PNG named name + ".png" in the app's pictures folder. */
    protected void saveView(View view, String name) {
        // A view not yet laid out reports width 0, so the measured size is used instead, floored
        // at 1 because Bitmap.createBitmap rejects a zero size.
        int width = view.getWidth() > 0 ? view.getWidth() : Math.max(1, view.getMeasuredWidth());
        int height = view.getHeight() > 0 ? view.getHeight() : Math.max(1, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
        // A failure to open or write the file, such as a directory already standing at that path,
        // ends in the failure toast rather than an exception.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, "Save");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            saveChart();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
