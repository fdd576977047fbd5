/*
 * An in-memory byte stream over a growable array, with a write cursor (position) and a logical
 * length kept apart from the array's capacity. Writes grow length and, when needed, the array:
 * ensureCapacity picks a new size and setCapacity copies the live bytes into it. seek moves the
 * cursor relative to origin, the current position or length, and a later write zeroes any gap left
 * past the old end. remaining, the writes, seek and setCapacity first check the open flag and
 * throw when it is false.
 */
package com.aspose.barcoderecognition;

class ByteBufferStream
{
    ByteBufferStream()
    {
        this(0);
    }

    /**
     * Builds an empty stream (length 0) that can grow and accept writes.
     */
    ByteBufferStream(int capacity)
    {
        buffer = new byte[capacity];
                   //to initialize a byte array of given capacity
        this.capacity = capacity;
        expandable = true;
        writable = true;
        visible = true;
        origin = 0;
        open = true;
    }

    ByteBufferStream(byte[] buffer)
    {
        this(buffer, true);
    }

     /**
      * Wraps the caller's array, so length starts at the array length. expandable keeps its
      * default of false here, so a write needing more than buffer.length bytes throws
      * NotSupported_MemStreamNotExpandable in setCapacity.
      */
     ByteBufferStream(byte[] buffer, boolean writable)
    {
        this.buffer = buffer;
        capacity = buffer.length;
        length = buffer.length;
        this.writable = writable;
        this.visible = false;
        this.origin = 0;
        open = true;
    }

    int remaining()
    {
        if (!open) {
            throw new BarCodeRecognitionException("ObjectDisposed_StreamClosed");
        }
        // Counts bytes from origin to length; it ignores position.
        return length - origin;
    }

    void writeBytes(byte[] value, int offset, int count) {
        int i;
        if (!open) {
            throw new BarcodeException("ObjectDisposed_StreamClosed");
        } else if (!writable) {
            throw new BarcodeException("Not writable");
        } else if (value == null) {
            throw new BarcodeException("buffer");
        } else if (offset < 0) {
            throw new BarcodeException("offset");
        } else if (count < 0) {
            throw new BarcodeException("count");
        } else if (value.length - offset < count) {
            throw new BarcodeException("Argument_InvalidOffLen");
        } else {
            // A negative sum means position + count overflowed int.
            int newPosition = position + count;
            if (newPosition < 0) {
                throw new BarcodeException("IO.IO_StreamTooLong");
            }
            if (newPosition > length) {
                // A seek past the end can leave position beyond length, and stale bytes between
                // them must read as zero. A grown array is newly allocated and already zeroed, so
                // clearing is skipped then.
                boolean mustZero = position > length;
                if (newPosition > capacity && ensureCapacity(newPosition)) {
                    mustZero = false;
                }
                if (mustZero) {
                    clearRange(buffer, length, newPosition - length);
                }
                length = newPosition;
            }
            // Copies of up to 8 bytes go byte by byte; larger ones use ByteArrayCopier.
            if (count <= 8) {
                for (i = count - 1; i >= 0; i--) {
                    buffer[position + i] = value[offset + i];
                }
            } else {
                ByteArrayCopier.copyBytes(value, offset, buffer, position, count);
            }
            position = newPosition;
        }
    }

    void writeByte(byte value)
    {
        if (!open) {
            throw new BarcodeException("ObjectDisposed_StreamClosed");
        } else if (!writable) {
            throw new BarcodeException("Not Writable");
        } else {
            if (position >= length) {
                int newLength = position + 1;
                boolean mustZero = position > length;
                if (newLength >= capacity && ensureCapacity(newLength)) {
                    mustZero = false;
                }
                if(mustZero){
                    clearRange(buffer,length,position-length);
                }
                length = newLength;
            }
            // Position is advanced before the store, but the byte goes to the old position.
            int i = position;
            position = i + 1;
            buffer[i] = value;
        }
    }

     static private void clearRange(byte[] buffer,int offset,int length){
         for(int i=offset;i<offset+length;i++){
            buffer[i]=0;
         }
     }

     /**
      * Returns true only when it reallocated. Growth is at least 256 and at least double the
      * current capacity: capacity 0 needing 5 gives 256, and capacity 300 needing 301 gives 600.
      */
     private boolean ensureCapacity(int value){
         if(value<0){
            throw new BarcodeException("IO.IO_StreamTooLong");
         }
         else if(value>capacity){
             int num = value;
             if(num<256){
                 num = 256;
             }
             if(num< capacity*2){
                 num = capacity*2;
             }
             setCapacity(num);
             return true;
         }
         else{
             return false;
         }
     }

     private void setCapacity(int value){
         if(!open){
             throw new BarcodeException("ObjectDisposed_StreamClosed");
         }
         // An unchanged size returns before the expandable check, so a fixed stream accepts it.
         if(value==capacity){
             return;
         }
         if(!expandable){
             throw new BarcodeException("NotSupported_MemStreamNotExpandable");
         }
         // Shrinking below length would drop live bytes, so it is rejected.
         if(value< length){
             throw new BarcodeException("value");
         }
         if(value>0){
            byte[] newBuffer = new byte[value];
            if(length>0){
                ByteArrayCopier.copyBytes(buffer,0,newBuffer,0,length);
            }
            buffer = newBuffer;
         }
         else{
             // A size of 0 leaves no array at all.
             buffer = null;
        }
        capacity = value;
     }

     long seek(long offset,Mode loc){
         if(!open){
             throw new BarcodeException("ObjectDisposed_StreamClosed");
         }
         // position is an int, so larger offsets cannot be represented.
         if(offset>2147483647L){
             throw new BarcodeException("offset");
         }
         // Case 0 counts from origin, 1 from the current position, 2 from length. For example,
         // length 10 and offset -3 with case 2 give position 7. Each case rejects a result before
         // origin.
         switch(loc.value){
             case 0:
             if(offset<0){
                 throw new BarcodeException("IO.IO_SeekBeforeBegin");
             }
             position = origin+(int)offset;
             break;
             case 1:
             if(offset+position<origin){
                 throw new BarcodeException("IO.IO_SeekBeforeBegin");
             }
             position +=(int)offset;
             break;
             case 2:
             if(length+offset<origin){
                 throw new BarcodeException("IO.IO_SeekBeforeBegin");
             }
             position = length+(int)offset;
             break;
             default:
             throw new BarcodeException("Argument_InvalidSeekOrigin");
         }

         return position;
     }

    //fields
    protected byte[] buffer;
    /**
     * Start of readable data; seek never moves position below it.
     */
    private int origin;
    protected int position;
    /**
     * Logical end of data, always at most capacity.
     */
    private int length;
    private int capacity;
    private boolean expandable;
    private boolean writable;
    private boolean visible;
    private boolean open;
}
