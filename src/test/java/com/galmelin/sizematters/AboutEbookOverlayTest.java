/*
 * Robolectric tests for the About and e-book screens reached from MainActivity's menu, and for the
 * alpha and colour results ElevationOverlay gives, both from a themed activity and from explicit
 * constructor arguments. openFromMenu drives the real menu, so each screen is started with the
 * intent MainActivity builds.
 */
package com.galmelin.sizematters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.color.ElevationOverlay;

@RunWith(RobolectricTestRunner.class)
public class AboutEbookOverlayTest {
    private static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, TINT = 0xFF3F51B5;

    /**
     * Asserts that the menu click is handled and that the next started intent names the expected
     * class before building that activity from the intent.
     */
    private static <T extends Activity> T openFromMenu(int menuId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(menuId));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void aboutShowsTextAndOkCloses() {
        AboutActivity a = openFromMenu(R.id.menu_about, AboutActivity.class);
        ViewGroup content = a.findViewById(android.R.id.content);
        // Relies on the layout's root holding the text view as its first child.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.isShown());
        assertEquals(a.getString(R.string.about_text), text.getText().toString());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.bt_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ebookLoadsItsAsset() throws Exception {
        EbookActivity e = openFromMenu(R.id.menu_ebook, EbookActivity.class);
        byte[] doc = ((PDFView) e.findViewById(R.id.pdfView)).getDocument();
        // Reads the asset from the source tree by a path relative to the working directory, so the
        // test expects to run from the module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/Size Matters.pdf")), doc);
    }

    @Test
    public void elevationOverlayFromThemeAndBranches() {
        // an activity carries AppTheme: enabled, black base, indigo tint, white surface; density 1
        ElevationOverlay themed = new ElevationOverlay(
                Robolectric.buildActivity(AboutActivity.class).setup().get());
        assertEquals(0xFFEDEDEF, themed.surfaceColor(1));
        assertEquals(WHITE, themed.surfaceColor(0));

        ElevationOverlay o = new ElevationOverlay(true, BLACK, 0, WHITE, 2);
        // Elevation 2 with a last argument of 2 must give (ln 2 × 4.5 + 2) / 100, about 0.0512;
        // zero or negative elevation gives 0, and a huge one is capped at 1.
        assertEquals((Math.log(2) * 4.5 + 2) / 100, o.overlayAlpha(2), 1e-6);
        assertEquals(0, o.overlayAlpha(0), 0);
        assertEquals(0, o.overlayAlpha(-1), 0);
        assertEquals(1, o.overlayAlpha(1e10f), 0);
        // A last argument of 0 gives alpha 0 at any elevation.
        assertEquals(0, new ElevationOverlay(true, BLACK, 0, WHITE, 0).overlayAlpha(5), 0);
        // no tint: the blend only, the input's own alpha kept
        assertEquals(0xFFF1F1F1, o.overlayColor(WHITE, 2));
        // White faded toward black by about 0.0512 gives 255 × 0.9488 ≈ 242, expected as 0xF1
        // (241); an input alpha byte of 0x80 passes through unchanged.
        assertEquals(0x80F1F1F1, o.overlayColor(0x80FFFFFF, 2));
        // a surface colour with another alpha still counts as surface
        assertEquals(0x80F1F1F1, o.overlayIfSurface(0x80FFFFFF, 2));
        assertEquals(0xFF123456, o.overlayIfSurface(0xFF123456, 2));
        // Elevation 0 returns the colour untouched even when a tint is set.
        assertEquals(0xFF123456, new ElevationOverlay(true, BLACK, TINT, WHITE, 1)
                .overlayColor(0xFF123456, 0));
        ElevationOverlay off = new ElevationOverlay(false, BLACK, TINT, WHITE, 1);
        assertEquals(WHITE, off.overlayIfSurface(WHITE, 1));
        assertEquals(WHITE, off.surfaceColor(1));
        // a surface colour that is not opaque is never matched
        assertEquals(0x80FFFFFF, new ElevationOverlay(true, BLACK, TINT, 0x80FFFFFF, 1)
                .surfaceColor(1));
    }
}
