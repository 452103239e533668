/*
 * Checks fixed message files in which all locales are sections of one UTF-16 INI file, and lists
 * for each locale the en_US keys that have no text. run names the files. compareDictionary reads
 * one file, takes its en_US section as the reference, and calls compareSection per locale.
 * compareSection prints a section header and hands each reference key to compareProperty.
 */
package tools;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import valmemex.common.files.INIFile;
import valmemex.common.files.INIFile.INIProperty;

public class CompareDiagMsg
{
    private PrintStream ps;

    public CompareDiagMsg(PrintStream ps)
    {
        this.ps = ps;
    }

    public void run()
    {
        // Absolute paths, checked in this order, each under its own framed heading. No exception
        // is caught below main, so an error while reading one file ends the remaining ones.
        compareDictionary("/vision/DL/audio-diags/audio-diags.msg");
        compareDictionary("/vision/DL/diskette-diags/diskette-diags.msg");
        compareDictionary("/vision/DL/frontled-diags/frontled-diags.msg");
        compareDictionary("/vision/DL/keyboard-diags/keyboard-diags.msg");
        compareDictionary("/vision/DL/mbd-diags/mbd-diags.msg");
        compareDictionary("/vision/DL/mouse-diags/mouse-diags.msg");
        compareDictionary("/vision/DL/odd-diags/odd-diags.msg");
        compareDictionary("/vision/DL/usb-diags/usb-diags.msg");
        compareDictionary("/vision/DL/video-diags/video-diags.msg");
    }

    public boolean compareDictionary(String diag_msg)
    {
        File diag_file = new File(diag_msg);
        if (!diag_file.exists())
        {
            ps.println("");
            ps.println("====================================================================================");
            ps.println("Error: File " + diag_msg + " does not exist");
            ps.println("====================================================================================");
            return false;
        }

        ps.println("");
        ps.println("====================================================================================");
        ps.println(diag_msg);
        ps.println("====================================================================================");
        // One INIFile is both reference and target, since every locale is a section of this same
        // file.
        INIFile reference_ini = new INIFile(diag_msg, "UTF-16");
        Map<String, INIProperty> props = reference_ini.getProperties("en_US");
        Set<Map.Entry<String, INIProperty>> ref_props = props.entrySet();

        // en_US is compared with itself, so its section lists only reference keys whose own value
        // is empty.
        compareSection(ref_props, reference_ini, "en_US");
        compareSection(ref_props, reference_ini, "cs_CZ");
        compareSection(ref_props, reference_ini, "da_DK");
        compareSection(ref_props, reference_ini, "de_DE");
        compareSection(ref_props, reference_ini, "fi_FI");
        compareSection(ref_props, reference_ini, "fr_FR");
        compareSection(ref_props, reference_ini, "it_IT");
        compareSection(ref_props, reference_ini, "ja_JP");
        compareSection(ref_props, reference_ini, "ko_KR");
        compareSection(ref_props, reference_ini, "nl_NL");
        compareSection(ref_props, reference_ini, "pt_PT");
        compareSection(ref_props, reference_ini, "ru_RU");
        compareSection(ref_props, reference_ini, "sp_ES");
        compareSection(ref_props, reference_ini, "sv_SE");
        compareSection(ref_props, reference_ini, "tr_TR");
        compareSection(ref_props, reference_ini, "zh_CN");
        compareSection(ref_props, reference_ini, "zh_TW");
        return true;
    }

    public boolean compareSection(Set<Map.Entry<String, INIProperty>> ref_props, INIFile ini_file, String  locale)
    {
        // The [locale] header is printed even when nothing is missing, giving the report an
        // INI-like layout of section headers followed by "key = en_US text" lines.
        ps.println("[" + locale + "]");
        for (Map.Entry<String, INIProperty> prop : ref_props)
        {
            compareProperty(ini_file, prop, locale);
        }
        return true;
    }

    /**
     * A key counts as missing when the locale's value is null or empty; the printed value is the
     * en_US text, and the return tells whether the key had text.
     */
    public boolean compareProperty(INIFile ini_file, Map.Entry<String, INIProperty> prop, String locale)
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
        try (PrintStream ps = new PrintStream("CompareDiagMsg.txt")) {
            new CompareDiagMsg(ps).run();
        } catch (Exception ex) {
            System.err.print(ex.getMessage());
        }
    }
}
