/*
 * Checks diagnostic dictionaries against the diagnostic catalog and reports catalog strings that
 * have no text in the dictionary. run loads the catalog singleton and saves it as catalog.xml. It
 * then finds the dictionaries folder beside each diagnostic's executable and hands the diagnostic
 * to compareDictionary. That method walks the diagnostic's tests, arguments and list items,
 * building a key for each string and asking compareProperty whether it has text. All output,
 * errors included, goes to the one PrintStream given to the constructor, in catalog order.
 */
package tools;

import java.io.File;
import java.io.PrintStream;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.catalog.CATALOG;
import valmemex.common.catalog.DIAGNOSTIC;
import valmemex.common.catalog.TEST;
import valmemex.common.files.INIFile;
import valmemex.common.files.Util;

public class CompareCatalogDiagnosticDictionaries
{
    /**
     * Report sink used by every method; the caller owns it, and in main a try-with-resources block
     * closes it after run returns.
     */
    private PrintStream ps;

    public CompareCatalogDiagnosticDictionaries(PrintStream ps)
    {
        this.ps = ps;
    }

    public void run()
    {
        try {
            CATALOG catalog = CATALOG.getInstance();

            if (catalog == null)
            {
                ps.println("Error: Cannot build catalog");
                return;
            }

            // The XML dump is written to the working directory before any dictionary is checked,
            // so it exists even when every diagnostic is later skipped.
            Util.fileSave("catalog.xml", catalog.toXML());

            for (DIAGNOSTIC diagnostic : catalog.getDiagnostics())
            {
                // A missing executable, dictionaries folder or en_US file each prints a framed
                // error and moves on to the next diagnostic rather than ending the run.
                String executable = diagnostic.getAttributeValue("FileName");

                File exe_file = new File(executable);
                if (!exe_file.exists())
                {
                    ps.println("");
                    ps.println("====================================================================================");
                    ps.println("Error: Executable " + executable + " does not exist");
                    ps.println("====================================================================================");
                    continue;
                }

                String exe_parent = exe_file.getParent();
                // Example: FileName /opt/diag/mem/memtest gives /opt/diag/mem/dictionaries and
                // then /opt/diag/mem/dictionaries/en_US/DiagnosticDictionary.msg.
                String dictionaries_path = exe_parent + "/dictionaries";
                File dictionaries_dir = new File(dictionaries_path);
                if (!dictionaries_dir.exists())
                {
                    ps.println("");
                    ps.println("====================================================================================");
                    ps.println("Error: Dictionaries directory " + dictionaries_dir + " does not exist");
                    ps.println("====================================================================================");
                    continue;
                }
                String en_US_msg = exe_parent + "/dictionaries/en_US/DiagnosticDictionary.msg";
                File en_US_msg_file = new File(en_US_msg);
                if (!en_US_msg_file.exists())
                {
                    ps.println("");
                    ps.println("====================================================================================");
                    ps.println("Error: File " + en_US_msg + " does not exist");
                    ps.println("====================================================================================");
                    continue;
                }

                // Only en_US is compared here. compareDictionary catches its own errors, so one
                // bad dictionary does not stop the loop, while an exception raised in this loop
                // itself ends the run through the catch below.
                compareDictionary(diagnostic, exe_parent, "en_US");
            }
        } catch (Exception ex)
        {
            System.err.print(ex.getMessage());
        }
    }

    /**
     * Reads the locale's DiagnosticDictionary.msg under exe_parent as UTF-16 INI text and checks
     * the diagnostic's strings against the section named after the locale. Returns false for a
     * missing file or any exception, and true otherwise, even when keys were reported missing.
     */
    public boolean compareDictionary(DIAGNOSTIC diagnostic, String exe_parent, String locale)
    {
        try {
            String dico_msg = exe_parent + "/dictionaries/" + locale + "/DiagnosticDictionary.msg";
            File dico_msg_file = new File(dico_msg);
            if (!dico_msg_file.exists())
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + dico_msg + " does not exist");
                ps.println("====================================================================================");
                return false;
            }
            ps.println("");
            ps.println("====================================================================================");
            ps.println(dico_msg);
            ps.println("====================================================================================");
            INIFile ini_file = new INIFile(dico_msg, "UTF-16");

            // Top-level keys are bare attribute names; test keys are prefixed with the test's
            // Name, so a test named Memory yields Memory/Name and Memory/Description.
            compareProperty(ini_file, "Name", locale, diagnostic.getAttributeValue("Name"));
            compareProperty(ini_file, "Description", locale, diagnostic.getAttributeValue("Description"));
            for (TEST test : diagnostic.getTests())
            {
                String test_name = test.getAttributeValue("Name");
                compareProperty(ini_file, test_name + "/Name", locale, test.getAttributeValue("Name"));
                compareProperty(ini_file, test_name + "/Description", locale, test.getAttributeValue("Description"));
                for (ARGUMENT argument : test.getArguments())
                {
                    // Arguments whose GUIHidden or Hidden attribute is true, in any letter case,
                    // are skipped, so their strings are never required.
                    String GUIHidden = argument.getAttributeValue("GUIHidden");
                    if (!GUIHidden.isEmpty() && GUIHidden.equalsIgnoreCase("true"))
                        continue;
                    String Hidden = argument.getAttributeValue("Hidden");
                    if (!Hidden.isEmpty() && Hidden.equalsIgnoreCase("true"))
                        continue;

                    String argument_name = argument.getAttributeValue("Name");
                    // Argument keys nest under the test: argument Size of test Memory gives
                    // Memory/Size/Name, and its non-empty list item 64 gives Memory/Size/List/64.
                    // The argument's own Name is the reference text for its Name key.
                    compareProperty(ini_file, test_name + "/" + argument_name + "/Name", locale, argument_name);
                    compareProperty(ini_file, test_name + "/" + argument_name + "/Description", locale, argument.getAttributeValue("Description"));
                    for (String item : argument.getListItems())
                    {
                        if (!item.isEmpty())
                        {
                            compareProperty(ini_file, test_name + "/" + argument_name + "/List/" + item, locale, item);
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
            System.err.print(ex.getMessage());
            ps.println("Error: " + ex);
            return false;
        }
        return true;
    }

    /**
     * A null or empty lookup counts as missing and is written as "name = value" with the catalog
     * text. The return tells whether the key had text.
     */
    public boolean compareProperty(INIFile ini_file, String name, String locale, String value)
    {
        String localized_value = ini_file.getStringProperty(locale, name);

        if ((localized_value == null) || (localized_value.isEmpty()))
        {
            ps.println(name + " = " + value);
            return false;
        }
        return true;
    }

    public static void main(String[] args)
    {
        try (PrintStream ps = new PrintStream("CompareCatalogDiagnosticDictionaries.txt")) {
            new CompareCatalogDiagnosticDictionaries(ps).run();
        } catch (Exception ex) {
            System.err.print(ex.getMessage());
        }
    }
}
