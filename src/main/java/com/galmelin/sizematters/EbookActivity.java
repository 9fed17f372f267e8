/*
 * Shows a PDF bundled in the app's assets, loading it once in onCreate through the PDFView
 * fromAsset builder chain.
 */
package com.galmelin.sizematters;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;

public class EbookActivity extends androidx.appcompat.app.AppCompatActivity {
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

		pdfView = findViewById(R.id.pdfView);
		pdfView.fromAsset("Size Matters.pdf")
                .b(true)
                .load();
    }
}
