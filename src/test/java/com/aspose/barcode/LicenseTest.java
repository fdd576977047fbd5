package com.aspose.barcode;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.xml.sax.SAXException;

class LicenseTest {

    @TempDir
    Path dir;

    /**
     * No licence verifies, as no public key ships: each is refused with an exception setLicense
     * declares, and the library stays in evaluation mode. The second signature holds a char past
     * the Base64 table, the third one such a char before the padding.
     */
    @ParameterizedTest
    @ValueSource(strings = { "c2lnbmF0dXJlIGJ5dGVz", "c2lnbmF0dXJl\u20acGJ5dGVz", "QU\u20ac=" })
    void setLicenseRefusesALicenceFile(String signature) throws IOException {
        Path file = dir.resolve("licence.xml");
        Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><License><Data>"
                + "<LicensedTo>Someone</LicensedTo><SubscriptionExpiry>20991231</SubscriptionExpiry>"
                + "</Data><Signature>" + signature + "</Signature></License>").getBytes("UTF-8"));

        Exception refused = assertThrows(Exception.class, () -> new License().setLicense(file.toString()));

        assertTrue(refused instanceof IOException || refused instanceof GeneralSecurityException
                || refused instanceof SAXException || refused instanceof ParserConfigurationException
                || refused instanceof java.text.ParseException, refused.toString());
        assertTrue(License.lcie());
    }
}
