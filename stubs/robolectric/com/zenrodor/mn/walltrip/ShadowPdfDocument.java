package com.zenrodor.mn.walltrip;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Constructor;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the PDF writer that Robolectric lacks (PdfDocument's native part): each page is a
 * plain canvas that keeps what is drawn on it, and writeTo writes the text drawn on the pages, one
 * line for each drawText and a form feed after each page. Registered for every run under
 * Robolectric, the start included, in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject PdfDocument document;
    Canvas page;
    final StringBuilder text = new StringBuilder();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        page = new Canvas();
        PdfDocument.Page started = reflector(PageReflector.class).newPage(page, info);
        reflector(PdfDocumentReflector.class, document).setCurrentPage(started);
        return started;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        ShadowCanvas canvas = Shadow.extract(page);
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            text.append(canvas.getDrawnTextEvent(i).text).append('\n');
        }
        text.append('\f');
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        out.write(text.toString().getBytes(UTF_8));
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Accessor("mCurrentPage")
        void setCurrentPage(PdfDocument.Page page);
    }

    @ForType(PdfDocument.Page.class)
    interface PageReflector {
        @Constructor
        PdfDocument.Page newPage(Canvas canvas, PdfDocument.PageInfo info);
    }
}
