/*
 * Base for read stages: subclasses supply process, and onNotify ignores every notification.
 */
package com.aspose.barcoderecognition;

abstract class ReadStage extends AbstractScanSink {
    private Object lock = new Object();

    abstract void process(ScanSource source);

    void onNotify(ScanSource ctx, AbstractBarCodeStage sender, Object e) {}
}
