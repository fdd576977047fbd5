package com.aspose.barcode;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Class for initializing license.
 * 
 * This class should be used to activate licenses for the component. Once
 * activated, the component will behave as a commercial version.
 * 
 */

 public class License {
 
    /**
     * A null name is rejected before anything is read. Each call uses a new LicenseVerifier, so
     * this instance holds no state.
     */
    public void setLicense(String licenseName) throws IOException,
	    InvalidKeyException, NoSuchAlgorithmException, SignatureException,
	    InvalidKeySpecException, ParseException,
	    ParserConfigurationException, SAXException {
	if (licenseName == null) {
	    throw new IllegalArgumentException("licenseName");
	}
	new LicenseVerifier().loadLicense(licenseName);
    }

    /**
     * Sets license for the component.
     * 
     * @param stream is the stream with the license.
     * @throws IOException
     *             if the file reading fails.
     * @throws SignatureException
     *             if the cryptographic signature operation fails.
     * @throws NoSuchAlgorithmException
     *             if the needed algorithm is not found.
     * @throws InvalidKeyException
     *             if the key is invalid.
     * @throws InvalidKeySpecException
     *             if the key specification is invalid.
     * @throws ParserConfigurationException
     *             if parser configuration is wrong.
     * @throws SAXException
     *             if an error occurs during XML parsing.
     * @throws ParseException
     *             if some date parsing exceptions occur.
     * @throws IllegalArgumentException
     *             if the stream argument is a null reference.
     */
    public void setLicense(InputStream stream) throws IOException,
	    InvalidKeyException, NoSuchAlgorithmException, SignatureException,
	    InvalidKeySpecException, ParseException,
	    ParserConfigurationException, SAXException {
	// Rejected before any reading starts, as the documentation above states.
	if (stream == null) {
	    throw new IllegalArgumentException("stream is null");
	}
	new LicenseVerifier().loadFromStream(stream);
    }

    /**
     * Static; the answer comes from LicenseVerifier and does not depend on any License instance.
     */
    public static boolean lcie() {
	return LicenseVerifier.isEvaluation();
    }
}
