/*
 * Reads a sectioned key/value text file into an ordered map of sections, each an ordered map of
 * keys to INIProperty values. All the reading happens in the constructor, and the getters only
 * look into that map afterwards. An unknown section gives an empty map and an unknown key gives
 * null, not an exception. A read failure is traced, and any sections read before it stay.
 */
package valmemex.common.files;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an INI file: [section] headers followed by key = value lines.
 * Lines starting with ; or # are comments.
 */
public class INIFile {

	public INIFile(String filename, String encoding) {
		_filename = filename;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), encoding))) {
			Map<String, INIProperty> section = null;
			String line;
			while ((line = br.readLine()) != null) {
				// Strips byte order marks so the first header of a file saved with one still
				// starts with a bracket.
				line = line.replace("\uFEFF", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
					// A header seen again replaces the earlier section with a fresh map.
					section = new LinkedHashMap<String, INIProperty>();
					_sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && line.contains("=")) { //$NON-NLS-1$
					// Splitting at the first '=' lets a value hold more of them, so "a = b=c"
					// gives key a and value b=c; a repeated key keeps its last value.
					int equal = line.indexOf('=');
					String key = line.substring(0, equal).trim();
					section.put(key, new INIProperty(line.substring(equal + 1).trim()));
				}
			}
		}
		catch (Exception ex) {
			Trace.println("INIFile: cannot read " + filename); //$NON-NLS-1$
			Trace.println(ex);
		}
	}

	public String getStringProperty(String section, String key) {
		INIProperty property = getProperties(section).get(key);
		return property == null ? null : property.getPropValue();
	}

	public Map<String, INIProperty> getProperties(String section) {
		Map<String, INIProperty> properties = _sections.get(section);
		return properties == null ? new LinkedHashMap<String, INIProperty>() : properties;
	}

	public int getTotalSections() {
		return _sections.size();
	}

	public String getFileName() {
		return _filename;
	}

	public static class INIProperty {
		public INIProperty(String value) {
			_value = value;
		}

		public String getPropValue() {
			return _value;
		}

		private String _value;
	}

	private String _filename;
	private Map<String, Map<String, INIProperty>> _sections = new LinkedHashMap<String, Map<String, INIProperty>>();
}
