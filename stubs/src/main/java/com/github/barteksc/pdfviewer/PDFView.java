// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.PDFView (a PDFium-based document
// viewer), written from the app's caller (PDfActivity). A plain stand-in: it shows only the first
// page, rendered with the framework's PdfRenderer (API 21+) to the view's width, with no scrolling
// or zoom.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * A file that is missing, unreadable or not a PDF is logged and leaves the view blank, as the
 * library reports load errors only to an error listener, which the app does not set.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";

    private boolean bestQuality;
    private File file;
    private Bitmap page;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True renders at twice the view's width, which is then drawn scaled down.
     */
    public void useBestQuality(boolean bestQuality) {
        this.bestQuality = bestQuality;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            PDFView.this.file = file;
            if (getWidth() > 0) {
                renderFirstPage();
            }
            // Otherwise rendering waits for onSizeChanged.
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (file != null && w > 0 && w != oldw) {
            renderFirstPage();
        }
    }

    private void renderFirstPage() {
        if (page != null) {
            page.recycle();
            page = null;
        }
        if (!file.isFile() || !file.canRead()) {
            Log.e(TAG, "cannot read " + file);
            invalidate();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "PdfRenderer needs API 21");
            invalidate();
            return;
        }
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            try {
                if (renderer.getPageCount() > 0) {
                    PdfRenderer.Page first = renderer.openPage(0);
                    int width = bestQuality ? getWidth() * 2 : getWidth();
                    int height = Math.max(1, width * first.getHeight() / first.getWidth());
                    page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    page.eraseColor(Color.WHITE);
                    first.render(page, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    first.close();
                }
            } finally {
                renderer.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot render " + file, e);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            float scale = (float) getWidth() / page.getWidth();
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(page, 0, 0, null);
            canvas.restore();
        }
    }
}
