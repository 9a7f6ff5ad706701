/*
 * Checks the VTunerTokerItem singleton. Setting a radio id yields a 16-character token. An empty
 * id keeps the previous token. A different id yields a different token. The account reports the
 * source "vTuner" and the current token.
 */
package com.galsaza.model.vtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** vTuner's token, made by the native token library from the radio id and the partner's values. */
@RunWith(RobolectricTestRunner.class)
public class VTunerTokenTest {

    @Test
    public void tokenComesFromTheRadioIdAndStaysWhenNoneIsGiven() {
        // The instance is shared, so its token carries over between calls.
        VTunerTokerItem item = VTunerTokerItem.getInstance();
        item.setEncryptedToken("radio-1");
        String first = item.getEncryptedToken();
        assertEquals(16, first.length());
        // An empty id is treated as no id at all, so the token stays what it was.
        item.setEncryptedToken("");
        assertEquals(first, item.getEncryptedToken());
        item.setEncryptedToken("radio-2");
        assertNotEquals(first, item.getEncryptedToken());
        assertEquals("vTuner", item.getAccount().getSource());
        assertEquals(item.getEncryptedToken(), item.getAccount().getToken());
    }
}
