/*
 * Turns a configured BarCodeBuilder into one concrete barcode object, picking the class by
 * comparing the builder's symbology value against the Symbology constants in a single if/else
 * chain. Every branch passes the same code text, font, color and visibility, plus a module width
 * converted by UnitConverter.toPixels with the horizontal DPI and, in most branches, a bar height
 * converted with the vertical DPI. Families then add their own extras: a checksum flag and
 * wide-bar width for the Code 39, 2-of-5 and ITF-14 types, supplement text and gap for UPC, EAN
 * and Bookland, error level and layout settings for the 2D types, and a short-bar height plus raw
 * DPI for the postal types. A value that no branch matches gets a placeholder, so the result is
 * never null.
 */
package com.aspose.barcode;

/**
 * Holds no fields; create is static, so callers in the package use it without an instance and
 * calls share no state.
 */
class BarcodeFactory
{
    /**
     * Reads the builder only through getters and builds a fresh object per call. Because the chain
     * tests with ==, a symbology must equal one constant exactly; OR-ing two constants, e.g. EAN13
     * | CODE128 = 20, matches no branch and lands on the placeholder.
     */
    public static BaseBarcode create(BarCodeBuilder builder) {
        BaseBarcode barcode = null;
        // dpiX converts horizontal sizes (X dimension, wide bars, supplement gap) and dpiY
        // vertical ones (bar height, PDF417 Y dimension, short postal bars); swapping them would
        // distort output whenever the two resolutions differ.
        int dpiX = builder.getResolution().getDpiX();
        int dpiY = builder.getResolution().getDpiY();

        // The unit the builder's sizes are given in; every UnitConverter.toPixels call below takes
        // it together with one DPI.
        int graphicsUnit = builder.getGraphicsUnit();

        long symbology = builder.getSymbology();

        // Codabar is the only branch that also takes start and stop symbols, read from the builder
        // and passed as the last two arguments.
        if (symbology == Symbology.CODABAR) {
            barcode = new Codabar(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                builder.getCodabarStartSymbol(),
                builder.getCodabarStopSymbol());
        }
        else if (symbology == Symbology.CODE11) {
            // CODE11 goes to CheckDigitBarcode with just the checksum flag beyond the common
            // arguments.
            barcode = new CheckDigitBarcode(
                    builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getEnableChecksum());
        }
        else if (symbology == Symbology.CODE128) {
            // The builder's Code 128 set is the last argument; the placeholder at the end reuses
            // this class with a fixed 3 in that position.
            barcode = new Code128Barcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                builder.getCode128Set());
        }
        else if  (symbology == Symbology.CODE39STANDARD) {
            // The wide-bar width is the wide/narrow ratio times the X dimension, formed in builder
            // units and only then converted with dpiX: ratio 3 and X dimension 2 give 6 units
            // before conversion. The same product appears in every branch that takes a wide-bar
            // width.
            barcode = new Code39(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getWideNarrowRatio() * builder.getXDimension()));
        }
        else if (symbology == Symbology.CODE39EXTENDED) {
            // Same argument list as the standard Code 39 branch, but a separate class.
            barcode = new Code39ExtendedBarcode(
                    builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getEnableChecksum(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getWideNarrowRatio() * builder.getXDimension()));
        }
        else if (symbology == Symbology.UPCA) {
            // UPC-A takes no checksum flag; the supplement text and the gap before it follow
            // instead, the gap converted with dpiX like the other widths. UPC-E, EAN-8, EAN-13 and
            // Bookland use this same argument shape.
            barcode = new UpcA(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getSupplementText(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getSupplementSpace()));
        }
        else if (symbology == Symbology.UPCE) {
            // UPC-E mirrors the UPC-A arguments with its own class.
            barcode = new UpcEBarcode(
                    builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getSupplementText(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getSupplementSpace()));
        }
        else if ((symbology == Symbology.CODE93STANDARD) || (symbology == Symbology.CODE93EXTENDED)) {
                // both Code 93 variants share one encoder
                barcode = new Code93Barcode(builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getEnableChecksum());
        }
        else if  (symbology == Symbology.MSI) {
            // MSI takes only the checksum flag beyond the common arguments.
            barcode = new MsiBarcode(builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getEnableChecksum());
        }
        else if (symbology == Symbology.STANDARD2OF5) {
            // STANDARD2OF5 maps to Interleaved2Of5Barcode, while INTERLEAVED2OF5 below maps to
            // Interleaved2Of5; these are distinct classes, so a change to one branch's class does
            // not carry over to the other.
            barcode = new Interleaved2Of5Barcode(builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                    builder.getEnableChecksum(),
                    UnitConverter.toPixels(graphicsUnit,dpiX, builder.getWideNarrowRatio()*builder.getXDimension()));
        }
        else if (symbology == Symbology.INTERLEAVED2OF5)
        {
            // Checksum flag and wide-bar width, as in the Code 39 branches.
            barcode = new Interleaved2Of5(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getWideNarrowRatio() * builder.getXDimension()));
        }
        else if (symbology == Symbology.Matrix2of5)
        {
            // Matrix2of5 uses the same checksum and wide-bar arguments as the other 2-of-5
            // branches.
            barcode = new Matrix2of5(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getWideNarrowRatio() * builder.getXDimension()));
        }
        else if (symbology == Symbology.EAN8)
        {
            // EAN-8 takes the supplement text and gap, like UPC-A.
            barcode = new Ean8(builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getSupplementText(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getSupplementSpace()));
        }
        else if (symbology == Symbology.EAN13)  {
            // EAN-13 shares the UPC-A argument shape.
            barcode = new Ean13Barcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getSupplementText(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getSupplementSpace()));
        }
        else if (symbology == Symbology.BOOKLANDEAN)  {
            // BOOKLANDEAN has its own class but the EAN-13 argument list.
            barcode = new BookLandBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getSupplementText(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getSupplementSpace()));
        }
        else if (symbology == Symbology.EAN128)  {
            // EAN128 receives only the six common arguments, so the builder's checksum and
            // supplement settings do not reach it.
            barcode = new Ean128Barcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()));
        }
        else if (symbology == Symbology.EAN14)  {
            // Ean14Barcode extends Ean128Barcode; its symbolText keeps the first quietZone (13)
            // digits of the code text, left-pads them with '0' and appends a check digit, so the
            // encoded digits can differ from the raw code text.
            barcode = new Ean14Barcode(
                    builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()));
        }
        else if (symbology == Symbology.SSCC18)  {
            // SSCC18 also takes only the six common arguments.
            barcode = new RowCountBarcode(
                    builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()));
        }
        else if (symbology == Symbology.ITF14)
        {
            // ITF14 takes the checksum flag and the wide-bar width, like the 2-of-5 branches.
            barcode = new Padded14DigitBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                builder.getEnableChecksum(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getWideNarrowRatio() * builder.getXDimension()));
        }
        else if (symbology == Symbology.PDF417) {
            // PDF417 sizes rows by the builder's Y dimension, not by its bar height. After error
            // level, compact mode, rows and columns comes a false flag; the MACROPDF417 branch
            // passes true there and is otherwise identical. The builder itself is also handed over
            // as the last argument.
            barcode = new Pdf417Encoder2(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getYDimension()),
                builder.getPDF417ErrorLevel(),
                builder.getPDF417CompactMode(),
                builder.getPDF417Rows(),
                builder.getPDF417Columns(),
                false,
                builder.getPDF417Truncated(),
                builder);
        }
        else if (symbology == Symbology.MACROPDF417) {
            // Only the eleventh argument, true, differs from the PDF417 branch.
            barcode = new Pdf417Encoder2(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getYDimension()),
                builder.getPDF417ErrorLevel(),
                builder.getPDF417CompactMode(),
                builder.getPDF417Rows(),
                builder.getPDF417Columns(),
                true,
                builder.getPDF417Truncated(),
                builder);
        }
        else if (symbology == Symbology.QR) {
            // QR modules are square: both sizes come from the X dimension
            barcode = new QrBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                builder.getQRErrorLevel());
        }
        else if (symbology == Symbology.DATAMATRIX)  {
            // DataMatrix converts the X dimension with dpiX for both module sizes, then passes the
            // builder's DataMatrix mode.
            barcode = new DataMatrixBarcode(builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                builder.getDataMatrixMode());
        }
        else if (symbology == Symbology.AZTEC)  {
            // AZTEC is built by Pdf417Encoder, a different class from the Pdf417Encoder2 used by
            // both PDF417 branches. Its second size is the X dimension converted with dpiY, so it
            // tracks the vertical resolution, while QR and DataMatrix convert it with dpiX.
            barcode = new Pdf417Encoder(builder.getCodeText(),
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    builder.getCodeTextVisible(),
                    UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                    UnitConverter.toPixels(graphicsUnit, dpiY, builder.getXDimension()),
                    builder.getAztecErrorLevel());

        }
        else if (symbology == Symbology.PLANET) {
            // The four postal branches (PLANET, POSTNET, ONECODE, AustraliaPost) each add a
            // short-bar height converted with dpiY and pass the raw dpiX and dpiY. PLANET reads
            // its short height from getPlanetShortBarHeight.
            barcode = new NumericBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getPlanetShortBarHeight()),
                dpiX,
                dpiY);
        }
        else if (symbology == Symbology.POSTNET) {
            // POSTNET reads the short height from getPostnetShortBarHeight; ONECODE and
            // AustraliaPost below read the same getter.
            barcode = new NumericCheckBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getPostnetShortBarHeight()),
                dpiX,
                dpiY);
        }
        else if (symbology == Symbology.ONECODE) {
            // ONECODE is built by Rss14Barcode with the postal argument list.
            barcode = new Rss14Barcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getPostnetShortBarHeight()),
                dpiX,
                dpiY);
        }
        else if (symbology == Symbology.AustraliaPost) {
            // setFormat runs after construction with the builder's format control code, so the
            // constructor itself never sees it; the cast holds because barcode was assigned a
            // FourStateBarcode in the previous statement.
            barcode = new FourStateBarcode(
                builder.getCodeText(),
                builder.getCodeTextFont(),
                builder.getCodeTextColor(),
                builder.getCodeTextVisible(),
                UnitConverter.toPixels(graphicsUnit, dpiX, builder.getXDimension()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getBarHeight()),
                UnitConverter.toPixels(graphicsUnit, dpiY, builder.getPostnetShortBarHeight()),
                dpiX,
                dpiY);
            ((FourStateBarcode)barcode).setFormat(builder.getAustraliaPostFormatControlCode());
        }
        // unknown symbology: render a placeholder Code 128 barcode
        if (barcode == null) {
            // The placeholder carries fixed text and forces codeTextVisible to true, so the
            // message is shown whatever the builder says. Its sizes are re-read from the builder
            // instead of from the locals above, which gives the same values.
            barcode = new Code128Barcode(
                    "Not Support Symbology",
                    builder.getCodeTextFont(),
                    builder.getCodeTextColor(),
                    true,
                    UnitConverter.toPixels(builder.getGraphicsUnit(), builder.getResolution().getDpiX(), builder.getXDimension()),
                    UnitConverter.toPixels(builder.getGraphicsUnit(), builder.getResolution().getDpiY(), builder.getBarHeight()),
                    builder.getEnableChecksum(),
                    3);
        }
        // Never null: either a branch matched or the placeholder was built.
        return barcode;
    }
}
