/*
 * Checks two encoders against the JDK. Base64Encoder's output must equal java.util.Base64's split
 * into lines. A DesEncryptor signature must decrypt by hand with a DES key made from the MD5 of a
 * fixed salt plus the timestamp.
 */
package com.zalvafen.video.ar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncodingTest {

    @Test
    public void base64EncoderWrapsLinesAt76() {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        String expected = Base64.getEncoder().encodeToString(data);
        String sep = System.getProperty("line.separator");
        // 100 bytes give 136 Base64 characters, so one separator falls after the first 76 and
        // another ends the last line.
        assertEquals(expected.substring(0, 76) + sep + expected.substring(76) + sep, Base64Encoder.encode(data));
    }

    @Test
    public void desSignatureDecryptsWithTheTimestampKeyOnly() throws Exception {
        String signature = new DesEncryptor("20261212120000").encryptToBase64("operator|imei|imsi");
        // A timestamp one second later gives another key and so another signature.
        assertNotEquals(signature, new DesEncryptor("20261212120001").encryptToBase64("operator|imei|imsi"));

        // The key is the bytes of the MD5 string; DESKeySpec reads only its first 8.
        byte[] key = Md5Util.md5("KEY_SALT_PLACEHOLDER20261212120000").getBytes();
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        // The MIME decoder skips the line separators a wrapped Base64 string carries.
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(signature));
        assertEquals("operator|imei|imsi", new String(plain, StandardCharsets.UTF_8));
    }
}
