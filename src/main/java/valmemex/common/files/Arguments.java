/*
 * Parses a scenario test's argument string of the form name=value name="quoted value" into a list
 * of ARGUMENT elements, each with a Name attribute and an optional Value attribute. The list is
 * rebuilt by parse when the object is constructed and is then only read. Lookups by name return
 * the first match. getArgumentsToDisplay merges this list into a catalog test's declared
 * arguments: a non-empty scenario value overrides the catalog value.
 */
package valmemex.common.files;

import java.util.ArrayList;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.catalog.TEST;

public class Arguments {
	
	public Arguments(String arguments) {
		parse(arguments);
	}
	
	public Arguments(XMLBase scenario_test) {
		String arguments = scenario_test.getAttributeValue("Arguments"); //$NON-NLS-1$
		parse(arguments);
	}	
	
	/**
	 * Returns an empty list for a null catalog test and null if anything throws. The order and set
	 * of parameters follow the catalog; scenario arguments that the catalog does not declare are
	 * left out.
	 */
	public ArrayList<ARGUMENT> getArgumentsToDisplay(TEST catalog_test) {
		try {
			ArrayList<ARGUMENT> test_parameters = new ArrayList<ARGUMENT>(0); 
			if ( catalog_test == null ) return test_parameters;
			
			for (ARGUMENT catalog_argument: catalog_test.getArguments()) {
				// A new ARGUMENT is built from the catalog entry's XML text, and Value is set on
				// that new element.
				ARGUMENT test_parameter = new ARGUMENT(catalog_argument.toXML());
				String test_parameter_name = test_parameter.get_name();

				ARGUMENT scenario_argument = getScenarioTestArgument(test_parameter_name);
				if ( scenario_argument != null ) {
					String scenario_argument_value = scenario_argument.getAttributeValue("Value"); //$NON-NLS-1$
					// An empty scenario value does not replace the catalog's value.
					if ( ! scenario_argument_value.isEmpty() ) {
						test_parameter.setAttributeValue("Value",scenario_argument_value); //$NON-NLS-1$
					}
				}
				test_parameters.add(test_parameter);
			}
			return test_parameters;
		}
		catch(Exception ex) {
			return null;
		}
	}	

	public ArrayList<ARGUMENT> getScenarioTestArguments() {
		return _scenario_test_arguments;
	}
	
	public String toString() {
		String str = "";
		for (ARGUMENT argument : _scenario_test_arguments ) {
			str += argument.toString() + " ";
		}
		return str.trim();
	}
	
	public ARGUMENT getScenarioTestArgument(String name) {
		for (ARGUMENT argument : _scenario_test_arguments ) {
			String argument_name = argument.getAttributeValue("Name"); //$NON-NLS-1$
			if ( argument_name != null && argument_name.equals(name) ){
				return argument;
			}
		}
		return null;
	}
	
	/**
	 * Example: -a=1 -b="x y" -c= gives -a with Value 1, -b with Value x y, and -c with no Value
	 * attribute. Any exception is printed, and parsing stops there with the arguments read so far
	 * kept.
	 */
	private void parse(String arguments) {
		try {
			_scenario_test_arguments = new ArrayList<ARGUMENT>(0); 
			String arguments_string = arguments.trim();
			while ( ! arguments_string.isEmpty() ) {
				// split name=value to name and value (NAME=VALUE)
				int start = arguments_string.indexOf("="); //$NON-NLS-1$
				String name = arguments_string.substring(0,start);
				
				// get rid of name= from string
				arguments_string = arguments_string.substring(start+1);
				
				// grab value (value is either without spaces or in double quotes
				// note that parameter can be specified [name] without value - not null - but = followed by space
				// note also that value may be empty but in double quotes
				String value = "";
				// Quoted value: the closing quote is searched for after the opening one. For "x y"
				// -c= the search finds index 3, so the value is chars 1 to 3 (x y), and parsing
				// resumes after the closing quote.
				if ( arguments_string.startsWith("\"") ) { //$NON-NLS-1$
					int value_end = arguments_string.substring(1).indexOf("\""); //$NON-NLS-1$
					value = arguments_string.substring(1,value_end+1);
					arguments_string = arguments_string.substring(value_end+2).trim();
				} else {
					// An unquoted value runs up to the next space, or to the end of the string for
					// the last argument.
					int value_end = arguments_string.indexOf(" "); //$NON-NLS-1$
					if ( value_end == -1 ) {
						value = arguments_string;
						arguments_string = "";				
					} else {
						value = arguments_string.substring(0,value_end);
						arguments_string = arguments_string.substring(value_end).trim();
					}
				}
				
				// build and add the argument in this case
				if ( ! name.isEmpty() ) {
					ARGUMENT argument = new ARGUMENT("<ARGUMENT/>");
					argument.setAttributeValue("Name",name); //$NON-NLS-1$ //$NON-NLS-2$
					if (! value.isEmpty() ) {
						argument.setAttributeValue("Value",value); //$NON-NLS-1$ //$NON-NLS-2$
					}
					_scenario_test_arguments.add(argument);
				}
				// get next name=value
			}
		}
		catch(Exception ex) {
			System.out.println(ex);
		}
	}
	
	/**
	 * Exercises the parser on a scenario TEST whose Arguments attribute holds quoted values
	 * written as &quot; entities. It prints every parsed argument and then several looked up by
	 * name.
	 */
	public static void main(String[] args) {
		try {
			valmemex.common.scenario.TEST scenario_test = 
				  new valmemex.common.scenario.TEST(
					  "<TEST Name=\"DiagPro_LAN (Ping Test)\" Loop=\"1\" "+
					  "FileName=\"\\vision\\DL\\LAN-Test\\LAN-Test.exe\" "+
					  "Caption=\"DiagPro_LAN (Ping Test)\" "+
					  "Arguments=\" -xxxx=&quot;xxxx - xxxx&quot; "+
					  "-quick=false -percent=100 -extendedMode=true -diagpromodulename=LAN -diagpromoduleindex=15 -dev=PC "+
					  "-QT/LAN_UNIT_07/AVL0/DestinationIP=10.141.29.40 "+
					  "-QT/LAN_UNIT_07/AVL0/Description0=&quot;Broadcom NetXtreme Gigabit Ethernet #2 - Packet Scheduler Miniport&quot; "+
					  "-QT/LAN_UNIT_07/AVL0/DUTAmount=1 "+
					  "-CT/LAN_UNIT_07/AVL0/DestinationIP=10.160.50.86 "+
					  "-CT/LAN_UNIT_07/AVL0/Description0=&quot;Broadcom NetXtreme Gigabit Ethernet #2 - Packet Scheduler Miniport&quot; "+
					  "-CT/LAN_UNIT_07/AVL0/DUTAmount=1 "+
					  "-subtest=UNIT07(00000040)\"/>"
				  );
			
			Arguments arguments = new Arguments(scenario_test);
			ArrayList<ARGUMENT> test_parameters = arguments.getScenarioTestArguments();
			for(int i=0;i<test_parameters.size(); i++) {
				ARGUMENT test_parameters_argument = test_parameters.get(i);
				System.out.println(test_parameters_argument.toXML());
			}
			
			ARGUMENT argument = arguments.getScenarioTestArgument("-subtest"); //$NON-NLS-1$
			System.out.println("\n-subtest"); //$NON-NLS-1$
			System.out.println(argument.toXML());
			
			argument = arguments.getScenarioTestArgument("-xxxx"); //$NON-NLS-1$
			System.out.println("\n-xxxx"); //$NON-NLS-1$
			System.out.println(argument.toXML());
			
			argument = arguments.getScenarioTestArgument("-percent"); //$NON-NLS-1$
			System.out.println("\n-percent"); //$NON-NLS-1$
			System.out.println(argument.toXML());
			
			argument = arguments.getScenarioTestArgument("-CT/LAN_UNIT_07/AVL0/DestinationIP"); //$NON-NLS-1$
			System.out.println("\n-CT/LAN_UNIT_07/AVL0/DestinationIP"); //$NON-NLS-1$
			System.out.println(argument.toXML());
			
			argument = arguments.getScenarioTestArgument("-QT/LAN_UNIT_07/AVL0/Description0"); //$NON-NLS-1$
			System.out.println("\n-QT/LAN_UNIT_07/AVL0/Description0"); //$NON-NLS-1$
			System.out.println(argument.toXML());															
		}
		catch(Exception ex) {
			System.out.println(ex);
		}
	}
	
	private ArrayList<ARGUMENT> _scenario_test_arguments;
}
