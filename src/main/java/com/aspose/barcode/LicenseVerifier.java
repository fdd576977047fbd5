package com.aspose.barcode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a licence: an XML document whose Data element is signed, with the Base64 signature in its
 * Signature element. Evaluation mode ends only when that signature verifies against the product's
 * public key. No public key ships with this library, so no licence verifies: every licence is
 * refused with InvalidKeyException and the library stays in evaluation mode.
 */
class LicenseVerifier
{
    // Process-wide, as each License.setLicense call uses a new verifier.
    private static volatile boolean evaluation = true;

    static boolean isEvaluation()
    {
        return evaluation;
    }

    void loadLicense(String licenseName) throws IOException, InvalidKeyException,
            SignatureException, ParserConfigurationException, SAXException
    {
        InputStream stream = new FileInputStream(licenseName);
        try
        {
            loadFromStream(stream);
        }
        finally
        {
            stream.close();
        }
    }

    void loadFromStream(InputStream stream) throws IOException, InvalidKeyException,
            SignatureException, ParserConfigurationException, SAXException
    {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        String data = elementText(document, "Data");
        byte[] signature = Base64Decoder.decode(elementText(document, "Signature"));
        verifySignature(data.getBytes("UTF-8"), signature);
        evaluation = false;
    }

    private static String elementText(Document document, String name) throws SAXException
    {
        NodeList nodes = document.getElementsByTagName(name);
        if (nodes.getLength() == 0)
        {
            throw new SAXException("License has no " + name + " element");
        }
        return nodes.item(0).getTextContent();
    }

    /**
     * Would check the signature of the data with the product's public key. That key is not part
     * of this library, so no signature verifies and every licence is refused.
     */
    private static void verifySignature(byte[] data, byte[] signature) throws InvalidKeyException
    {
        throw new InvalidKeyException("No public key to verify the license signature");
    }
}
