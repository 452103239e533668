/*
 * Locates files bundled under the valmemex/resources classpath folder through the current thread's
 * context class loader. The schema and About getters hand back the raw resource stream, while the
 * image getters pass the stream to Util to build an Image or ImageIcon. The class holds no state
 * beyond its constant paths.
 */
package valmemex.resources;

import java.awt.Image;
import java.io.InputStream;

import javax.swing.ImageIcon;

import valmemex.common.files.Util;

/**
 * Provides functions to access images and other resources included in the jar file.
 */
public class Resources {

    //  Update this variable to display a different about statement
    private final static String _about_file = "valmemex/resources/About.xml";
    /**
     * Returns null when the resource is absent; otherwise the caller owns the stream and should
     * close it.
     */
    public static InputStream getAboutInputStream()
    {
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_about_file);
    }

    /**
     * Paths are classpath-relative with no leading slash, as ClassLoader.getResourceAsStream
     * expects.
     */
    private final static String _logo_file = "valmemex/resources/hp_logo.png";
    private final static String _defect_codes_xsd = "valmemex/resources/DefectCodes.xsd";
    private final static String _configuration_xsd = "valmemex/resources/Configuration.xsd";
    private final static String _master_scenario_xsd = "valmemex/resources/MasterScenario.xsd";
    private final static String _catalog_xsd = "valmemex/resources/Catalog.xsd";
    private final static String _survey_xsd = "valmemex/resources/Survey.xsd";

    public static ImageIcon getLogoIcon()
    {
        InputStream is = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_logo_file);
        return Util.getImageIcon(is);
    }

    /**
     * img is appended to the folder path, so "x.png" resolves to "valmemex/resources/x.png".
     */
    public static Image getImage(String img)
    {
        InputStream is = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("valmemex/resources/" + img);
        return Util.getImage(is);
        
    }
    /**
     * Same lookup as getImage, but Util wraps the stream as an ImageIcon instead.
     */
    public static ImageIcon getIcon(String img)
    {
        InputStream is = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("valmemex/resources/" + img);
        return Util.getImageIcon(is);
        
    }

    /**
     * 
     * @return Input Stream for DefectCodes.xsd file
     */
    public static InputStream getDefectCodesXSD()
    {
        // Like the other schema getters, a schema missing from the classpath yields null rather
        // than an exception.
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_defect_codes_xsd);
    }
    /**
     * 
     * @return Input Stream for Configuration.xsd file
     */
    public static InputStream getConfigurationXSD()
    {
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_configuration_xsd);
    }

    public static InputStream getCatalogXSD()
    {
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_catalog_xsd);
    }

    public static InputStream getMasterScenarioXSD()
    {
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_master_scenario_xsd);
    }

    public static InputStream getSurveyXSD()
    {
        return Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(_survey_xsd);
    }
}
