/*
 * Tests CONDITION in three areas: the logical operators over nested conditions, the
 * IniAttributeValue check against a value read from an INI file, and preProcess. preProcess folds
 * the conditions the survey decides into constants or simpler forms and keeps the rest.
 */
package valmemex.common.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConditionTest
{
    /**
     * True only when Configuration.xml is in the working directory, as in the shipped folder.
     */
    private static final String TRUE = "<CONDITION FileExists=\"Configuration.xml\"/>";
    private static final String FALSE = "<CONDITION FileExists=\"no_such_file\"/>";

    private boolean evaluate(String operator, String... conditions) throws Exception
    {
        // Wraps the given conditions as children of one operator condition.
        return new CONDITION("<CONDITION Operator=\"" + operator + "\">" + String.join("", conditions) + "</CONDITION>").evaluate();
    }

    @Test
    void operatorsCombineTheirConditions() throws Exception
    {
        assertTrue(evaluate("AND", TRUE, "<CONDITION FileNotExists=\"no_such_file\"/>"));
        assertFalse(evaluate("AND", TRUE, FALSE));
        assertTrue(evaluate("OR", FALSE, TRUE));
        assertFalse(evaluate("OR", FALSE, FALSE));
        // NOT takes a single child.
        assertFalse(evaluate("NOT", TRUE));
        assertTrue(evaluate("NAND", TRUE, FALSE));
        assertFalse(evaluate("NAND", TRUE, TRUE));
        assertTrue(evaluate("NOR", FALSE, FALSE));
        assertFalse(evaluate("NOR", FALSE, TRUE));
        assertTrue(evaluate("XOR", FALSE, TRUE));
        assertFalse(evaluate("XOR", TRUE, TRUE));
        // An unknown operator evaluates to false.
        assertFalse(evaluate("MAYBE", TRUE));
    }

    @Test
    void iniAttributeValueComparesTheTrimmedValue(@TempDir Path dir) throws Exception
    {
        Path ini = dir.resolve("setup.ini");
        // The comment line is skipped, and the value's trailing space is trimmed before the
        // comparison.
        Files.writeString(ini, "; settings\n[Video]\nResolution = 1024x768 \n");
        String condition = "<CONDITION IniAttributeValue=\"" + ini + "\" Section=\"Video\" Attribute=\"Resolution\" Value=\"%s\"/>";
        assertTrue(new CONDITION(String.format(condition, "1024x768")).evaluate());
        assertFalse(new CONDITION(String.format(condition, "800x600")).evaluate());
    }

    @Test
    void preProcessSimplifiesWhatTheSurveyDecides() throws Exception
    {
        // The survey gives the processor a Cores property but not the memory, as the results below
        // show.
        String memory = "<CONDITION DeviceSpecified=\"memory\"><PROPERTY NAME=\"Cores\"/></CONDITION>";
        String processor = "<CONDITION DeviceSpecified=\"processor\"><PROPERTY NAME=\"Cores\"/></CONDITION>";
        TestBase kept = new CONDITION("<CONDITION Operator=\"AND\">" + processor + FALSE + "</CONDITION>").preProcess();
        // The processor child, decided true, drops out of the AND, leaving the file check itself.
        assertEquals("no_such_file", kept.getAttributeValue("FileExists"));
        // A false child decides the AND, giving the constant false.
        assertEquals("false", new CONDITION("<CONDITION Operator=\"AND\">" + memory + TRUE + "</CONDITION>").preProcess().getAttributeValue("Operator"));
        // A true child decides the OR.
        assertEquals("true", new CONDITION("<CONDITION Operator=\"OR\">" + FALSE + processor + "</CONDITION>").preProcess().getAttributeValue("Operator"));
        // NOT over AND becomes NAND.
        assertEquals("NAND", new CONDITION("<CONDITION Operator=\"NOT\"><CONDITION Operator=\"AND\">" + TRUE + FALSE + "</CONDITION></CONDITION>").preProcess().getAttributeValue("Operator"));
        // Two NOTs cancel, leaving the inner condition.
        assertEquals("no_such_file", new CONDITION("<CONDITION Operator=\"NOT\"><CONDITION Operator=\"NOT\">" + FALSE + "</CONDITION></CONDITION>").preProcess().getAttributeValue("FileExists"));
    }
}
