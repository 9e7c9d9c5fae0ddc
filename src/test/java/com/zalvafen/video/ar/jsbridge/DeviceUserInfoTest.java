/*
 * Checks the signature in the userInfo block that a page gets from LoginInfoResponse. Decrypted
 * with a DES key derived from the block's own deviceId, it reads as the SIM operator, the Android
 * id and a third field, joined by bars. The inputs are fixed through Robolectric shadows before
 * the response is built, and the answer is then decoded the way a page would decode it.
 */
package com.zalvafen.video.ar.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.video.ar.web.UnityWebX5ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceUserInfoTest {

    /** What a page does with the answer: DES with md5("KEY_SALT_PLACEHOLDER" + deviceId) as key. */
    private static String decrypt(String signature, String deviceId) throws Exception {
        // %032x keeps leading zeros, so the hex digest is always 32 characters. DESKeySpec uses
        // only its first eight bytes as the key.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("KEY_SALT_PLACEHOLDER" + deviceId).getBytes(StandardCharsets.UTF_8))));
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5.getBytes())));
        // The MIME decoder accepts Base64 text that is split across lines.
        return new String(des.doFinal(Base64.getMimeDecoder().decode(signature)), StandardCharsets.UTF_8);
    }

    @Test
    public void signatureIsTheDeviceLineKeyedByTheDeviceIdThePageGets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnityWebX5ActivityTest.onWifi();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator("46011");
        shadowOf(telephony).setNetworkOperator("46011");
        // a device answers System's android_id from Secure; Robolectric's System table does not
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        // Gson serializes the response and the test reads it back as JSON, so the field names
        // checked are the ones a page sees.
        JsonObject info = new Gson().toJsonTree(new LoginInfoResponse(0, "OK", "", "", "", "", "")).getAsJsonObject()
                .getAsJsonObject("userInfo");

        // The third field is the literal text null.
        assertEquals("46011|a1b2c3|null", decrypt(info.get("signature").getAsString(), info.get("deviceId").getAsString()));
    }
}
