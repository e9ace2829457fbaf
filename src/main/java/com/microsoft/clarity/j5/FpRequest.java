package com.microsoft.clarity.j5;

/**
 * A request to the built-in fingerprint module, handed to FpDevice's worker and posted back with
 * its result: a is the command, b the result, c the timeout in seconds, d a template id, h a slot
 * number; i carries the image, j a feature, k several features. FpDevice hands the request itself to its
 * native library, which reads and fills these fields by name (capture writes the image into i), so they
 * keep their names.
 */
public class FpRequest {
    public int a;
    public int b;
    public int c;
    public short d;
    public int h;
    public byte[] i;
    public byte[] j;
    public byte[] k;
}
