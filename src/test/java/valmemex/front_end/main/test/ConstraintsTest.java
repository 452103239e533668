/*
 * These tests check Constraints.check on ARGUMENT elements. It returns null for an acceptable
 * value and otherwise a message that uses the display name Duration. Low and High bounds accept
 * their limits, GreaterThan and LessThan bounds refuse them, EqualToOrLessThan accepts its limit,
 * and string-typed arguments are not checked at all.
 */
package valmemex.front_end.main.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import valmemex.common.catalog.ARGUMENT;

class ConstraintsTest {

    private Constraints constraints(String attributes) throws Exception {
        // Each case wraps the given attributes in one -SleepSecond ARGUMENT shown as Duration.
        return new Constraints("Duration", new ARGUMENT("<ARGUMENT Name=\"-SleepSecond\" " + attributes + "/>"));
    }

    @Test
    void includedBoundsAcceptTheirLimits() throws Exception {
        Constraints c = constraints("Type=\"integer\" Low=\"0\" High=\"60\"");
        assertNull(c.check("0"));
        assertNull(c.check("60"));
        // 61 is above the included High of 60, so the message names the upper bound and says it is
        // included.
        assertEquals("Value of 'Duration' parameter must be a integer smaller than 60 included.", c.check("61"));
        assertEquals("Value of 'Duration' parameter must be a integer greater than 0 included.", c.check("-1"));
        // A value that is not a number gets a type-only message, with no bound in it.
        assertEquals("Value of 'Duration' parameter must be a integer.", c.check("ten"));
    }

    @Test
    void strictBoundsRefuseTheirLimits() throws Exception {
        Constraints c = constraints("Type=\"integer\" GreaterThan=\"0\" LessThan=\"101\"");
        assertNull(c.check("100"));
        // 0 equals the strict GreaterThan limit, so it is refused, while 100 is accepted.
        assertEquals("Value of 'Duration' parameter must be a integer greater than 0.", c.check("0"));
        assertEquals("Value of 'Duration' parameter must be a integer smaller than 101.", c.check("101"));
        assertNull(constraints("Type=\"double\" EqualToOrLessThan=\"2.5\"").check("2.5"));
        // The double type is worded as a decimal in the message.
        assertEquals("Value of 'Duration' parameter must be a decimal smaller than 2.5 included.", constraints("Type=\"double\" EqualToOrLessThan=\"2.5\"").check("2.6"));
    }

    @Test
    void stringsAreNotChecked() throws Exception {
        // Low is ignored for strings, so any text passes.
        assertNull(constraints("Type=\"string\" Low=\"3\"").check("anything"));
    }
}
