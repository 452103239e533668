/*
 * Holds one PROPERTY element: its NAME, TYPE, RELEVANCE and UNIT attributes and its VALUE
 * children, which are gathered once in build. contains matches a requested property by name and
 * values, and INSTANCE relies on it for its own matching. toHTML renders one table row whose
 * background alternates by means of a flag shared by all properties, and toOverviewHTML gives a
 * comma-separated value string only for "o" properties.
 */
package valmemex.common.actual_device_tables;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.XMLBase;
import valmemex.common.localization.SurveyDictionary;

public class PROPERTY extends XMLBase 
{

	public PROPERTY() throws Exception
	{
		super("<PROPERTY/>");
	}

	public PROPERTY(File file) throws Exception
	{
		super(file);
		build();
	}

	public PROPERTY(String str) throws Exception
	{
		super(str);
		build();
	}

	public PROPERTY(Node node)
	{
		super(node);
		build();
	}

	public String getName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	public ArrayList<VALUE> getValues()
	{
		return _values;
	}

	/**
	 * The given list is stored by reference, so later changes made by the caller to that list show
	 * through this property.
	 */
	public void setValues(ArrayList<VALUE> values)
	{
		_values = values;
	}

	/**
	 * Returns "" when the property has no values.
	 */
	public String getFirstValueOfProperty()
	{
		if (_values.size() > 0)
		{
			return _values.get(0).getValue();
		}
		else
		{
			return "";
		}
	}

	/**
	 * The names must match exactly. Each requested value must equal some own value, and two
	 * requested duplicates may both match the same own value. For example, own values {1, 2, 3}
	 * contain {2, 3} but not {2, 4}.
	 */
	public boolean contains(PROPERTY property)
	{
		if (!_name.equals(property.getName()))
		{
			return false;
		}

		ArrayList<VALUE> values = property.getValues();

		if (_values.size() < values.size())
		{
			return false;
		}

		for (int i = 0; i < values.size(); i++)
		{
			VALUE value = values.get(i);
			boolean value_found = false;
			for (int j = 0; j < _values.size(); j++)
			{
				VALUE my_value = _values.get(j);
				if (value.equals(my_value))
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

	public String toHTML(String view)
	{
		StringBuilder s = new StringBuilder();

		if (isRelevant(view))
		{
			// Alternate the row background between consecutive properties
			String bgcolor = "#FFFFFF";
			// The flag is static, so the alternation continues across instances, tables and
			// separate render calls; with a fresh flag, the first row is white and the next is
			// #FAFAFC.
			if (_color_flag)
			{
				bgcolor = "#FAFAFC";
				_color_flag = false;
			}
			else
			{
				_color_flag = true;
			}
			s.append("<tr><td bgcolor=" + bgcolor + "><font face=\"arial\" size=-1>" + SurveyDictionary.getInstance().getMessage(_name) + "</font></td>"
					+ "<td bgcolor=" + bgcolor + ">");
			boolean first_one = true;
			for (VALUE value : _values)
			{
				if (first_one)
				{
					first_one = false;
				}
				else
				{
					s.append("<br>");
				}
				// The property's TYPE being "boolean" is passed to each value, which decides how
				// the value is rendered.
				s.append(value.toHTML(_type.equals("boolean")));
			}
			
			// The unit is appended once, after all values.
			String unit = getAttributeValue("UNIT");
			if (!unit.isEmpty())
			{
				s.append("<font face=\"arial\" size=-1> " + unit + "</font>");
			}
			s.append("</td></tr>\n");
		}

		return s.toString();
	}

	public String toOverviewHTML()
	{
		if (!_relevance.equals("o"))
		{
			return "";
		}

		StringBuilder s = new StringBuilder();
		boolean need_comma = false;
		for (VALUE value : _values)
		{
			if (need_comma)
			{
				s.append(", ");
			}
			// Here the unit follows every value; for example, values 4 and 8 with unit GB give "4
			// GB, 8 GB", with each unit wrapped in a font tag.
			s.append(value.getValue());
			String unit = getAttributeValue("UNIT");
			if (!unit.isEmpty())
			{
				s.append("<font face=\"arial\" size=-1> " + unit + "</font>");
			}
			need_comma = true;
		}


		return s.toString();
	}
	private void build()
	{
		_name = getAttributeValue("NAME");
		_type = getAttributeValue("TYPE");
		_relevance = getAttributeValue("RELEVANCE");
		Element element = (Element)getNode();
		NodeList nList = element.getElementsByTagName("VALUE");
		if (nList != null)
		{
			for (int i = 0; i < nList.getLength(); i++)
			{
				_values.add(new VALUE(nList.item(i)));
			}
		}
	}

	private boolean isRelevant(String view)
	{
		// "h" hides the property in every view, even "advanced", where an INSTANCE would still
		// show.
		if (_relevance.equals("h"))
		{
			return false;
		}
		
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

	protected ArrayList<VALUE> _values = new ArrayList<VALUE>(0);
	private String _name = null;
	private String _type = null;
	private String _relevance = null;

	private static boolean _color_flag = false;

}
