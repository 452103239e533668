package valmemex.front_end.main.test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valmemex.common.catalog.ARGUMENT;
import valmemex.common.catalog.CATALOG;
import valmemex.common.catalog.DIAGNOSTIC;
import valmemex.common.catalog.TEST;
import valmemex.common.files.Arguments;
import valmemex.common.files.LocalizedString;
import valmemex.common.files.Trace;
import valmemex.common.localization.DiagnosticDictionary;
import valmemex.common.localization.GUIDictionary;
import valmemex.common.localization.ScenarioDictionary;
import valmemex.common.scenario.TestBase;
import valmemex.front_end.common.Button;
import valmemex.front_end.main.MainFrame;

@SuppressWarnings("serial")
public class TestParametersPanel extends JPanel implements ActionListener {
// PUBLIC METHODS

	// this = parameters given to a group of diagnostics or to a diagnostic
	// args accept null
	public TestParametersPanel(TestBase scenario_test, boolean read_only,
			double width) {

		_scenario_test = scenario_test;
		_read_only = read_only;
		// Widths under 200, including 0 or negative, become 200, e.g. 150 gives 200, so every
		// WrapLabel built later sees a nonzero wrapping width.
		_width = width > 200 ? width : 200;

		try {
			// A null test leaves the panel empty, without even a layout.
			if (scenario_test == null) {
				Trace.println("TestParametersPanel error: null input test");
				return;
			}
			setLayout(_layout);

			// set default GridBagConstraints
			_gbc.anchor = GridBagConstraints.NORTHWEST;
			_gbc.gridx = 1;
			_gbc.gridy = 1;
			_gbc.weightx = 0;
			_gbc.weighty = 0;
			_gbc.gridheight = 1;
			// gridwidth 2 lets the name and description span both the label and component columns.
			_gbc.gridwidth = 2;

			// case1: group of tests, no parameters
			if (!scenario_test.isCDM()) {
				String test_name = _scenario_test.getAttributeValue("Name");
				test_name = ScenarioDictionary.getInstance().getMessage(
						test_name);
				JLabel test_name_label = new JLabel("<html><b>" + test_name);
				_gbc.insets = new Insets(8, 8, 8, 8);
				_gbc.gridwidth = 1;
				add(test_name_label, _gbc);

				_gbc.insets = new Insets(0, 8, 8, 8);
				_gbc.gridy++;
				add(new JLabel("<html>"
						+ _gui_dic.getMessage("no_group_parameters",
								"Group of tests.")), _gbc);

				// filler
				_gbc.insets = new Insets(0, 0, 0, 0); // top_bot + left_right
				// The filler takes all spare weight, which keeps the content packed in the
				// top-left corner.
				_gbc.fill = GridBagConstraints.NONE;
				_gbc.weightx = 1;
				_gbc.weighty = 1;
				_gbc.gridy++;
				add(new JLabel(""), _gbc);

				// case2: filename exists in catalog
			} else {
				// get the catalog
				CATALOG catalog = CATALOG.getInstance();
				if (catalog == null) {
					Trace.println("TestParametersPanel error: null catalog");
					return;
				}

				// get parameters
				Arguments arguments = new Arguments(_scenario_test);
				String subtest_name = arguments
						.getScenarioTestArgument("-subtest")
						.getAttributeValue("Value");

				// get diagnostic from catalog
				String diag_filename = _scenario_test
						.getAttributeValue("FileName");
				DIAGNOSTIC diagnostic = catalog.getDiagnostic(diag_filename);
				if (diagnostic == null) {
					Trace.println("TestParametersPanel error: null catalog diagnostic, filename "
							+ diag_filename + ", subtest " + subtest_name);
					return;
				}

				// get catalog test
				_catalog_test = diagnostic.getTest(subtest_name);
				if (_catalog_test == null) {
					Trace.println("ERROR TestParametersPanel: test "
							+ subtest_name + " not found in catalog");
					return;
				}

				// open diagnostic dictionnary
				String filename = _catalog_test.getAttributeValue("FileName");
				// An empty catalog FileName falls back to the scenario test's FileName.
				if (filename.isEmpty()) {
					// the catalog test names no file: it is the scenario test's diagnostic
					filename = diag_filename;
				}
				if (!filename.isEmpty()) {
					File file = new File(filename);
					// The dictionary is read from the directory that holds the diagnostic file.
					_diag_dic = new DiagnosticDictionary(file.getParent());
				}

				// localized diagnostic test name
				JLabel test_name_label = new JLabel("<html><b>"
						+ _diag_dic.getMessage(subtest_name + "/Name",
								subtest_name));
				_gbc.insets = new Insets(8, 8, 8, 8);
				add(test_name_label, _gbc);

				// localized test description
				WrapLabel test_desc_label = new WrapLabel(
						_diag_dic.getMessage(subtest_name + "/Description",
								subtest_name));
				_gbc.insets = new Insets(0, 8, 8, 8);
				_gbc.gridy++;
				add(test_desc_label, _gbc);

				// localized test parameters
				_gbc.insets = new Insets(0, 8, 0, 8);
				// Parameter rows use one column each: label at gridx 1, component at gridx 2.
				_gbc.gridwidth = 1;

				ArrayList<ARGUMENT> arguments_to_display = arguments
						.getArgumentsToDisplay(_catalog_test);
				int number_of_parameters = 0;
				for (ARGUMENT argument_to_display : arguments_to_display) {

					// Only the exact, case-sensitive "true" hides a row. A hidden row is still
					// recorded and saved with its field value.
					boolean visible = !argument_to_display.getAttributeValue(
							"GUIHidden").equals("true");

					// argument name
					number_of_parameters++;
					String arg_id = argument_to_display.get_name();
					String arg_name = _diag_dic.getMessage(subtest_name + "/"
							+ arg_id + "/Name", arg_id);

					// argument description
					String arg_desc = _diag_dic.getMessage(subtest_name + "/"
							+ arg_id + "/Description", arg_id);

					// argument default value
					String arg_default_value = argument_to_display.get_value();

					// argument type
					String arg_type = argument_to_display.get_type();

					// argument list
					String arg_list = argument_to_display.get_list();

					// case 1: no list given
					if (arg_list.isEmpty()) {
						addParameterRow(arg_id, arg_name, arg_desc,
								arg_default_value, arg_type, null, 0,
								argument_to_display, visible);
					}
					// case 2: list given with a localized list
					else {
						Vector<LocalizedString> list_data = new Vector<LocalizedString>();
						int list_default_value_index = 0;
						boolean is_string = arg_type
								.equalsIgnoreCase("String");

						// optional "None" value in list
						String argumentRequired = argument_to_display
								.getAttributeValue("Required");
						// Only a Required value of "false", in any case, adds "None". Any other
						// value offers no way to leave the argument out.
						if (argumentRequired.equalsIgnoreCase("false")) {
							// The stored name "None" makes save() skip this argument, so picking
							// it leaves it out of Arguments. A real list item named "None" is
							// skipped the same way.
							list_data.add(new LocalizedString("None",
									_gui_dic.getMessage("none", "None")));
						}

						// parse token in list
						String[] list_tokens = arg_list.split(",");
						for (String list_item : list_tokens) {
							// Empty tokens from input like "a,,b" or a leading comma are skipped.
							if (!list_item.isEmpty()) {
								if (is_string) {
									String lotoken = _diag_dic.getMessage(
											subtest_name + "/" + arg_id
													+ "/List/" + list_item,
											list_item);
									list_data.add(new LocalizedString(list_item,
											lotoken));
								} else {
									list_data.add(new LocalizedString(
											list_item, list_item));
								}

								// does list_item correspond to the default
								// value ?
								if (arg_default_value.equals(list_item)) {
									// The index counts the "None" entry at 0 when it was added. A
									// default not found in the list leaves index 0, and if an item
									// repeats, the last match wins.
									list_default_value_index = list_data.size() - 1;
								}
							}
						}
						addParameterRow(arg_id, arg_name, arg_desc,
								arg_default_value, arg_type, list_data,
								list_default_value_index, argument_to_display,
								visible);
					}
				}

				// explain case where no parameters to display
				if (number_of_parameters == 0) {
					_gbc.insets = new Insets(0, 8, 8, 8);
					_gbc.gridy++;
					add(new JLabel(
							"<html>"
									+ _gui_dic
											.getMessage("no_test_parameters")),
							_gbc);
				}

				// SAVE button
				if (!_read_only && number_of_parameters > 0) {
					_gbc.insets = new Insets(8, 8, 8, 8);
					_gbc.fill = GridBagConstraints.NONE;
					_gbc.anchor = GridBagConstraints.NORTHWEST;
					// The button sits in the component column, under the fields.
					_gbc.gridx = 2;
					_gbc.gridy++;
					add(_save_button, _gbc);
				}

				// filler
				_gbc.insets = new Insets(0, 0, 0, 0); // top_bot + left_right
				// The filler takes all spare weight, which keeps the content packed in the
				// top-left corner.
				_gbc.fill = GridBagConstraints.NONE;
				_gbc.weightx = 1;
				_gbc.weighty = 1;
				_gbc.gridy++;
				add(new JLabel(""), _gbc);
			}
		} catch (Exception e) {
			Trace.println(e);
		}
	}

	// check mouse click events
	@Override
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();

		// Only the save button's "apply_changes" command is handled.
		if (action.equals("apply_changes")) {
			if (_read_only) {
				return;
			}

			// if no error
			if (check()) {
				save();
			}
		}
	}

	// PRIVATE CLASSES

	// parameter
	private class Parameter {
		public Parameter(String name, String localized_name, Component label,
				Component component, Constraints boundaries) {
			_name = name;
			_lo_name = localized_name;
			_label = label;
			_component = component;
			_boundaries = boundaries;
		}

		public String _name = null;
		public String _lo_name = null;
		public Component _label = null;
		public Component _component = null;
		public Constraints _boundaries = null;
	}

	// label that can carriage return
	private class WrapLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		WrapLabel(String string) {
			super("<html>" + string);
			setWrappedSize();
		}

		// set label dimension
		public void setWrappedSize() {
			if (_width == 0) {
				return;
			}
			Font label_font = getFont();
			int font_height = getFontMetrics(label_font).getHeight();
			int string_width = getFontMetrics(label_font).stringWidth(getText());
			if (string_width <= _width) {
				return;
			}

			// Floating division because _width is a double, e.g. string_width 650 and _width 200
			// give floor(3.25) + 1 = 4 lines, 4 * (font_height + 2) pixels high. The measured text
			// includes the "<html>" prefix.
			int lines = (int) Math.floor(string_width / _width) + 1;
			setPreferredSize(new Dimension((int) _width, (font_height + 2)
					* lines));
		}
	}

	// PRIVATE MEMBERS
	private GridBagLayout _layout = new GridBagLayout();
	private GridBagConstraints _gbc = new GridBagConstraints();
	private Button _save_button = new Button(this, "apply_changes");

	// true when the parameters can't be edited
	private boolean _read_only = true;

	// the scenario test we are displaying
	private TestBase _scenario_test = null;

	// the diagnostic from the catalog that we are displaying, or null
	private TEST _catalog_test = null;

	// catalog test parameters
	private Vector<Parameter> _params = new Vector<Parameter>();

	// wrapping width of the description, at least 200
	// if 0 then no line wrapping
	private double _width = 0;
	private DiagnosticDictionary _diag_dic = null;
	private static final GUIDictionary _gui_dic = GUIDictionary.getInstance();

	private static final long serialVersionUID = 1L;

	// PRIVATE METHODS

	// add new row to display the argument
	private void addParameterRow(String name_id, String localized_name,
			String description, String value, String type,
			Vector<LocalizedString> list, int list_index,
			ARGUMENT argument, boolean visible) {

		try {
			// build label: localized name with description in tooltip
			JLabel label = new JLabel(localized_name);
			if (_read_only) {
				label.setEnabled(false);
			}
			label.setToolTipText(description);

			Component component = null; // JCheckBox, JComboBox, JLabel or JTextField
			Constraints constraints = null;

			// if interface is read only
			if (_read_only) {
				component = new JLabel();
				((JLabel) component).setText(value);
				component.setEnabled(false);
			}

			// list of allowed values
			else if (list != null && !list.isEmpty()) {
				component = new JComboBox<LocalizedString>();
				for (LocalizedString item : list) {
					((JComboBox<LocalizedString>) component).addItem(item);
				}

				// default value given
				((JComboBox<LocalizedString>) component)
						.setSelectedIndex(list_index);
			}
			// boolean
			else if (type.equalsIgnoreCase("boolean")) {
				component = new JCheckBox();
				((JCheckBox) component).setSelected(Boolean.parseBoolean(value));
			}
			// string or number
			else {
				if (type.equalsIgnoreCase("string")) {
					// Strings get a 20-column field, everything else 10.
					component = new JTextField(20);
				} else {
					component = new JTextField(10);
				}
				((JTextField) component).setText(value);

				// build tooltip with constraint information
				constraints = new Constraints(localized_name, argument);
				((JTextField) component).setToolTipText(constraints
						.toLocalizedString());
			}

			label.setVisible(visible);
			component.setVisible(visible);

			// Read-only rows are not recorded, so check() and save() see no parameters in that
			// mode.
			if (!_read_only) {
				// ID and localized name are distinct; label and component are read when saving
				_params.add(new Parameter(name_id, localized_name,
						label, component, constraints));
			}
			// _gbc is shared across rows, so rows appear in the order they are added. Label goes
			// in column 1, component in column 2.
			_gbc.gridy++;
			_gbc.gridx = 1;
			add(label, _gbc);
			_gbc.gridx++;
			add(component, _gbc);
		} catch (Exception e) {
			Trace.println(e);
		}
	}

	// check that values are in bounds
	private boolean check() {
		// concatenate all erros in that string
		StringBuilder error_message = new StringBuilder();
		boolean error = false;

		for (Parameter parameter : _params) {
			Constraints constraints = parameter._boundaries;
			// no constraints
			if (constraints == null)
				continue;

			Component component = parameter._component;
			// checkbox or combobox so no constraints to check
			if (!(component instanceof JTextField))
				continue;

			// check value
			String value_string = ((JTextField) component).getText().trim();
			String param_error = constraints.check(value_string);
			// everything ok
			if (param_error == null) {
				parameter._label.setForeground(Color.black);
				continue;
			}

			// add parameter name and param_error
			parameter._label.setForeground(MainFrame.red);
			error_message.append(param_error + "\n");
			error = true;
		}

		if (!error) {
			return true;
		}

		// get localized message
		String title = _gui_dic.getMessage("param_error", "Parameter error");
		String msg = _gui_dic.getMessage("param_values_invalid",
				"Some parameter values are invalid:") + "\n\n"
				+ error_message.toString();
		String ok = _gui_dic.getMessage("ok", "OK");

		// display message box
		String[] opts = { ok };
		// Because options are given, only the single OK button is shown.
		JOptionPane.showOptionDialog(this, msg, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				opts, opts[0]);

		return false;
	}

	// save modifications
	private void save() {
		// build Argument="-Subtest=XXX -p1=ok -p2=3"
		StringBuilder argument_sb = new StringBuilder();

		// read values
		for (Parameter parameter : _params) {
			Component component = parameter._component;
			String value = "";

			if (component instanceof JLabel) {
				value = ((JLabel) component).getText();
			} else if (component instanceof JTextField) {
				value = ((JTextField) component).getText().trim();
			} else if (component instanceof JCheckBox) {
				value = Boolean.toString(((JCheckBox) component).isSelected());
			} else if (component instanceof JComboBox<?>) {
				// Items are always LocalizedString. getName gives the untranslated list token, so
				// the saved value never depends on the language.
				value = ((LocalizedString) ((JComboBox<?>) component)
						.getSelectedItem()).getName();
			}

			// Empty values are not written at all rather than written as "name=".
			if (value.isEmpty() || value.equals("None")) {
				continue;
			}

			// add ""
			if (value.contains(" ")) {
				value = "\"" + value + "\"";
			}

			// build arguments
			argument_sb.append(parameter._name + "=" + value + " ");
		}

		if (_catalog_test != null) {
			// put the catalog test name first
			String catalog_test_name = _catalog_test.getAttributeValue("Name");
			if (catalog_test_name.contains(" ")) {
				catalog_test_name = "\"" + catalog_test_name + "\"";
			}
			// Inserted after the loop so -subtest comes before every parameter.
			argument_sb.insert(0, "-subtest=" + catalog_test_name + " ");
		}

		String argument_string = argument_sb.toString().trim();

		// update GUI-Diag test
		if (!argument_string.isEmpty()) {
			_scenario_test.setAttributeValue("Arguments", argument_string);
		}
	}

	// ********** TEST ***********

	public static void main(String args[]) {
		try {
			valmemex.common.scenario.TEST scenario_test = new valmemex.common.scenario.TEST(
					"<TEST Exception=\"true\" Caption=\"AS\" FileName=\"\\vision\\DL\\dummy-diags\\dummy-diags.exe\" Name=\"AQ\" Loop=\"1\" Arguments=\"-subtest=Test1 -TestFailed=&quot;0001 - 0002&quot; -SleepSecond=5 -NumberInList=2 -StringInList=Line -Percent=100\" />");

			TestParametersPanel panel = new TestParametersPanel(scenario_test,
					false, 400);

			JFrame frame = new JFrame();
			frame.setTitle("TestParametersPanel");
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);

			System.out.println(scenario_test.toXML());
			// Runs right after the frame is shown, so the second print shows Arguments rebuilt
			// from the initial field values.
			panel.save();
			System.out.println(scenario_test.toXML());
		}

		catch (Exception e) {
			System.out.println(e);
		}
	}
}
