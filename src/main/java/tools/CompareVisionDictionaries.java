/*
 * Checks the GUI, scenario and survey dictionaries under the working directory's dictionaries
 * folder, writing one report per dictionary. Each report lists the en_US keys that a locale file
 * lacks or leaves empty. run calls compareDictionaries(String) for each dictionary name; that
 * method opens the report stream and reads dictionaries/en_US/<name>.msg as the reference. It then
 * calls the four-argument compareDictionaries per locale, which checks every reference key through
 * compareProperty. The report stream is a field that is set and closed per dictionary, so the
 * per-locale methods must only run while it is open.
 */
package tools;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import valmemex.common.files.INIFile;
import valmemex.common.files.INIFile.INIProperty;
import valmemex.common.files.Trace;

public class CompareVisionDictionaries
{
    /**
     * Report stream of the dictionary being checked. It is replaced at the start of each
     * compareDictionaries(String) call and closed at its end, and is null before the first call.
     */
    private PrintStream ps;

    public void run()
    {
        compareDictionaries("GUIDictionary");
        compareDictionaries("ScenarioDictionary");
        compareDictionaries("SurveyDictionary");
    }

    public void compareDictionaries(String dictionary)
    {
        try {
            String dictionary_msg = dictionary + ".msg";

            // Example: GUIDictionary writes CompareVisionGUIDictionary.txt and reads
            // dictionaries/en_US/GUIDictionary.msg.
            ps = new PrintStream("CompareVision" + dictionary + ".txt");

            String dictionary_root = "dictionaries";
            String en_US_msg = dictionary_root + "/en_US/" + dictionary_msg;
            File en_US_msg_file = new File(en_US_msg);
            if (!en_US_msg_file.exists())
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + en_US_msg + " does not exist");
                ps.println("====================================================================================");
                // The finally block still closes the report, so this error is that dictionary's
                // whole report.
                return;
            }

            INIFile reference_ini = new INIFile(en_US_msg, "UTF-16");
            Map<String, INIProperty> props = reference_ini.getProperties("en_US");
            Set<Map.Entry<String, INIProperty>> ref_props = props.entrySet();

            compareDictionaries(ref_props, dictionary_root, "cs_CZ", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "da_DK", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "de_DE", dictionary_msg);
            // en_US is also compared with its own reference, which lists only keys whose en_US
            // value is empty.
            compareDictionaries(ref_props, dictionary_root, "en_US", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "fi_FI", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "fr_FR", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "it_IT", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "ja_JP", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "ko_KR", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "nl_NL", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "pt_PT", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "ru_RU", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "sp_ES", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "sv_SE", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "tr_TR", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "zh_CN", dictionary_msg);
            compareDictionaries(ref_props, dictionary_root, "zh_TW", dictionary_msg);
        } catch (Exception ex)
        {
            // Any exception ends only this dictionary, since it is caught here; run goes on to the
            // next name.
            System.err.print(ex.getMessage());
        }
        finally
        {
            if (ps != null) ps.close();
        }
    }

    /**
     * Loads dictionary_root/locale/dictionary as UTF-16 INI and checks every reference key in the
     * section named after the locale. Returns false for a missing file, a file with no sections,
     * or an exception, and true otherwise.
     */
    public boolean compareDictionaries(Set<Map.Entry<String, INIProperty>> ref_props, String dictionary_root, String locale, String  dictionary)
    {
        try {
            String dico_msg = dictionary_root + "/" + locale + "/" + dictionary;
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
            // A file with zero sections is reported as malformed, and no keys are listed for it.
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
            // The exception is logged to the trace and the report, and only this locale is
            // abandoned.
            Trace.println(ex);
            ps.println("Error: " + ex);
            return false;
        }
        return true;
    }

    /**
     * A null or empty localized value is reported as "key = en_US text"; the return tells whether
     * the key had text.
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
        try {
            // No stream is passed in, because each dictionary opens its own report file.
            new CompareVisionDictionaries().run();
        } catch (Exception ex) {
            System.err.print(ex.getMessage());
        }
    }
}
