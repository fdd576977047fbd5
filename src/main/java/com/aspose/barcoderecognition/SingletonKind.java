/*
 * A Code39Table variant that reports the upcaMask read type, shared through one lazily created
 * instance.
 */
package com.aspose.barcoderecognition;

class SingletonKind extends Code39Table
{
    long getReadType(){
        return BarCodeReadType.upcaMask;
    }

    static SingletonKind getInstance2(){
        if(instance2 ==null){
            instance2 = new SingletonKind();
        }
        return instance2;
    }
    private static SingletonKind instance2 = null;
}
