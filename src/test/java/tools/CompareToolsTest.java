/*
 * Tests the dictionary comparison tools. They print the entries each locale's dictionary lacks
 * against the reference, and a line for each locale file that does not exist, either to a
 * PrintStream or to files they write in the working directory. The tests read the shipped
 * dictionaries/ and ../stubs/DL folders relative to the working directory, so they must run from
 * the project folder.
 */
package tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valmemex.common.localization.DEFECT_CODES;

class CompareToolsTest
{
    private ByteArrayOutputStream report = new ByteArrayOutputStream();
    private PrintStream ps = new PrintStream(report, true);

    private void write(Path file, String text) throws Exception
    {
        Files.createDirectories(file.getParent());
        // The UTF_16 charset puts a byte order mark before the text.
        Files.write(file, text.getBytes(StandardCharsets.UTF_16));
    }

    @Test
    void diagMsgListsTheKeysASectionLacks(@TempDir Path dir) throws Exception
    {
        Path msg = dir.resolve("keyboard-diags.msg");
        // The French section holds Title but lacks Prompt.
        write(msg, "[en_US]\nTitle = Keyboard\nPrompt = Press a key\n[fr_FR]\nTitle = Clavier\n");
        assertTrue(new CompareDiagMsg(ps).compareDictionary(msg.toString()));
        String text = report.toString();
        // The report also heads an [it_IT] part after [fr_FR] though the file holds no such
        // section, so this slice covers the French part alone.
        String french = text.substring(text.indexOf("[fr_FR]"), text.indexOf("[it_IT]"));
        assertFalse(french.contains("Title"));
        // A missing key is listed with its English line.
        assertTrue(french.contains("Prompt = Press a key"));
        assertFalse(new CompareDiagMsg(ps).compareDictionary(dir.resolve("none.msg").toString()));
    }

    @Test
    void defectCodesListsTheDefectsALocaleLacks(@TempDir Path dir) throws Exception
    {
        Files.createDirectories(dir.resolve("fr_FR"));
        Files.writeString(dir.resolve("fr_FR/DefectCodes.xml"), "<DEFECT_CODES><DEFECTS Locale=\"fr_FR\">"
            + "<DEFECT Code=\"990510\" FailureCode=\"510\" Description=\"d\" Reason=\"r\" Action=\"a\"/></DEFECTS></DEFECT_CODES>");
        // The shipped English defect codes, read relative to the working directory, are the
        // reference.
        DEFECT_CODES reference = new DEFECT_CODES(new File("dictionaries/en_US/DefectCodes.xml"));
        new CompareDefectCodes(ps).compareDictionaries(reference.getDefects("en_US"), dir.toString(), "fr_FR", "DefectCodes.xml");
        // No de_DE folder was made, so this call reports a missing file.
        new CompareDefectCodes(ps).compareDictionaries(reference.getDefects("en_US"), dir.toString(), "de_DE", "DefectCodes.xml");
        String text = report.toString();
        // A lacking defect is printed as an XML element carrying the reference's attributes.
        assertTrue(text.contains("<DEFECT Code=\"990601\" FailureCode=\"A61\""));
        // Code 990510, which the French file holds, is not listed.
        assertFalse(text.contains("Code=\"990510\""));
        assertTrue(text.contains("Error: File " + dir + "/de_DE/DefectCodes.xml does not exist"));
    }

    @Test
    void theShippedFrenchDictionariesLackNoKey() throws Exception
    {
        // run writes one CompareVision<name>Dictionary.txt report per dictionary into the working
        // directory.
        new CompareVisionDictionaries().run();
        for (String dictionary : new String[] { "GUI", "Scenario", "Survey" })
        {
            String text = Files.readString(Path.of("CompareVision" + dictionary + "Dictionary.txt"));
            String french = text.substring(text.indexOf("dictionaries/fr_FR/"), text.indexOf("dictionaries/it_IT/"));
            // Missing entries print as key = value, so no " = " in the French part means nothing
            // is lacking; the slice doubles as the failure message.
            assertFalse(french.contains(" = "), french);
            assertTrue(text.contains("Error: File dictionaries/de_DE/" + dictionary + "Dictionary.msg does not exist"));
        }
    }

    @Test
    void catalogNamesMissingFromTheDiagnosticDictionariesAreListed() throws Exception
    {
        // This run also writes catalog.xml in the working directory.
        new CompareCatalogDiagnosticDictionaries(ps).run();
        assertTrue(Files.readString(Path.of("catalog.xml")).contains("<TEST Description=\"Checks the keyboard controller\""));
        String text = report.toString();
        assertTrue(text.contains("dummy-diags/dictionaries/en_US/DiagnosticDictionary.msg"));
        // A name the diagnostic dictionary lacks is listed with its catalog value.
        assertTrue(text.contains("Test1/-NumberInList/List/2 = 2"));
        assertFalse(text.contains("Test1/-SleepSecond/Name"));
    }

    @Test
    void diagnosticDictionariesOfEveryLocaleAreCompared() throws Exception
    {
        new CompareDiagnosticDictionaries(ps).run();
        String text = report.toString();
        assertTrue(text.contains("../stubs/DL/keyboard-diags/dictionaries/fr_FR/DiagnosticDictionary.msg"));
        assertTrue(text.contains("Error: File ../stubs/DL/dummy-diags/dictionaries/de_DE/DiagnosticDictionary.msg does not exist"));
        // No " = " in the report means no locale lacks a key.
        assertFalse(text.contains(" = "));
    }
}
