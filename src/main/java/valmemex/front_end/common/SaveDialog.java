/*
 * Builds a modal dialog that copies a given set of files onto a drive the user picks from the
 * floppy drives and removable disks listed in the configuration's "storage" table. The constructor
 * keeps only the names that exist as files, adds one radio button per drive with the first one
 * preselected, and then shows itself, blocking until it is disposed. Every button event goes to
 * actionPerformed: a drive button sets selected_drive and refreshes the label of destination
 * paths, rescan replaces the dialog with a freshly built one, and save copies each file in turn,
 * stopping at the first failed copy.
 */
package valmemex.front_end.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.actual_device_tables.INSTANCE;
import valmemex.common.actual_device_tables.PROPERTY;
import valmemex.common.actual_device_tables.TABLE;
import valmemex.common.files.About;
import valmemex.common.files.Trace;
import valmemex.common.files.Util;
import valmemex.common.localization.GUIDictionary;

public class SaveDialog extends JDialog implements ActionListener {

	public SaveDialog(Component parent, String[] filenames) {
		//
		// Save init info
		//
		this.parent = parent;
		// The unfiltered list is kept so that rescan rebuilds from every requested name, picking
		// up files that did not exist when this dialog was built.
		this.filenames = filenames;

		//
		// Keep only existing files
		//
		for (String filename : filenames) {
			// The same name is reused as the path relative to the chosen drive, so "History.html"
			// with drive "E:" is written to "E:" + File.separator + "History.html".
			if (new File(filename).exists()) {
				files.add(filename);
			}
		}

		//
		// Build GUI
		//
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(dico.getMessage("saving_files", "Saving files"));
		setLayout(new BorderLayout());
		
		JPanel center = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(8,8,8,8);
		CONFIGURATION configuration = CONFIGURATION.getMiniInstance();
		ArrayList<INSTANCE> floppy_drive_instances = GetFloppyDrives(configuration);
		ArrayList<INSTANCE> removable_disk_instances = GetRemovableDisks(configuration);
		// The prompt, the drive buttons and the save button appear only when at least one floppy
		// drive or removable disk is found; otherwise a prompt to connect a device is shown and
		// only rescan and cancel remain.
		if ((floppy_drive_instances != null && floppy_drive_instances.size() > 0) ||	
			(removable_disk_instances != null && removable_disk_instances.size() > 0)) {
			JPanel ctop = new JPanel();
			ctop.add(new JLabel(dico.getMessage("select_a_drive", "Please select a drive.")));
			gbc.gridy++;
			center.add(ctop, gbc);
			//
			// Show Floppy Drives
			//
			gbc.insets = new Insets(0,8,0,8);
			JRadioButton button;
			ButtonGroup button_group = new ButtonGroup();
			// Shared by both loops, so only one button starts selected: the first floppy drive, or
			// the first removable disk when there is no floppy. That button also sets
			// selected_drive, which updateOutputDialogLabel and saveFile rely on.
			boolean first_one = true;
			for (INSTANCE instance : floppy_drive_instances) {
				String device_id;
				String description;
				PROPERTY property;
				property = instance.getProperty("DeviceID");
				device_id = property == null ? ""  : property.getFirstValueOfProperty();
				property = instance.getProperty("Description");
				description = property == null ? ""  : property.getFirstValueOfProperty();
				String button_text = device_id + " (" + description + ")";
				button = new JRadioButton(button_text);
				// The device id becomes the action command, and actionPerformed treats any command
				// other than cancel, rescan and save as a drive selection.
				button.setActionCommand(device_id);
				button.addActionListener(this);
				button_group.add(button);
				gbc.gridy++;
				center.add(button, gbc);
				if (first_one) {
					button.setSelected(true);
					selected_drive = device_id;
					first_one = false;
				}
			}
			//
			// Show Removable Disks
			//
			for (INSTANCE instance : removable_disk_instances) {
				String device_id;
				String description;
				String volume_name;
				PROPERTY property;
				property = instance.getProperty("VolumeName");
				volume_name = property == null ? ""  : property.getFirstValueOfProperty();
				property = instance.getProperty("DeviceID");
				device_id = property == null ? ""  : property.getFirstValueOfProperty();
				property = instance.getProperty("Description");
				description = property == null ? ""  : property.getFirstValueOfProperty();
				// Volume "DATA", device "E:" and description "Removable Disk" give "E: (DATA -
				// Removable Disk)"; with no volume name the text is "E: (Removable Disk)".
				String dash = volume_name.isEmpty() ? "" : " - ";
				String button_text = device_id + " (" + volume_name + dash +description + ")";
				button = new JRadioButton(button_text);
				button.setActionCommand(device_id);
				button.addActionListener(this);
				button_group.add(button);
				gbc.gridy++;
				center.add(button, gbc);
				if (first_one) {
					button.setSelected(true);
					selected_drive = device_id;
					first_one = false;
				}
			}
			updateOutputDialogLabel();
		}
		else {
			//
			// No drives to display
			//
			JPanel ctop = new JPanel();
			ctop.add(new JLabel(dico.getMessage("install_a_drive", "No floppy drive or USB key is present. Please connect an appropriate device and rescan.")));
			gbc.gridy++;
			center.add(ctop, gbc);
		}
		// The label is added even when no drive exists; it then stays empty because
		// updateOutputDialogLabel is not called on that path.
		JPanel cbottom = new JPanel();
		cbottom.add(output_label);
		gbc.insets = new Insets(8,8,8,8);
		gbc.gridy++;
		center.add(cbottom, gbc);
		add(center, BorderLayout.CENTER);
		JPanel south = new JPanel(); 
		if ((floppy_drive_instances != null && floppy_drive_instances.size() > 0) ||	
			(removable_disk_instances != null && removable_disk_instances.size() > 0)) {
			south.add(new Button(this, "save"));
		}
		south.add(new Button(this, "rescan"));
		south.add(new Button(this, "cancel"));
		add(south, BorderLayout.SOUTH);

		//
		// Show dialog
		//
		pack();
		setLocationRelativeTo(parent);
		setResizable(false);
		// The dialog is modal, so this call blocks and the constructor returns only after the
		// dialog is closed.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		String action = event.getActionCommand();

		if (action.equals("cancel")) {
			dispose();			
		}
		else if (action.equals("rescan")) {
			dispose();	
			// The new dialog reads the configuration again. Because it is modal, this call does
			// not return until that dialog is closed.
			new SaveDialog(parent, filenames);
		}		
		else if (action.equals("save")) {
			// When a copy fails the dialog stays open, so the user can pick another drive and save
			// again.
			if (saveFiles()) {
				dispose();
			}
		}
		else {
			// => must be a drive
			selected_drive = action;
			updateOutputDialogLabel();
		}
	}

	/**
	 * Returns false at the first file whose copy throws; files copied before it stay on the drive.
	 */
	private boolean saveFiles() {
		for (String filename : files) {
			if (!saveFile(filename)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when the file was copied or when the user declined to overwrite it, and false
	 * only when the copy threw.
	 */
	private boolean saveFile(String filename) {
		String dest_filename = selected_drive + File.separator + filename;
		Trace.println("Saving file " + dest_filename);
		//
		// Ask for confirmation if the file exists
		//
		File dest_file = new File(dest_filename);
		if (dest_file.exists()) {
			String title = dico.getMessage("saving_files", "Saving files");
			String msg = dico.getMessage("confirm_file_overwrite", "The file {0} already exists. Do you want to overwrite it?", new String[] { dest_filename });
			String yes = dico.getMessage("yes", "Yes");
			String no = dico.getMessage("no", "No");
			String[] opts = { yes, no };
			int response = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, opts, opts[0]);
			if (response != JOptionPane.YES_OPTION ) {
				// Declining the overwrite counts as success, so the remaining files are still
				// saved and the dialog can close.
				return true; // don't cancel, user has been asked
			}
		}
		//
		// Copy the file
		//
		try {
			Util.fileCopy(filename, dest_filename);
			String title = dico.getMessage("saving_files", "Saving files");
			String msg = dico.getMessage("confirm_file_saved", "The file {0} has been saved.", new String[] { filename });
			String ok = dico.getMessage("ok", "OK");
			String[] opts = { ok };
			JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, opts, opts[0]);
			return true;
		}
		catch (Exception e) {
			//
			// Show error message
			//
			String title = dico.getMessage("save_error", "Save Error");
			StringBuilder sb = new StringBuilder(dico.getMessage("save_error_details", "An error has occurred while saving {0}", new String[] { dest_filename }));
			sb.append("\n");
			Trace.println("Error while saving file " + filename + " : " + e.getMessage());
			// add special line if drive is a floppy
			if (selected_drive.charAt(0) == 'A' || selected_drive.charAt(0) == 'B') {
				sb.append("\n");
				String drivename = selected_drive.charAt(0) + ":";
				sb.append(dico.getMessage("ensure_floppy", "Make sure a floppy disk is loaded in your {0} drive.", new String[] { drivename }));
			}
			String ok = dico.getMessage("ok", "OK");
			String[] opts = { ok };
			JOptionPane.showOptionDialog(this, sb.toString(), title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, opts, opts[0]);
			return false;
		}
	}

	private void updateOutputDialogLabel() {
		String str = "<html>" + dico.getMessage("files_to_save", "Files to save:") + "<br><b>";
		for (String filename : files) {
			// Each destination path goes on its own line, indented by six non-breaking spaces.
			str += "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + selected_drive + File.separator + filename;
		}
		output_label.setText(str);
	}

	/**
	 * Returns the "storage" table instances whose Description is "Removable Disk". Any exception
	 * is traced and turned into an empty list, so the dialog then shows the connect-a-device
	 * message.
	 */
	public ArrayList<INSTANCE> GetRemovableDisks(CONFIGURATION configuration)
	{
		try {
			TABLE table = configuration.getTable("storage");
			ArrayList<PROPERTY> properties = new ArrayList<PROPERTY>(0);
			properties.add(new PROPERTY("<PROPERTY NAME=\"Description\"><VALUE>Removable Disk</VALUE></PROPERTY>"));
			return table.getInstances(properties);
		}
		catch (Exception ex)
		{
			Trace.println(ex);
		}
		return new ArrayList<INSTANCE>(0);
	}
	
	/**
	 * Same as GetRemovableDisks, matching the Description "3 1/2 Inch Floppy Drive" instead.
	 */
	public ArrayList<INSTANCE> GetFloppyDrives(CONFIGURATION configuration)
	{
		try {
			TABLE table = configuration.getTable("storage");
			ArrayList<PROPERTY> properties = new ArrayList<PROPERTY>(0);
			properties.add(new PROPERTY("<PROPERTY NAME=\"Description\"><VALUE>3 1/2 Inch Floppy Drive</VALUE></PROPERTY>"));
			return table.getInstances(properties);
		}
		catch (Exception ex)
		{
			Trace.println(ex);
		}
		return new ArrayList<INSTANCE>(0);
	}

	private Component parent = null;
	private String[] filenames = null;
	private ArrayList<String> files = new ArrayList<String>(0);
	private String selected_drive = null;
	private JLabel output_label = new JLabel();

	private static final GUIDictionary dico = GUIDictionary.getInstance();
	private static final long serialVersionUID = 1L;

	public static void main(String args[]) {
		String prepped_version = About.getInstance().getVersion();
		prepped_version = prepped_version.replace('.', '_');
		// Dots in the version become underscores, so version "2.1.0" gives "survey2_1_0.html".
		String survey_filename = "survey" + prepped_version + ".html";
		new SaveDialog(null, new String[] { "History.html", "Errors.html", survey_filename });
	}

}
