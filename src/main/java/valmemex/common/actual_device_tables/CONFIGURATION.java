/*
 * Builds the hardware survey by running an external configuration executable that writes an XML
 * file, then parsing that file into TABLE, INSTANCE and PROPERTY objects. getInstance runs the
 * "survey" subtest once, turns a failed run into a localized exception carrying the defect code's
 * description, reason and action, and caches the parsed result. getMiniInstance runs the "mini"
 * subtest on every call and returns null when anything fails. The HTML methods pass a table filter
 * and a view level down the TABLE, INSTANCE and PROPERTY chain, and getData answers XPath queries
 * against the parsed document.
 */
package valmemex.common.actual_device_tables;

import java.io.File;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import valmemex.common.files.About;
import valmemex.common.files.CDM;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.files.XMLBase;
import valmemex.common.localization.DefectCodesDictionary;
import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

public class CONFIGURATION extends XMLBase 
{

	public static synchronized CONFIGURATION getInstance() throws Exception
	{
		// Once a survey has loaded, later calls return the cached copy without running the
		// executable again; synchronized makes concurrent first callers wait for a single run.
		if (_instance != null)
		{
			return _instance;
		}

		// Run the configuration tool to produce the survey file, then load it
		valmemex.common.files.CONFIGURATION configuration = valmemex.common.files.CONFIGURATION.getInstance();
		// The "Survey" path is both where the executable is told to write and where the result is
		// read back from.
		String filename = configuration.getAttributeValue("Survey");
		String configexe = configuration.getAttributeValue("ConfigurationExe");

		// The paths are made absolute because the process runs in the executable's own folder,
		// where relative paths would resolve differently.
		String[] command = { new File(configexe).getAbsolutePath(), "-subtest=survey", "-ActualFile=" + new File(filename).getAbsolutePath() };
		Trace.println("Executing " + String.join(" ", command));
		Process process = Runtime.getRuntime().exec(command, null, new File(configexe).getParentFile());
		// The CDM is attached to the process output before waiting; waitFor blocks until the
		// executable exits, and waitForEndOfTest until the CDM reports the end of the test.
		_configuration_cdm = new CDM(process.getInputStream());
		process.waitFor();
		_configuration_cdm.waitForEndOfTest();

		// When the Debug attribute is exactly "true", a failed run is ignored and the file is
		// loaded anyway.
		if ( (!_configuration_cdm.getPassed()) && (!configuration.getAttributeValue("Debug").equals("true")))
		{
			// The test-failed code is used first, and the report-failure code only when the first
			// is empty; if both are empty, only the generic localized message is thrown.
			String error_code = _configuration_cdm.getTestFailedErrorCode();
			if (error_code.isEmpty())
			{
				error_code = _configuration_cdm.getReportFailureErrorCode();
			}

			if (error_code.isEmpty())
			{
				GUIDictionary dico = GUIDictionary.getInstance();
				throw new Exception(dico.getMessage("discover_hardware_error", "Failed to complete system hardware discovery."));
			}

			DefectCodesDictionary defect_codes_dico = DefectCodesDictionary.getInstance();
			GUIDictionary gui_dico = GUIDictionary.getInstance();
			// The message has the form "<localized failure> - <description> - <reason> -
			// <action>", with all three detail parts looked up by the same error code.
			throw new Exception(gui_dico.getMessage("discover_hardware_error", "Failed to complete system hardware discovery.") + " - " + defect_codes_dico.getDescription(error_code) + " - " + defect_codes_dico.getReason(error_code) + " - " + defect_codes_dico.getAction(error_code));
		}

		// _instance is set only after a successful load, so after any exception the next call runs
		// the executable again. _configuration_cdm keeps the last run's CDM either way.
		_instance = new CONFIGURATION(new File(filename));

		return _instance;
	}

	/**
	 * Runs the mini subtest with the "Mini" file, without caching and without touching the shared
	 * CDM. Any exception, including a failed test, is traced and turned into a null return.
	 */
	public static synchronized CONFIGURATION getMiniInstance()
	{
		try
		{
			valmemex.common.files.CONFIGURATION configuration = valmemex.common.files.CONFIGURATION.getInstance();
			String filename = configuration.getAttributeValue("Mini");
			String configexe = configuration.getAttributeValue("ConfigurationExe");

			String[] command = { new File(configexe).getAbsolutePath(), "-subtest=mini", "-ActualFile=" + new File(filename).getAbsolutePath() };
			Trace.println("Executing " + String.join(" ", command));
			Process process = Runtime.getRuntime().exec(command, null, new File(configexe).getParentFile());
			CDM configuration_cdm = new CDM(process.getInputStream());
			process.waitFor();
			configuration_cdm.waitForEndOfTest();
			if ( (!configuration_cdm.getPassed()) && (!(valmemex.common.files.CONFIGURATION.getInstance().getAttributeValue("Debug").equals("true"))) )
			{
				String error_code = configuration_cdm.getTestFailedErrorCode();
				if (error_code.isEmpty())
				{
					error_code = configuration_cdm.getReportFailureErrorCode();
				}

				if (error_code.isEmpty())
				{
					GUIDictionary dico = GUIDictionary.getInstance();
					throw new Exception(dico.getMessage("discover_hardware_error", "Failed to complete system hardware discovery."));
				}

				DefectCodesDictionary defect_codes_dico = DefectCodesDictionary.getInstance();
				GUIDictionary gui_dico = GUIDictionary.getInstance();
				throw new Exception(gui_dico.getMessage("discover_hardware_error", "Failed to complete system hardware discovery.") + " - " + defect_codes_dico.getDescription(error_code) + " - " + defect_codes_dico.getReason(error_code) + " - " + defect_codes_dico.getAction(error_code));
			}

			return new CONFIGURATION(new File(filename));
		}

		catch (Exception e)
		{
			Trace.println(e);
			return null;
		}
	}

	/**
	 * Returns 0 until getInstance has created the CDM; after that it reports the CDM's update
	 * percentage.
	 */
	public static int getCDMProgress()
	{
		if (_configuration_cdm != null)
		{
			return _configuration_cdm.getUpdatePercentage();
		}
		return 0;
	}

	/**
	 * Writes the whole-survey advanced page twice, once without and once with the version header,
	 * then the whole-survey summary, an advanced and a summary page for each table, and finally
	 * the overview. Tables without instances still get their own files.
	 */
	public void makeHTMLFiles()
	{
		String encoding = valmemex.common.files.CONFIGURATION.getInstance().getAttributeValue("FileEncoding");
		Util.fileSave(getSurveyFilename("all", "advanced"), toHTML("all", "advanced", false), encoding);
		Util.fileSave(getSurveyFilename("all", "advanced", true), toHTML("all", "advanced", true), encoding);
		Util.fileSave(getSurveyFilename("all", "summary"), toHTML("all", "summary", false), encoding);

		for (TABLE table : getTables())
		{
			String table_name = table.getName();
			Util.fileSave(getSurveyFilename(table_name, "advanced"), toHTML(table_name, "advanced", false), encoding);
			Util.fileSave(getSurveyFilename(table_name, "summary"), toHTML(table_name, "summary", false), encoding);
		}

		Util.fileSave(getSurveyFilename("all", "overview"), toOverviewHTML(), encoding);
	}

	public static String getSurveyFilename(String table_name, String viewlevel)
	{
		return getSurveyFilename(table_name, viewlevel, false);
	}

	/**
	 * The table name is omitted for "all" and the view is omitted for "advanced". For example,
	 * ("all", "advanced", false) gives "survey.html" and ("cpu", "summary", false) gives
	 * "survey_cpu_summary.html". With a header, the version is appended with dots turned into
	 * underscores and no separator, so version 1.2.3 gives "survey1_2_3.html".
	 */
	public static String getSurveyFilename(String table_name, String viewlevel, boolean insert_header)
	{
		String file_cat  = table_name.equals("all")  ?  ""  :  "_" + table_name;
		String file_view = viewlevel.equals("advanced")  ?  ""  :  "_" + viewlevel;
		String survey_filename = "survey" + file_cat + file_view;
		if (insert_header)
		{
			String preppedVersion = About.getInstance().getVersion();
			preppedVersion = preppedVersion.replace('.', '_');
			survey_filename += preppedVersion + ".html";
		}
		else
		{
			survey_filename += ".html";
		}
		return survey_filename;
	}

	public String toHTML(String table_name, String view, boolean insert_header)
	{
		StringBuilder s = new StringBuilder();

		s.append("<html>\n");
		s.append("<head>\n");
		s.append("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"/>\n");
		s.append("<title>Survey " + table_name + " " + view + "</title>\n");
		s.append("</head>\n");
		s.append("<body>\n");
		if (insert_header)
		{
			GUIDictionary gui_dico = GUIDictionary.getInstance();
			// If "vf_version" has no entry, the fallback label itself uses the dictionary's
			// "version" message.
			String vf_version = gui_dico.getMessage("vf_version", "Vision Field " + GUIDictionary.getInstance().getMessage("version"));
			String vf_version_out = About.getInstance().getVersion();

			s.append("<table border=0 cellpadding=1 cellspacing=0 width=100%>\n" +
					"<tr><td align=left bgcolor=#CAE0FF><b><font face=\"arial\" size=-1>" + vf_version + " - " + vf_version_out + "</font></b></td>" +
					"</tr>\n" +
					"<tr><td></td></tr>\n" + 	
					"</table>");
		}
		s.append("<table border=0 cellpadding=0 cellspacing=0 width=100%>\n");
		// Each table returns an empty string when it is filtered out or has nothing relevant for
		// the view, so such tables add no rows.
		for (TABLE cat : _tables)
		{
			s.append(cat.toHTML(table_name, view));
		}
		s.append("</table>\n");
		s.append("</html>\n");

		return s.toString();
	}

	public String toOverviewHTML()
	{
		StringBuilder s = new StringBuilder();

		s.append("<html>\n");
		s.append("<head>\n");
		s.append("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"/>\n");
		s.append("<title>Survey Overview</title>\n");
		s.append("</head>\n");
		s.append("<body>\n");
		s.append("<table border=0 cellpadding=0 cellspacing=0 width=100%>\n");
		for (TABLE cat : _tables)
		{
			s.append(cat.toOverviewHTML());
		}
		s.append("</table>\n");
		s.append("</body>\n");
		s.append("</html>\n");

		return s.toString();
	}

	/**
	 * Only tables with at least one instance are listed.
	 */
	public ArrayList<String> getTableNames()
	{
		ArrayList<String> table_names = new ArrayList<String>(0);
		for (TABLE table : _tables)
		{
			if (table.getInstances().size() > 0)
			{
				table_names.add(table.getName());
			}
		}

		return table_names;
	}

	public static CDM getConfigurationCDM()
	{
		return _configuration_cdm;
	}

	/**
	 * The name match ignores case and the first matching table wins; the result is null when no
	 * table matches.
	 */
	public TABLE getTable(String name)
	{
		for (TABLE table : _tables)
		{
			if (table.getName().equalsIgnoreCase(name))
			{
				return table;
			}
		}

		return null;
	}

	public boolean tableExists(String name)
	{
		return getTable(name) != null;
	}

	public ArrayList<TABLE> getTables()
	{
		return _tables;
	}

	/**
	 * The XPath query reads the value under the asset_control table's product_identification
	 * instance; the result is trimmed and is empty when no node matches.
	 */
	public String getSystemSerialNumber()
	{
		return getData("CONFIGURATION/TABLE[@NAME=\"asset_control\"]/INSTANCE[@NAME=\"product_identification\"]/PROPERTY[@NAME=\"SerialNumber\"]/VALUE");
	}

	public String getSystemProductName()
	{
		return getData("CONFIGURATION/TABLE[@NAME=\"asset_control\"]/INSTANCE[@NAME=\"product_identification\"]/PROPERTY[@NAME=\"ProductName\"]/VALUE");
	}

	public String getBIOSReleaseDate()
	{
		return getData("CONFIGURATION/TABLE[@NAME=\"system\"]/INSTANCE[@NAME=\"system\"]/PROPERTY[@NAME=\"BiosReleaseDate\"]/VALUE");
	}

	/**
	 * A new XPath object is created for each call. A bad expression is traced and gives "", the
	 * same result as a query that matches nothing.
	 */
	public String getData(String xpath)
	{
		XPathFactory xpf = XPathFactory.newInstance();
		XPath path = xpf.newXPath();
		String data = "";
		try
		{
			data = path.evaluate(xpath, getDoc()).trim();
		}
		catch (XPathExpressionException e)
		{
			Trace.println(e);
		}
		return data;
	}

	/**
	 * All constructors are private, so outside code can get a survey only through getInstance or
	 * getMiniInstance.
	 */
	private CONFIGURATION() throws Exception
	{
		super("<CONFIGURATION NAME=\"Survey\" />");
	}

	private CONFIGURATION(String filename) throws Exception
	{
		this(new File(filename));
	}

	private CONFIGURATION(File file) throws Exception
	{
		// The file is parsed by XMLBase together with the survey schema before the table list is
		// built.
		super(file, Resources.getSurveyXSD());
		build();
	}

	private void build()
	{
		Element element = (Element)getNode();
		// getElementsByTagName returns TABLE elements at any depth, in document order, and that
		// order is the order in which tables are rendered.
		NodeList nList = element.getElementsByTagName("TABLE");
		if (nList != null)
		{
			for (int i = 0; i < nList.getLength(); i++)
			{
				_tables.add(new TABLE(nList.item(i)));
			}
		}
	}

	protected ArrayList<TABLE> _tables = new ArrayList<TABLE>(0);
	private static CONFIGURATION _instance = null;
	private static CDM _configuration_cdm = null;

	/**
	 * Prints the serial number and the product name; the second getInstance call reuses the cached
	 * survey instead of running the executable again.
	 */
	public static void main(String args[])
	{
		try 
		{
			System.out.println(CONFIGURATION.getInstance().getSystemSerialNumber());
			System.out.println(CONFIGURATION.getInstance().getSystemProductName());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

}
