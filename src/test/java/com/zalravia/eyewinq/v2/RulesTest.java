/*
 * Tests the reading rules of AndroidSettings and the upper bound of AnimationTypeEnum.fromIndex.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.eyewinq.v2.utils.AndroidSettings;

import org.junit.Test;

public class RulesTest extends DeviceSetup {

    @Test
    public void aMissingKeyStoresItsDefault() {
        assertEquals(7, settings().getInt("k", 7));
        // Reading a missing key writes its default back as text, so the later read with default 3
        // still returns 7.
        assertEquals("7", settings().get("k", null));
        assertEquals(7, settings().getInt("k", 3));
    }

    @Test
    public void aStoredNonNumberReadsAsTheDefault() {
        settings().put("k", "abc");
        // A stored value that does not parse as a number reads as the given default.
        assertEquals(5, settings().getInt("k", 5));
    }

    @Test
    public void onlyOneYesOrTrueReadAsTrue() {
        AndroidSettings settings = settings();
        for (String value : new String[] {"1", "yes", "YES", "true", "True"}) {
            settings.put("k", value);
            assertTrue(value, settings.getBool("k", false));
        }
        // A stored value that is not recognised reads as false rather than as the default: "on"
        // gives false even with default true.
        for (String value : new String[] {"0", "no", "on", ""}) {
            settings.put("k", value);
            assertFalse(value, settings.getBool("k", true));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void fromIndexPastTheLastAnimationThrows() {
        // values().length is one past the last valid index.
        AnimationTypeEnum.fromIndex(AnimationTypeEnum.values().length);
    }
}
