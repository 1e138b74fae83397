/*
 * Builds flash-file and RPC1k headers byte by byte and checks that the readers take out their
 * fields. It checks that flash data is found wherever the offset field points, even from streams
 * that hand out bytes in pieces. Corrupt flash files must be refused with
 * StreamCorruptedException, and the RPC1k signature must be verified.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** FlashFileHeader and RPC1kHeader, on headers built here. */
class HeadersTest {
    static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(), 0, b, at, s.length());
    }

    /**
     * Writes v big-endian: 1040 (0x410) becomes 00 00 04 10.
     */
    static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (v >>> (24 - 8 * i));
    }

    /** A flash file: 1024-byte header, then the data records at the given offset. */
    static byte[] flash(String type, int[][] records, int dataSizeDelta) {
        // Room for the 1024-byte header, 16 more bytes, and 6 bytes per record; two records give
        // 1052 bytes.
        byte[] b = new byte[1024 + 16 + records.length * 6];
        put(b, 0x06, "2026-03-04");
        put(b, 0x10, "05:06:07");
        put(b, 0x38, type);
        put(b, 0x3b, "DE");
        put(b, 0x3d, "deu");
        put(b, 0x78, "V1.2.3");
        // The data offset, 1040 here; a later test moves it to 0x200.
        putInt(b, 0x98, 1024 + 16);
        // The data size; a nonzero delta makes it disagree with the records actually written.
        putInt(b, 0x9c, records.length * 6 + dataSizeDelta);
        for (int r = 0; r < records.length; r++) {
            int at = 1024 + 16 + r * 6;
            // Each 6-byte record keeps its kind in byte 1 and a big-endian 16-bit value in bytes 4
            // and 5; kind 1 is read as the OEM code and kind 2 as the family code.
            b[at + 1] = (byte) records[r][0];
            b[at + 4] = (byte) (records[r][1] >> 8);
            b[at + 5] = (byte) records[r][1];
        }
        return b;
    }

    static FlashFileHeader read(byte[] b) throws Exception {
        return new FlashFileHeader(new ByteArrayInputStream(b));
    }

    @Test
    void flashHeaderAndRecordsAreRead() throws Exception {
        FlashFileHeader h = read(flash("F", new int[][] { { 1, 0x0102 }, { 2, 0x0304 } }, 0));
        assertEquals("V1.2.3", h.getVersion());
        assertEquals("DE", h.getCountry());
        assertEquals("deu", h.getLanguage());
        assertEquals("2026-03-04 05:06:07", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(h.getCreateDateTime()));
        assertEquals(0x0102, h.getProductOEMCode());
        assertEquals(0x0304, h.getProductFamilyCode());
        assertEquals(1, h.getFlashFileType());
        // Type b, with the records in the other order, gives flash file type 2.
        assertEquals(2, read(flash("b", new int[][] { { 2, 7 }, { 1, 8 } }, 0)).getFlashFileType());
        assertFalse(h.isDigitalSignatureOK());
    }

    @Test
    void flashDataIsFoundWhereverItLiesAndHoweverTheStreamHandsItOut() throws Exception {
        byte[] b = flash("F", new int[][] { { 1, 5 }, { 2, 6 } }, 0);
        // a stream in two parts: the first part's count is not the file's length, and its reads stop short
        FlashFileHeader parts = new FlashFileHeader(new SequenceInputStream(new ByteArrayInputStream(b, 0, 600),
                new ByteArrayInputStream(b, 600, b.length - 600)));
        // The family code lies in the second record, beyond the split, so reaching it shows that
        // all the pieces were read.
        assertEquals(6, parts.getProductFamilyCode());
        // data that starts inside the first 1024 bytes
        System.arraycopy(b, 1024 + 16, b, 0x200, 12);
        // The two records, 12 bytes, were copied to 512, past the header strings that end below
        // 0xa0, so nothing overlaps.
        putInt(b, 0x98, 0x200);
        assertEquals(5, read(b).getProductOEMCode());
    }

    @Test
    void corruptFlashFilesAreRefused() {
        int[][] both = { { 1, 1 }, { 2, 2 } };
        assertThrows(StreamCorruptedException.class, () -> read(flash("Z", both, 0)));
        // A size one byte larger than the records, a file with only the OEM record, and a size one
        // byte smaller are each refused, just like the unknown type above.
        assertThrows(StreamCorruptedException.class, () -> read(flash("F", both, 1)));
        assertThrows(StreamCorruptedException.class, () -> read(flash("F", new int[][] { { 1, 1 } }, 0)));
        byte[] cut = flash("F", new int[][] { { 1, 1 }, { 2, 2 } }, -1);
        assertThrows(StreamCorruptedException.class, () -> read(cut));
    }

    /** An RPC1k text: the marker line, one line, then the header. */
    static String rpc(String signature) {
        // The version sits at offset 21 and is seven characters long; the signature follows the
        // name and three NUL characters, and two more NULs end it.
        String header = "x".repeat(21) + "1.02.03" + "y".repeat(13) + "Widget Pro" + "\0\0\0" + signature + "\0\0" + "Z";
        // The header is padded with z to 300 characters, and it starts two lines after the marker
        // line.
        return "noise\nRPC1K HEADER\nskipped\n" + header + "z".repeat(300 - header.length()) + "\nrest\n";
    }

    @Test
    void rpcHeaderIsReadTwoLinesAfterItsMarker() {
        RPC1kHeader ok = new RPC1kHeader(new ByteArrayInputStream(rpc("VALTAREX-SIGNED").getBytes()));
        assertEquals("1.02.03", ok.getVersion());
        assertTrue(ok.isSignatureOK());
        assertEquals("", ok.getSignatureMsg());
        assertEquals(1000, ok.getProductFamilyCode());

        RPC1kHeader bad = new RPC1kHeader(new ByteArrayInputStream(rpc("FORGED").getBytes()));
        assertFalse(bad.isSignatureOK());
        assertEquals("The signature is not the expected one", bad.getSignatureMsg());

        // Without the marker line the reader keeps its defaults: version 0.00.00 and a failed
        // signature.
        RPC1kHeader none = new RPC1kHeader(new ByteArrayInputStream("no marker\n".getBytes()));
        assertEquals("0.00.00", none.getVersion());
        assertFalse(none.isSignatureOK());
    }
}
