/*
 * These tests check scenario behaviour by building TEST trees from inline XML and then reading
 * back attributes and results. They cover the Loop values written by selection, name and loop
 * checks in checkTest, IF/ELSE branching and EXIT, starting processes from awkward paths, and
 * parallel mode. Most tests reset the shared Notification singleton first, because it keeps state
 * such as the error code from one run to the next. Diagnostic leaves come from the diagnostic
 * helper, which points at a stub executable by a path relative to the working folder.
 */
package valmemex.common.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valmemex.common.files.Notification;

class ScenarioTest
{
    @Test
    void setSelectedChangesLoopOnlyWhenTheTestHasOne() throws Exception
    {
        // Only child a has a Loop attribute, so the two children show the two paths setSelected
        // can take.
        TEST scenario = new TEST("<TEST Name=\"root\"><TEST Name=\"a\" Loop=\"3\"/><TEST Name=\"b\"/></TEST>");
        TestBase a = scenario.getAllSubtests().get(0);
        TestBase b = scenario.getAllSubtests().get(1);

        // b has no Loop attribute, so deselecting it leaves the value empty instead of writing 0.
        b.setSelected(false);
        assertEquals("", b.getAttributeValue("Loop"));
        a.setSelected(false);
        assertEquals("0", a.getAttributeValue("Loop"));
        // Reselecting writes 1, not the original 3, so the first Loop value is lost after a round
        // trip.
        a.setSelected(true);
        assertEquals("1", a.getAttributeValue("Loop"));

        // After setChildrenLoops, b carries Loop 1 and so responds to selection the same way a
        // does.
        scenario.setChildrenLoops();
        assertEquals("1", b.getAttributeValue("Loop"));
        b.setSelected(false);
        assertEquals("0", b.getAttributeValue("Loop"));
    }

    @Test
    void checkTestRejectsForbiddenNamesAndLoops() throws Exception
    {
        // A slash in Name is refused.
        assertThrows(Exception.class, () -> new TEST("<TEST Name=\"a/b\"/>").checkTest());
        // Loop 10000 is refused and 9999 is accepted, so 9999 is the largest loop count allowed.
        assertThrows(Exception.class, () -> new TEST("<TEST Name=\"r\"><TEST Name=\"a\" Loop=\"10000\"/></TEST>").checkTest());
        new TEST("<TEST Name=\"r\"><TEST Name=\"a\" Loop=\"9999\"/></TEST>").checkTest();
    }

    /**
     * Builds a leaf that runs the stub for the given number of seconds. Other tests swap in
     * another program by replacing this exact path substring, so the path and the replace calls
     * must stay identical.
     */
    private static String diagnostic(String name, int seconds)
    {
        return "<TEST Name=\"" + name + "\" FileName=\"../stubs/DL/dummy-diags/dummy-diags.exe\" Arguments=\"-subtest=Test1 -SleepSecond=" + seconds + "\"/>";
    }

    @Test
    void ifRunsThenOrElseAndExitBypassesWhatFollows() throws Exception
    {
        Notification.Instance.reset();
        // The first IF's file does not exist, so ELSE runs. The second IF expects
        // Configuration.xml in the working folder, so its EXIT runs.
        TEST scenario = new TEST("<TEST Name=\"root\">"
            + "<IF><CONDITION FileExists=\"no_such_file\"/><THEN>" + diagnostic("then", 0) + "</THEN><ELSE>" + diagnostic("else", 0) + "</ELSE></IF>"
            + "<IF><CONDITION FileExists=\"Configuration.xml\"/><THEN><EXIT/></THEN></IF>"
            + diagnostic("after_exit", 0) + "</TEST>");
        scenario.run();

        TestBase first_if = scenario.getAllSubtests().get(0);
        assertTrue(first_if.getResult().isPassed());
        // Inside the IF, child 0 is the condition, child 1 is THEN, which is skipped, and child 2
        // is ELSE.
        assertTrue(first_if.getAllSubtests().get(1).getResult().isBypassed());
        assertTrue(first_if.getAllSubtests().get(2).getResult().isPassed());
        // EXIT leaves this error code in the shared Notification.
        assertEquals("990393", Notification.Instance.getErrorCode());
        // The diagnostic after EXIT never runs, and the whole scenario then reports bypassed
        // instead of passed.
        assertTrue(scenario.getAllSubtests().get(2).getResult().isBypassed());
        assertTrue(scenario.getResult().isBypassed());
    }

    @Test
    void diagnosticsStartFromAFolderWithASpaceAndFromTheWorkingFolder(@TempDir Path dir) throws Exception
    {
        Notification.Instance.reset();
        Path stub = Path.of("../stubs/DL/dummy-diags/dummy-diags.exe");
        // The folder name contains a space, so the command line must handle quoting for this start
        // to succeed.
        Path spaced = Files.createDirectory(dir.resolve("my diags")).resolve("dummy-diags.exe");
        Files.copy(stub, spaced);
        // Files.copy without REPLACE_EXISTING fails if the target exists, which is why the finally
        // block deletes this copy.
        Files.copy(stub, Path.of("bare-diags.exe"));
        try
        {
            TEST scenario = new TEST("<TEST Name=\"root\">"
                + diagnostic("spaced", 0).replace("../stubs/DL/dummy-diags/dummy-diags.exe", spaced.toString())
                + diagnostic("bare", 0).replace("../stubs/DL/dummy-diags/dummy-diags.exe", "bare-diags.exe") + "</TEST>");
            assertTrue(scenario.run().isPassed());
        }
        finally
        {
            new File("bare-diags.exe").delete();
        }
    }

    @Test
    void aParallelTestThatCannotStartFails() throws Exception
    {
        Notification.Instance.reset();
        // The first child points at a file that is not a program, so it cannot start. The group
        // fails even though b can run.
        TEST group = new TEST("<TEST Name=\"group\" Mode=\"Parallel\">"
            + diagnostic("not_a_program", 0).replace("../stubs/DL/dummy-diags/dummy-diags.exe", "Configuration.xml") + diagnostic("b", 0) + "</TEST>");
        assertTrue(group.run().isFailed());
    }

    @Test
    void parallelTestsRunTogether() throws Exception
    {
        Notification.Instance.reset();
        TEST group = new TEST("<TEST Name=\"group\" Mode=\"Parallel\">" + diagnostic("a", 2) + diagnostic("b", 2) + diagnostic("c", 2) + "</TEST>");
        long start = System.currentTimeMillis();
        assertTrue(group.run().isPassed());
        // Run one after another, the three 2-second diagnostics would take at least 6000 ms, so
        // finishing in under 4000 ms shows that they overlapped.
        assertTrue(System.currentTimeMillis() - start < 4000);
        for (TestBase test : group.getAllSubtests())
        {
            assertEquals(100, test.getCDM().getUpdatePercentage());
        }
    }
}
