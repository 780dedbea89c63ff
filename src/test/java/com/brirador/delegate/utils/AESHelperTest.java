/*
 * Each test is a round trip through AESHelper. It encrypts or signs on the client side, then
 * undoes the result with the same helper and a known key. Success proves that the server can do
 * the same.
 */
package com.brirador.delegate.utils;

import com.brirador.delegate.globle.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What the server side must be able to undo: the AES bodies and stored fields, the two request
 * signatures and the work-order login password.
 */
@RunWith(RobolectricTestRunner.class)
public class AESHelperTest {

    private static final String KEY = "01234567890123456789012345678901";

    @Test
    public void aBodyDecryptsWithTheSameKeyOnly() throws Exception {
        String body = "{\"Request\":{\"Head\":{\"NWCode\":\"5001\"},\"Data\":\"物业\"}}";
        String cipher = AESHelper.encrypt(body, KEY);
        // The cipher text must be a single line, because it travels as one string.
        assertFalse(cipher.contains("\n"));
        assertEquals(body, AESHelper.decrypt(cipher, KEY));
        try {
            // Any exception passes this check; only a successful read under the wrong key fails
            // the test.
            AESHelper.decrypt(cipher, "YOUR_16_BYTE_KEY");
            fail("a value written under one key must not read under another");
        } catch (Exception expected) {
        }
    }

    @Test
    public void nssignV2DecryptsWithTheTokensSignToTheBodysSign() throws Exception {
        String nssign = AESHelper.getNssign("a=1&b=2");
        assertTrue(nssign.matches("[0-9a-f]{32}"));
        // The V2 signature is the body's sign encrypted under the token's sign. Decrypting with
        // getNssign("token-42") must therefore give the body's sign back.
        String v2 = AESHelper.getNSsignV2("token-42", nssign);
        assertEquals(nssign, AESHelper.decrypt(v2, AESHelper.getNssign("token-42")));
        // The newline and the non-ASCII é are dropped, while the tab and the space stay, so
        // "ab\nc\tdé f" becomes "abc\td f".
        assertEquals("abc\td f", AESHelper.sanitizeHeaderValue("ab\nc\tdé f"));
    }

    @Test
    public void theLoginPasswordIsHexOfTheServerKeyCipher() throws Exception {
        ApplicationHelper.getInstance().setServerKey(KEY);
        String sent = EncryptionUtil.encryptionWO("secret+/=");
        assertTrue(sent.matches("[0-9A-F]+"));
        // Each pair of upper-case hex digits becomes one byte; for example "4A" gives 74. The
        // bytes are then Base64-encoded without wrapping, so decrypt reads them as ordinary cipher
        // text under the server key.
        byte[] bytes = new byte[sent.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(sent.substring(2 * i, 2 * i + 2), 16);
        }
        assertEquals("secret+/=", AESHelper.decrypt(android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP), KEY));
    }
}
