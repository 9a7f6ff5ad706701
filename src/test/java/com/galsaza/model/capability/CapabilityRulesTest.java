/*
 * Checks rules in SourceUtils and DeviceState. Source names map to ids, with the playing source as
 * the fallback. Hex capability masks are cut to their low 31 bits and fall back to a fixed value.
 * Each flag is read from its own mask. A forced state outlasts exactly one update.
 */
package com.galsaza.model.capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.menuslide.MenuSlideManager;

import org.junit.Test;

/** The capability masks and the source-name rules that the menu and pages rest on. */
public class CapabilityRulesTest {

    @Test
    public void sourceNamesMapToIdsAndUnknownOnesKeepThePlayingSource() {
        // Sets the playing source id to 31 so that the unknown and null names below can be seen to
        // fall back to it.
        MenuSlideManager.getInstance().getPlayStatus().setSourceId(31);
        assertEquals(1, SourceUtils.sourceToId("LINE-IN"));
        assertEquals(9999, SourceUtils.sourceToId("songlist-local"));
        assertEquals(3, SourceUtils.sourceToId("USB_DAC"));
        assertEquals(2, SourceUtils.sourceToId("extern_bluetooth"));
        assertEquals(31, SourceUtils.sourceToId("no-such-source"));
        assertEquals(31, SourceUtils.sourceToId(null));
    }

    @Test
    public void hexMaskKeepsLow31BitsAndFallsBackOnBadInput() {
        // "0xFFFFFFFF" keeps only its low 31 bits, giving 0x7FFFFFFF. The prefixes 0x and 0X,
        // mixed-case digits and surrounding quotes are all accepted, while unparseable or null
        // input yields 0x7ffffffe.
        assertEquals(0x7FFFFFFFL, SourceUtils.parseHexMask("0xFFFFFFFF"));
        assertEquals(0x1AL, SourceUtils.parseHexMask("0X1a"));
        assertEquals(0x1AL, SourceUtils.parseHexMask("\"1a\""));
        assertEquals(0x7ffffffeL, SourceUtils.parseHexMask("zz"));
        assertEquals(0x7ffffffeL, SourceUtils.parseHexMask(null));
    }

    @Test
    public void flagsAreReadFromTheirOwnMaskAndBNeedsBit19OfA() {
        // The first mask has bit 19 set, and hasFlagB reads bit 3 of the second mask only with
        // that bit present. With a zero first mask it is false even though bit 3 is set. The
        // two-mask case with -1 as the second mask must also give false.
        Capabilities abc = new Capabilities(1 << 19, 1 << 3, 1 << 4);
        assertTrue(SourceUtils.hasFlagB(abc, 3));
        assertTrue(SourceUtils.hasFlagC(abc, 4));
        assertFalse(SourceUtils.hasFlagD(abc, 3));
        assertFalse(SourceUtils.hasFlagB(new Capabilities(0, 1 << 3, 0), 3));
        assertFalse(SourceUtils.hasFlagB(new Capabilities(1 << 19, -1, 0), 3));
        assertFalse(SourceUtils.hasFlagAlt(new Capabilities(1), 32));
        assertTrue(SourceUtils.hasFlagE(new Capabilities(0, 8), 3));
    }

    @Test
    public void forcedStateSurvivesOneUpdate() {
        DeviceState state = new DeviceState();
        // A new DeviceState reads -1. After forceState(5), the next updateState(7) leaves 5 in
        // place, and only the update after that takes effect.
        assertEquals(-1, state.getState());
        state.forceState(5);
        state.updateState(7);
        assertEquals(5, state.getState());
        state.updateState(7);
        assertEquals(7, state.getState());
    }
}
