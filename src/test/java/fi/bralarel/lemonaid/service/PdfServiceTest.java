/*
 * Writes small PDFs with PdfBox, one text line per page, and runs PdfService.puraPdf on them to
 * check the amount read from the text: the first virtual barcode gives 123.45, and a page without
 * one gives null. pdf is public and static, so other tests can build the same files.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import fi.bralarel.lemonaid.StandInTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;

public class PdfServiceTest extends StandInTestBase {

    /** A PDF with one page per text line. */
    public static Uri pdf(String... lines) throws Exception {
        // The file goes into the app's cache directory, which Robolectric sets up for each test.
        File file = File.createTempFile("lasku", ".pdf", RuntimeEnvironment.getApplication().getCacheDir());
        try (PDDocument document = new PDDocument()) {
            for (String line : lines) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 10);
                    // Text starts at x 40, y 700 in points from the bottom left, inside the
                    // default page.
                    content.newLineAtOffset(40, 700);
                    content.showText(line);
                    content.endText();
                }
            }
            // The document is saved after every page is added; try-with-resources closes it after
            // the save.
            document.save(file);
        }
        return Uri.fromFile(file);
    }

    private static BigDecimal amountOf(Uri pdf) {
        // Only v2 of the result, the amount, is read.
        return new PdfService().puraPdf(pdf, RuntimeEnvironment.getApplication(), 375, Bitmap.CompressFormat.JPEG).v2;
    }

    // Page images need PdfRenderer's native renderer, which Robolectric lacks, so only the text
    // pass is checked here.
    @Test
    public void invoicePdfGivesAmountOfFirstVirtualBarcode() throws Exception {
        // The third line, on its own page, is a second barcode; the asserted amount is the first
        // one's.
        assertEquals(new BigDecimal("123.45"), amountOf(pdf("Lasku 1/2 tilinumero 12345678901234567890",
                "Virtuaaliviivakoodi: 412345678901234560001234500000000000000000123451240331",
                "512345678901234560009999900000000000000000123451240331")));
        // A long number after Viite gives no amount.
        assertNull(amountOf(pdf("Viite 12345678901234567890123456789012345678901234567890123")));
    }
}
