/*
 * Holds the DEFECT entries of one locale, all read from a DEFECTS element at construction, and
 * looks them up by code or renders them together as HTML.
 */
package valmemex.common.localization;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valmemex.common.files.Trace;
import valmemex.common.files.XMLBase;

public class DEFECTS extends XMLBase
{
    public DEFECTS(Node node) throws Exception
	{
        super(node);
        build();
    }

    public DEFECT getDefect(String code)
	{
		// codes in the file are left-padded with zeros to six characters
		while (code.length()<6) code="0"+code;
		// This is a linear, case-insensitive scan where the first match wins, and a miss is logged
		// and returns null. For example, "10211" is padded to "010211" before matching.
		for (int i=0; i<_defects.size(); i++)
		{
			DEFECT defect=_defects.get(i);
			String file_code = defect.getAttributeValue("Code");
			if (code.equalsIgnoreCase(file_code)) return defect;
		}
		logLostDefectCodes(code);
		return null;
	}

    private void build() throws Exception
	{
        Element element = (Element) getNode();
		// getElementsByTagName returns every DEFECT descendant in document order, not only the
		// direct children.
		NodeList nList = element.getElementsByTagName("DEFECT");
		if (nList!=null)
			for(int i=0;i<nList.getLength();i++)
				_defects.add(new DEFECT(nList.item(i)));
    }

	private void logLostDefectCodes(String code)
	{
		Trace.println("Defect code not found: "+code);
	}

    public String toHTML()
	{
		StringBuilder str = new StringBuilder();
		for (DEFECT defect:_defects)
		{
			str.append(defect.toHTML());
		}
		return str.toString();
	}

    /**
     * Returns the internal list itself, so a caller's changes affect later lookups.
     */
    public ArrayList<DEFECT> getDefects()
	{
		return _defects;
	}

	protected ArrayList<DEFECT> _defects = new ArrayList<DEFECT>(0);
}
