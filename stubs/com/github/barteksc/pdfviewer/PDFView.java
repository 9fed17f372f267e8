/*
 * Stand-in for android-pdf-viewer's PDFView: a View that opens and reads the named asset from the
 * app's assets and keeps its bytes; a missing asset is logged and leaves the view empty. It
 * renders nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private byte[] document;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** The bytes of the loaded document, or null before one is loaded. */
    public byte[] getDocument() {
        return document;
    }

    public class Configurator {
        private final String assetName;
        private boolean flag;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator b(boolean value) {
            flag = value;
            return this;
        }

        /** Loads the document; a missing asset is logged and leaves the view empty. */
        public void load() {
            // Reads the whole asset synchronously on the calling thread, whereas the library
            // decodes the document in a background task.
            try (InputStream in = getContext().getAssets().open(assetName)) {
                document = in.readAllBytes();
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
            }
        }
    }
}
