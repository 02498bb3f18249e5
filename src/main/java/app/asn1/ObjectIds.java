/*
 * Builds a fixed set of BouncyCastle ASN.1 object identifiers when the interface is first
 * initialized, keeping only one of them. Interface fields are implicitly static and final, so
 * class initialization evaluates root first, then initialized, in textual order. createRoot
 * constructs several identifiers and returns the last one, which becomes root. createIdentifiers
 * constructs the rest and returns true. Each constructor call parses its dotted string during that
 * initialization.
 */
package app.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {
    /**
     * Assigned once, at class initialization, from the value createRoot returns.
     */
    ASN1ObjectIdentifier root = createRoot();

    // The other identifiers are constructed but not kept
    static ASN1ObjectIdentifier createRoot() {
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.1");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2.1");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.2.1.1");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.3");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.12");
        return new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.12.2");
    }

    /**
     * Always true once set; it exists so that createIdentifiers runs as a field initializer after
     * root.
     */
    boolean initialized = createIdentifiers();

    // Constructs the remaining identifiers without keeping them
    static boolean createIdentifiers() {
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.1");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.2");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.3");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.4");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.21");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.22");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.23");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.24");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.41");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.42");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.43");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.13.2.44");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.14");
        new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.14.1");
        return true;
    }
}
