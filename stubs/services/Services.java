// Stand-in for the maker's native core (which can't be had), package services: in place of the
// core's OCR server, ocrVin reads the text of a JPEG with Tesseract (tess4j over the system's
// tesseract and its English data), takes a 17-character VIN from it and calls exactly one
// callback, from a thread of its own.
package services;

import net.sourceforge.tess4j.Tesseract;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

public class Services {
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private static final String VIN_ALPHABET = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";

    public static void ocrVin(final byte[] jpeg, final OcrVinCallback callback) {
        new Thread(() -> {
            String vin;
            try {
                vin = readVin(jpeg);
            } catch (Throwable e) {
                callback.onVinError(e instanceof Exception ? (Exception) e : new Exception(e));
                return;
            }
            if (vin == null) {
                callback.onVinNotFound();
            } else {
                callback.onVinFound(vin);
            }
        }).start();
    }

    /** The first line of the image's text that is a VIN once its spaces are dropped, or null. */
    private static String readVin(byte[] jpeg) throws Exception {
        // Tesseract kills the JVM when its data is missing, so this is checked first.
        if (!new File(TESSDATA, "eng.traineddata").isFile()) {
            throw new Exception("No Tesseract data in " + TESSDATA);
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) throw new Exception("Not an image");
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(TESSDATA);
        tesseract.setLanguage("eng");
        tesseract.setVariable("tessedit_char_whitelist", VIN_ALPHABET);
        for (String line : tesseract.doOCR(image).split("\n")) {
            String text = line.replaceAll("\\s", "");
            if (text.matches("[" + VIN_ALPHABET + "]{17}")) return text;
        }
        return null;
    }
}
