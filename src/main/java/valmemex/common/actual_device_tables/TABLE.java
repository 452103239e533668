/*
 * Holds one TABLE element of the survey: its NAME and its INSTANCE children, which are gathered in
 * document order. It selects instances whose properties match a requested list, and renders them
 * as HTML under a heading row. The heading is added only when at least one instance produced
 * output.
 */
package valmemex.common.actual_device_tables;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.SurveyDictionary;

public class TABLE extends XMLBase 
{

	public TABLE() throws Exception
	{
		super("<TABLE/>");
	}

	public TABLE(File file) throws Exception
	{
		super(file);
		build();
	}

	public TABLE(Node node)
	{
		super(node);
		build();
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The result contains the instances that hold every given property, in table order, and is an
	 * empty list when none do.
	 */
	public ArrayList<INSTANCE> getInstances(ArrayList<PROPERTY> properties)
	{
		ArrayList<INSTANCE> instances = new ArrayList<INSTANCE>(0);
		for (INSTANCE instance : _instances)
		{
			if (instance.contains(properties))
			{
				instances.add(instance);
			}
		}
		return instances;
	}

	/**
	 * Stops at the first matching instance.
	 */
	public boolean contains(ArrayList<PROPERTY> properties)
	{
		for (INSTANCE instance : _instances)
		{
			if (instance.contains(properties))
			{
				return true;
			}
		}

		return false;
	}

	public String toHTML(String category, String view)
	{
		StringBuilder s = new StringBuilder();

		// The category must be "all" or equal to the table name exactly, so the check is
		// case-sensitive, unlike CONFIGURATION.getTable.
		if (category.equals("all")  ||  _name.equals(category))
		{
			for (INSTANCE instance : _instances)
			{
				s.append(instance.toHTML(view));
			}
		}

		// An empty string tells CONFIGURATION.toHTML to skip this table, so a table with no rows
		// for the view gets no heading.
		if (s.length() == 0)
		{
			return "";
		}
		else
		{
			return "<tr><td colspan=2 bgcolor=#4466BB><b><font face=\"arial\" color=#FFFFFF>" + SurveyDictionary.getInstance().getMessage(_name) + "</font></b></td></tr>\n" + s.toString();
		}

	}

	/**
	 * The same rule applies here: only instances or properties with relevance "o" produce overview
	 * output, and the heading is dropped when none do.
	 */
	public String toOverviewHTML()
	{
		StringBuilder s = new StringBuilder();

		for (INSTANCE instance : _instances)
		{
			s.append(instance.toOverviewHTML());
		}

		if (s.length() == 0)
		{
			return "";
		}
		else
		{
			return "<tr><td colspan=2 bgcolor=#CAE0FF><b><font face=\"arial\" size=-1>" + SurveyDictionary.getInstance().getMessage(_name) + "</font></b></td></tr>\n" + s.toString();
		}
	}

	public ArrayList<INSTANCE> getInstances()
	{
		return _instances;
	}

	private void build()
	{
		_name = getAttributeValue("NAME");
		Element element = (Element)getNode();
		NodeList instances = element.getElementsByTagName("INSTANCE");
		if (instances != null)
		{
			for (int i = 0; i < instances.getLength(); i++)
			{
				_instances.add(new INSTANCE(instances.item(i)));
			}
		}
	}

	protected ArrayList<INSTANCE> _instances = new ArrayList<INSTANCE>(0);
	private String _name = null;

}
