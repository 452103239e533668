/*
 * Checks each translated defect-code dictionary against the en_US one and reports reference
 * defects whose translation is absent or incomplete. run loads dictionaries/en_US/DefectCodes.xml
 * from the working directory and takes its en_US defects as the reference list. It then calls
 * compareDictionaries once per listed locale, which loads that locale's file and sends every
 * reference defect to compareDefect. All output goes to the PrintStream passed to the constructor.
 */
package tools;

import java.io.File;
import java.io.PrintStream;

import valmemex.common.localization.DEFECT;
import valmemex.common.localization.DEFECTS;
import valmemex.common.localization.DEFECT_CODES;

public class CompareDefectCodes
{
    /**
     * Report sink used by every method; the caller owns and closes it.
     */
    private PrintStream ps;

    public CompareDefectCodes(PrintStream ps)
    {
        this.ps = ps;
    }

    public void run()
    {
        try
        {
            String dictionary_xml = "DefectCodes.xml";
            String dictionary_root = "dictionaries";
            String en_US_xml = dictionary_root + "/en_US/" + dictionary_xml;
            File en_US_xml_file = new File(en_US_xml);
            // Without the reference file nothing can be compared, so the run stops after one
            // framed error.
            if (!en_US_xml_file.exists())
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + en_US_xml + " does not exist");
                ps.println("====================================================================================");
                return;
            }

            DEFECT_CODES reference_defect_codes = new DEFECT_CODES(en_US_xml_file);
            // The en_US section of the en_US file is the reference list that drives every locale
            // check below.
            DEFECTS defects = reference_defect_codes.getDefects("en_US");

            // Each locale is checked independently. compareDictionaries catches its own errors and
            // returns false, so a missing or broken file for one locale does not stop the next.
            compareDictionaries(defects, dictionary_root, "cs_CZ", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "da_DK", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "de_DE", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "fi_FI", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "fr_FR", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "it_IT", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "ja_JP", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "ko_KR", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "nl_NL", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "pt_PT", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "ru_RU", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "sp_ES", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "sv_SE", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "tr_TR", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "zh_CN", dictionary_xml);
            compareDictionaries(defects, dictionary_root, "zh_TW", dictionary_xml);
        } catch (Exception ex)
        {
            // Only failures outside compareDictionaries, such as reading the reference file, land
            // here, and the message goes to standard output rather than the report.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Loads dictionary_root/locale/dictionary, e.g. dictionaries/de_DE/DefectCodes.xml, and
     * compares it defect by defect with ref_defects. Returns false for a missing file, a null
     * defect list for the locale, or an exception, and true otherwise, however many defects were
     * reported.
     */
    public boolean compareDictionaries(DEFECTS ref_defects, String dictionary_root, String locale, String dictionary)
    {
        try
        {
            String dico_xml = dictionary_root + "/" + locale + "/" + dictionary;
            File dico_xml_file = new File(dico_xml);
            if (!dico_xml_file.exists())
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + dico_xml + " does not exist");
                ps.println("====================================================================================");
                return false;
            }
            ps.println("");
            ps.println("====================================================================================");
            ps.println(dico_xml);
            ps.println("====================================================================================");

            DEFECT_CODES defect_codes = new DEFECT_CODES(dico_xml_file);
            // A null defect list for the locale is reported as a malformed file, and no per-defect
            // lines are printed for it.
            if (defect_codes.getDefects(locale) == null)
            {
                ps.println("");
                ps.println("====================================================================================");
                ps.println("Error: File " + dico_xml + " is malformed");
                ps.println("====================================================================================");
                return false;
            }

            for (DEFECT ref_defect : ref_defects.getDefects())
            {
                compareDefect(defect_codes, ref_defect, locale);
            }
        } catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            ps.println("Error: " + ex);
            return false;
        }
        return true;
    }

    public boolean compareDefect(DEFECT_CODES defect_codes, DEFECT ref_defect, String locale)
    {
        // The localized defect is looked up by the reference Code. It is reported when it is
        // absent, when its Code or FailureCode is empty or differs from the reference, or when
        // Description, Reason or Action is empty while the reference has text. A text that is
        // empty in the reference is not required.
        DEFECT defect = defect_codes.getDefect(locale, ref_defect.getAttributeValue("Code"));

        if ((defect == null)
                || ((defect.getAttributeValue("Code").isEmpty())
                || (!defect.getAttributeValue("Code").equals(ref_defect.getAttributeValue("Code"))))
                || ((defect.getAttributeValue("FailureCode").isEmpty())
                || (!defect.getAttributeValue("FailureCode").equals(ref_defect.getAttributeValue("FailureCode"))))
                || ((!ref_defect.getAttributeValue("Description").isEmpty()) && defect.getAttributeValue("Description").isEmpty())
                || ((!ref_defect.getAttributeValue("Reason").isEmpty()) && defect.getAttributeValue("Reason").isEmpty())
                || ((!ref_defect.getAttributeValue("Action").isEmpty()) && defect.getAttributeValue("Action").isEmpty()))
        {
            // The report line is the reference defect written as a self-closing DEFECT element
            // with all five reference attributes, so the missing entry appears with its en_US
            // text.
            ps.println("<DEFECT Code=\"" + ref_defect.getAttributeValue("Code")
                    + "\" FailureCode=\"" + ref_defect.getAttributeValue("FailureCode")
                    + "\" Description=\"" + ref_defect.getAttributeValue("Description")
                    + "\" Reason=\"" + ref_defect.getAttributeValue("Reason")
                    + "\" Action=\"" + ref_defect.getAttributeValue("Action")
                    + "\" />");

            return false;
        }
        return true;
    }

    public static void main(String[] args)
    {
        // The report goes to CompareVisionDefectCodes.txt in the working directory and is closed
        // when run returns or throws.
        try (PrintStream ps = new PrintStream("CompareVisionDefectCodes.txt")) {
            new CompareDefectCodes(ps).run();
        } catch (Exception ex) {
            System.err.print(ex.getMessage());
        }
    }
}
