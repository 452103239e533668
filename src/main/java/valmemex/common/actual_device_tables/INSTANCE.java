/*
 * Holds one INSTANCE element of a survey table: its NAME, its RELEVANCE code and its PROPERTY
 * children, which are gathered once in build. contains tests whether every property in a given
 * list is matched by one of this instance's properties, and TABLE uses it to select instances. The
 * HTML methods emit a heading row followed by property rows for the full pages, or compact rows
 * for the overview page.
 */
package valmemex.common.actual_device_tables;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.SurveyDictionary;

public class INSTANCE extends XMLBase 
{

	public INSTANCE() throws Exception
	{
		super("<INSTANCE/>");
	}

	public INSTANCE(File file) throws Exception
	{
		super(file);
		build();
	}

	public INSTANCE(Node node)
	{
		super(node);
		build();
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The size check is a shortcut: fewer own properties can never cover the request. An empty
	 * request list always matches. Properties are compared through PROPERTY.contains, so a request
	 * for values {a} matches an own property with values {a, b} of the same name.
	 */
	public boolean contains(ArrayList<PROPERTY> properties)
	{
		if (_properties.size() < properties.size())
		{
			return false;
		}

		for (int i = 0; i < properties.size(); i++)
		{
			boolean value_found = false;
			for (int j = 0; j < _properties.size(); j++)
			{
				if (_properties.get(j).contains(properties.get(i)))
				{
					value_found = true;
					break;
				}
			}
			
			if (!value_found)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Nothing is emitted, not even the heading, when the instance is not relevant for the view;
	 * each property then filters itself by its own relevance.
	 */
	public String toHTML(String view)
	{
		StringBuilder s = new StringBuilder();

		if (isRelevant(view))
		{
			s.append("<tr><td colspan=2 bgcolor=#CAE0FF><font face=\"arial\"><b>" + SurveyDictionary.getInstance().getMessage(_name) + "</b></font></td></tr>\n");
			for (PROPERTY property : _properties)
			{
				s.append(property.toHTML(view));
			}
		}

		return s.toString();
	}

	public String toOverviewHTML()
	{
		StringBuilder s = new StringBuilder();

		// An "o" instance becomes one row that joins the non-empty property values with commas,
		// giving "N/A" when none remain. For example, overview values "A", "" and "B" give "A, B".
		// Any other instance gets one row for each property that has a non-empty overview value.
		if (_relevance.equals("o"))
		{
			s.append("<tr><td><font face=\"arial\" size=-1>" + SurveyDictionary.getInstance().getMessage(_name) + "</font></td><td><font face=\"arial\" size=-1>");
			boolean need_comma = false;
			for (PROPERTY property : _properties)
			{
				String value = property.toOverviewHTML();
				if (value.length() > 0)
				{
					if (need_comma)
					{
						s.append(", ");
					}
					s.append(value);
					need_comma = true;
				}
			}
			
			if (!need_comma)
			{
				s.append("N/A");
			}
			s.append("</font></td></tr>\n");
		}
		else
		{
			for (PROPERTY property : _properties)
			{
				String value = property.toOverviewHTML();
				if (value.length() > 0)
				{	
					s.append("<tr><td><font face=\"arial\" size=-1>" + SurveyDictionary.getInstance().getMessage(property.getName()) + "</font></td><td><font face=\"arial\" size=-1>" + value + "</font></td></tr>\n");
				}
			} 
		}
		
		return s.toString();		
	}

	public PROPERTY getProperty(String name)
	{
		for (PROPERTY property : _properties)
		{
			// The match uses the NAME attribute exactly and is case-sensitive; the first match
			// wins and the result is null when none matches.
			if (property.getAttributeValue("NAME").equals(name))
			{
				return property;
			}
		}
		return null;
	}

	public ArrayList<PROPERTY> getProperties()
	{
		return _properties;
	}

	private void build()
	{
		_name = getAttributeValue("NAME");
		_relevance = getAttributeValue("RELEVANCE");
		Element element = (Element)getNode();
		NodeList nList = element.getElementsByTagName("PROPERTY");
		if (nList != null)
		{
			for (int i = 0; i < nList.getLength(); i++)
			{
				_properties.add(new PROPERTY(nList.item(i)));
			}
		}
	}

	/**
	 * Every instance shows in "advanced", only "o" instances show in "overview", and any other
	 * view, such as "summary", shows "s" and "o" instances.
	 */
	private boolean isRelevant(String view)
	{
		if (view.equals("advanced"))
		{
			return true;
		}
		else if (view.equals("overview"))
		{
			if (_relevance.equals("o"))
			{
				return true;
			}
			return false;
		}

		if (_relevance.equals("s")  ||  _relevance.equals("o"))
		{
			return true;
		}

		return false;
	}

	protected ArrayList<PROPERTY> _properties = new ArrayList<PROPERTY>(0);
	private String _name = null;
	private String _relevance = null;

}
