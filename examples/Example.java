/*
 * Writes a barcode image to the path in the first argument, or to code39.png, then decodes that
 * same file with a reader limited to Code 39 Standard and prints each result.
 */
import java.io.File;

import javax.imageio.ImageIO;

import com.aspose.barcode.BarCodeBuilder;
import com.aspose.barcode.Symbology;
import com.aspose.barcoderecognition.BarCodeReadType;
import com.aspose.barcoderecognition.BarCodeReader;

/** Draws a Code 39 Standard barcode, saves it as PNG, then reads the file back. */
public class Example {
    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "code39.png";
        BarCodeBuilder builder = new BarCodeBuilder(Symbology.CODE39STANDARD, "HELLO-39");
        builder.save(file);
        System.out.println("saved " + file);

        BarCodeReader reader = new BarCodeReader(ImageIO.read(new File(file)), BarCodeReadType.Code39Standard);
        // The first read runs recognition and each later call moves to the next result, so the
        // loop ends once read returns false.
        while (reader.read()) {
            System.out.println("read " + reader.getCodeText() + " as " + reader.getReadType());
        }
    }
}
