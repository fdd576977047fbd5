package com.aspose.barcode;

import java.awt.Color;
import java.awt.Font;

/**
 * EAN-128 (GS1-128): Code 128 that starts with FNC1. Each BarCodeBuilder.EAN128FNC1 ('f') in the
 * text becomes an FNC1, which Code128Barcode writes for char 0xCA; the text shows no markers.
 */
class Ean128Barcode extends Code128Barcode
{
	Ean128Barcode( String data, Font font, Color color, boolean showText, int zoom, int vspace)
	{
		// Set 3 lets Code128Barcode switch code sets by content.
		super( data, font, color, showText, zoom, vspace, true, 3);
	}

	void encode()
	{
		if (bars!=null) return;
		data = symbolText( data);
		super.encode();
		data = data.replace( String.valueOf( (char) 0xCA), "");
	}

	/**
	 * The text Code128Barcode encodes: FNC1 first, then the text with every marker as FNC1. A
	 * leading marker is not doubled, so "f0112345678901231" and "0112345678901231" give the same
	 * symbol.
	 */
	String symbolText( String text)
	{
		text = text.replace( BarCodeBuilder.EAN128FNC1, (char) 0xCA);
		if ( text.charAt( 0) != (char) 0xCA)
			text = (char) 0xCA + text;
		return text;
	}
}
