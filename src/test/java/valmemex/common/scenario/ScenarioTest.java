package valmemex.common.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ScenarioTest
{
    @Test
    void setSelectedChangesLoopOnlyWhenTheTestHasOne() throws Exception
    {
        TEST scenario = new TEST("<TEST Name=\"root\"><TEST Name=\"a\" Loop=\"3\"/><TEST Name=\"b\"/></TEST>");
        TestBase a = scenario.getAllSubtests().get(0);
        TestBase b = scenario.getAllSubtests().get(1);

        b.setSelected(false);
        assertEquals("", b.getAttributeValue("Loop"));
        a.setSelected(false);
        assertEquals("0", a.getAttributeValue("Loop"));
        a.setSelected(true);
        assertEquals("1", a.getAttributeValue("Loop"));

        scenario.setChildrenLoops();
        assertEquals("1", b.getAttributeValue("Loop"));
        b.setSelected(false);
        assertEquals("0", b.getAttributeValue("Loop"));
    }

    @Test
    void checkTestRejectsForbiddenNamesAndLoops() throws Exception
    {
        assertThrows(Exception.class, () -> new TEST("<TEST Name=\"a/b\"/>").checkTest());
        assertThrows(Exception.class, () -> new TEST("<TEST Name=\"r\"><TEST Name=\"a\" Loop=\"10000\"/></TEST>").checkTest());
        new TEST("<TEST Name=\"r\"><TEST Name=\"a\" Loop=\"9999\"/></TEST>").checkTest();
    }
}
