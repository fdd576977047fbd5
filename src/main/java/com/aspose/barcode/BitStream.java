/*
 * Sequential byte stream with length, position, rewind and single-byte or array reads and writes.
 */
package com.aspose.barcode;

interface BitStream
{

	int getLength();

	int getPosition();

	void writeByte( byte b);

	void write( byte[] b);

	void rewind();

	byte readByte();

}
