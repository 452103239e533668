/*
 * Compares each catalog diagnostic's translated dictionaries with its en_US dictionary and reports
 * keys that have no translation. run takes the catalog singleton and finds the dictionaries folder
 * beside each diagnostic's executable. It reads the en_US section of the en_US file as the
 * reference key set and calls compareDictionaries for each of sixteen locales. That method opens
 * the locale's file and asks compareProperty about every reference key. All output goes to the
 * PrintStream given to the constructor.
 */
package tools;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import valmemex.common.catalog.CATALOG;
import valmemex.common.catalog.DIAGNOSTIC;
import valmemex.common.files.INIFile;
import valmemex.common.files.INIFile.INIProperty;
import valmemex.common.files.Trace;

public class CompareDiagnosticDictionaries
{
    /**
     * Report sink for all output; the caller owns and closes it.
     */
    private PrintStream ps;

    public CompareDiagnosticDictionaries(PrintStream ps)
    {
        this.ps = ps;
    }

    public void run()
    {
        try {
            CATALOG catalog = CATALOG.getInstance();

            // Without a catalog nothing can be located, so one error line ends the run.
            if (catalog == null)
            {
                ps.println("Error: Cannot build catalog");
                return;
            }

            for (DIAGNOSTIC diagnostic : catalog.getDiagnostics())
            {
                // The executable path comes from FileName. A missing executable, dictionaries
                // folder or en_US file is reported and that diagnostic is skipped, while the loop
                // continues with the next.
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

                // Dictionaries sit beside the executable: /opt/diag/mem/memtest leads to
                // /opt/diag/mem/dictionaries/<locale>/DiagnosticDictionary.msg.
                String exe_parent = exe_file.getParent();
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

                // The reference keys come from the en_US section of the en_US file, read as
                // UTF-16, and the same entry set is reused for all sixteen locales. Keys that
                // appear only in a translated file are not reported.
                INIFile reference_ini = new INIFile(en_US_msg, "UTF-16");
                Map<String, INIProperty> props = reference_ini.getProperties("en_US");
                Set<Map.Entry<String, INIProperty>> ref_props = props.entrySet();

                // Each call catches its own errors, so a bad locale file does not stop the others.
                // An exception while reading the en_US file instead leaves this loop and ends the
                // run through the catch below.
                compareDictionaries(ref_props, exe_parent, "cs_CZ");
                compareDictionaries(ref_props, exe_parent, "da_DK");
                compareDictionaries(ref_props, exe_parent, "de_DE");
                compareDictionaries(ref_props, exe_parent, "fi_FI");
                compareDictionaries(ref_props, exe_parent, "fr_FR");
                compareDictionaries(ref_props, exe_parent, "it_IT");
                compareDictionaries(ref_props, exe_parent, "ja_JP");
                compareDictionaries(ref_props, exe_parent, "ko_KR");
                compareDictionaries(ref_props, exe_parent, "nl_NL");
                compareDictionaries(ref_props, exe_parent, "pt_PT");
                compareDictionaries(ref_props, exe_parent, "ru_RU");
                compareDictionaries(ref_props, exe_parent, "sp_ES");
                compareDictionaries(ref_props, exe_parent, "sv_SE");
                compareDictionaries(ref_props, exe_parent, "tr_TR");
                compareDictionaries(ref_props, exe_parent, "zh_CN");
                compareDictionaries(ref_props, exe_parent, "zh_TW");
            }
        } catch (Exception ex)
        {
            System.err.print(ex.getMessage());
        }
    }

    /**
     * Returns false when the locale file is missing, parses to no sections, or throws, and true
     * otherwise, even when keys were reported missing.
     */
    public boolean compareDictionaries(Set<Map.Entry<String, INIProperty>> ref_props, String exe_parent, String locale)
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
            // A file with zero sections is reported as malformed instead of listing every
            // reference key as missing.
            if (ini_file.getTotalSections() <= 0)
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + dico_msg + " is malformed");
                ps.println("====================================================================================");
                return false;
            }

            for (Map.Entry<String,INIProperty> prop : ref_props)
            {
                compareProperty(ini_file, prop, locale);
            }
        } catch (Exception ex)
        {
            // The exception goes both to the trace log and into the report before the method
            // returns false.
            Trace.println(ex);
            ps.println("Error: " + ex);
            return false;
        }
        return true;
    }

    /**
     * Missing means null or empty in the locale's section; the report line pairs the key with its
     * en_US text in "key = value" form.
     */
    public boolean compareProperty(INIFile ini_file, Map.Entry<String,INIProperty> prop, String locale)
    {
        String localized_value = ini_file.getStringProperty(locale, prop.getKey());

        if ((localized_value == null) || (localized_value.isEmpty()))
        {
            ps.println(prop.getKey() + " = " + prop.getValue().getPropValue());
            return false;
        }
        return true;
    }

    public static void main(String[] args)
    {
        try (PrintStream ps = new PrintStream("CompareDiagnosticDictionaries.txt")) {
            new CompareDiagnosticDictionaries(ps).run();
        } catch (Exception ex) {
            System.err.print(ex.getMessage());
        }
    }
}
