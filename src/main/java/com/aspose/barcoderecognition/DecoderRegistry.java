/*
 * Builds a composite of decoding handlers, added in a fixed order at construction, with each one
 * given this registry as its owner. After all handlers are added it creates the DecoderList held
 * in decoderTables.
 */
package com.aspose.barcoderecognition;

class DecoderRegistry extends CompositeHandler {

    DecoderRegistry() {
        this.addHandler(new OptionalCheckHandler(this));
        this.addHandler(new ReadTypeFirstHandler(this));
        this.addHandler(new ReadTypeSecondHandler(this));
        this.addHandler(new ReadTypeThirdHandler(this));
        this.addHandler(new ExtraCheckHandler(this));
        this.addHandler(new SupplementAliasHandler(this));
        this.addHandler(new ReadTypeHandler(this));
        this.addHandler(new ReadTypeFourthHandler(this));
        this.addHandler(new BarcodeFlagHandler(this));
        this.addHandler(new EanReaderHandler(this));
        this.addHandler(new Ean13Handler(this));
        this.addHandler(new Ean8Handler(this));
        this.addHandler(new Interleaved2Of5FlagHandler(this));
        this.addHandler(new Itf14FlagHandler(this));
        this.addHandler(new ReadHandler(this));
        this.addHandler(new ResultFlagProcessor(this));
        this.addHandler(new Ean8ResultHandler(this));
        this.addHandler(new Ean13ResultHandler(this));
        this.addHandler(new Code93Handler(this));
        this.addHandler(new Code128FlagHandler(this));
        this.addHandler(new ErrorFlagStep(this));
        this.addHandler(new HandlerTwentyTwo(this));
        this.addHandler(new ReadTypeFifthHandler(this));
        this.addHandler(new AustraliaPostFlagHandler(this));
        this.addHandler(new Matrix2of5Handler(this));
        this.addHandler(new ScanLineProcessor(this));
        // Assigned after every handler is built, so a handler constructor reading decoderTables
        // would see null.
        this.decoderTables = new DecoderList();
    }

    DecoderList decoderTables;
}
