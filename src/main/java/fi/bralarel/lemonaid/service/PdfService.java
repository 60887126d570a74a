/*
 * Turns a PDF reached through a content URI into compressed page images plus an amount read from
 * its text. puraPdf opens the URI twice. The first pass renders every page with PdfRenderer into a
 * bitmap that ImageService compresses, and pairs each result with a new image record keyed by a
 * push id. The second pass loads the file with PDFBox and scans up to ten pages of extracted text
 * for a 54-digit code, cutting the amount out at fixed positions. Each pass catches and reports
 * its own errors, so a failure in one does not stop the other.
 */
package fi.bralarel.lemonaid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfService {
    /**
     * Matches a 4 or 5 followed by 53 digits, 54 characters in all; puraPdf relies on that length
     * when it slices the amount at fixed offsets.
     */
    public static Pattern VIRTUAALIVIIVAKOODIPATTERN = Pattern.compile("[45]\\d{53}");
    public static PdfService INSTANCE = null;

    /**
     * The amount is null when no code is found or the text pass fails, and zero when the resolver
     * returns no descriptor; the image list holds each page rendered before any error.
     */
    public Tuple<List<Tuple<FirebaseReceiptChangeSetImage, byte[]>>,BigDecimal> puraPdf(Uri fileUri, Context ctx, int maxSizeInKb, Bitmap.CompressFormat format) {
        List<Tuple<FirebaseReceiptChangeSetImage, byte[]>> images = new ArrayList<>();
        BigDecimal sum = null;
        try (ParcelFileDescriptor fileDescriptor = ctx.getContentResolver().openFileDescriptor(fileUri, "r")) {
            if (fileDescriptor == null)
                return new Tuple<>(images, BigDecimal.ZERO);

            PdfRenderer renderer = new PdfRenderer(fileDescriptor);

            int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                Log.i("PDFService", "Handling PDF page " + (i + 1) + "/" + pageCount);
                PdfRenderer.Page page = renderer.openPage(i);

                // Taking the smaller scale fits the page inside 1440 by 2560 while keeping its
                // aspect ratio: for a 612 by 792 page, scaleX is about 2.353 and scaleY about
                // 3.232, so the bitmap is 1440 by 1863.
                float scaleX = 1440f / page.getWidth();
                float scaleY = 2560f / page.getHeight();
                float scale = scaleX > scaleY ? scaleY : scaleX;

                Bitmap bitmap = Bitmap.createBitmap((int)(page.getWidth() * scale), (int)(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Areas the page leaves unpainted come out white instead of transparent.
                canvas.drawColor(Color.WHITE);

                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                // PdfRenderer allows one open page at a time, so the page must be closed before
                // the next openPage.
                page.close();

                FirebaseReceiptImage img = new FirebaseReceiptChangeSetImage();
                img.key = FirebasePushIdGenerator.generate();
                img.t = "jpg";
                byte[] data = ImageService.get().optimizeBitmapSync(bitmap, maxSizeInKb, 0, 0, format);
                images.add(new Tuple<>((FirebaseReceiptChangeSetImage) img, data));
            }
            renderer.close();
        } catch (Exception e) {
            Log.e("PDFService","Happened error during PDF to image conversion; ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // A fresh descriptor is needed because the first try block closed the previous one.
        try (ParcelFileDescriptor fileDescriptor = ctx.getContentResolver().openFileDescriptor(fileUri, "r")) {
            if (fileDescriptor == null)
                return new Tuple<>(images, BigDecimal.ZERO);

            if (fileDescriptor.getFileDescriptor() == null)
                return new Tuple<>(images, BigDecimal.ZERO);

            try (FileInputStream stream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
                try (PDDocument document = PDDocument.load(stream)) {
                    COSDictionary root = (COSDictionary) document.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.PAGES);

                    if (root == null)
                        throw new IllegalArgumentException("root cannot be null");

                    // A missing Count reads as 0, so no page is scanned and the sum stays null.
                    int pages = Math.min(10, root.getInt(COSName.COUNT, 0));

                    // Stop at the first virtual barcode found on the first pages
                    pageLoop:
                    for (int pageNumber = 1; pageNumber <= pages; pageNumber++) {
                        PDFTextStripper reader = new PDFTextStripper();
                        // PDFTextStripper pages are 1-based, and equal start and end pages extract
                        // that page alone.
                        reader.setStartPage(pageNumber);
                        reader.setEndPage(pageNumber);

                        String strText = reader.getText(document);
                        if (strText != null) {
                            Log.d("PDFService", "Found text " + strText);
                            Matcher matcher = VIRTUAALIVIIVAKOODIPATTERN.matcher(strText);
                            while (matcher.find()) {
                                String vvkoodi = matcher.group(0);
                                if (vvkoodi != null) {
                                    // Characters 17 to 22 hold euros and 23 to 24 cents: if those
                                    // eight are 00012345, euros is 000123, cents is 45 and the sum
                                    // becomes 123.45.
                                    String euros = vvkoodi.substring(17, 23);
                                    String cents = vvkoodi.substring(23, 25);

                                    sum = new BigDecimal(euros + "." + cents);

                                    Log.i("PDFService", "Found sum from PDF: " + euros + "," + cents);
                                    // Leaves both loops at the first match, ignoring later matches
                                    // and pages.
                                    break pageLoop;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("PDFService","Happened error during PDF to text conversion 1", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            Log.e("PDFService","Happened error during PDF to text conversion 2", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return new Tuple<>(images, sum);
    }
}
