/*
 * Builds the single row of survey controls: a view-level selector, a category selector and a save
 * button, laid out left to right on a GridBagLayout. One listener receives the events of both
 * selectors and the button, so it has to tell them apart by source or by action command. Each
 * selector item pairs a fixed key with displayed text. The getters return the key, so callers
 * compare against names such as overview or all in any language. setCategoryToAll and
 * setViewToSummary select by index and so depend on the order in which the item arrays are filled.
 */
package valmemex.front_end.main.survey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.files.LocalizedString;
import valmemex.common.files.Trace;
import valmemex.common.localization.GUIDictionary;
import valmemex.front_end.common.Button;

public class ControlPanel extends JPanel {
    public ControlPanel(ActionListener listener) {
        GUIDictionary dico = GUIDictionary.getInstance();

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // One GridBagConstraints is reused for every cell; each control is placed by advancing
        // gridx, and insets and weights set for one cell carry over until changed.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(8, 4, 8, 0);
        gbc.anchor = GridBagConstraints.WEST;
        JLabel level_lbl = new JLabel(dico.getMessage("viewlevel", "View Level"));
        add(level_lbl, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx += 1;
        add(new JLabel(":"));
        _viewlevel_selector = new JComboBox<LocalizedString>(getViewLevels());
        _viewlevel_selector.addActionListener(listener);
        gbc.gridx += 1;
        add(_viewlevel_selector, gbc);

        JLabel cat_lbl = new JLabel(dico.getMessage("category", "Category"));
        gbc.gridx += 1;
        gbc.insets = new Insets(0, 8, 0, 0);
        add(cat_lbl, gbc);

        gbc.gridx += 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(new JLabel(":"));
        _category_selector = new JComboBox<LocalizedString>(getLocalizedCategoryNames());
        _category_selector.setMaximumRowCount(20);
        _category_selector.addActionListener(listener);
        gbc.gridx += 1;
        add(_category_selector, gbc);

        Button save_btn = new Button(listener, "save");
        gbc.gridx += 1;
        gbc.insets = new Insets(0, 8, 0, 8 );
        add(save_btn, gbc);

        gbc.gridx += 1;
        // Only this empty trailing label takes extra width, which keeps the controls packed at the
        // left edge.
        gbc.weightx = 1;
        add(new JLabel(""), gbc);
    }

    public String getViewLevel() {        
        // Returns the key, not the displayed text, e.g. summary whatever language the label is
        // shown in.
        return ((LocalizedString) _viewlevel_selector.getSelectedItem()).getName();
    }

    public String getCategory() {
        return ((LocalizedString) _category_selector.getSelectedItem()).getName();
    }

    public void setCategoryToAll() {
        // Index 0 is the all entry that getLocalizedCategoryNames always puts first.
        _category_selector.setSelectedIndex(0);
    }

    public void setViewToSummary() {
        // Index 1 is summary in the order built by getViewLevels.
        _viewlevel_selector.setSelectedIndex(1);
    }

    private LocalizedString [] getViewLevels()
    {
        GUIDictionary dico = GUIDictionary.getInstance();
        LocalizedString [] view_levels = new LocalizedString[3];
        view_levels[0] = new LocalizedString("overview", dico.getMessage("overview", "Overview"));
        view_levels[1] = new LocalizedString("summary", dico.getMessage("summary", "Summary"));
        view_levels[2] = new LocalizedString("advanced", dico.getMessage("advanced", "Advanced"));
        return view_levels;
    }

    private LocalizedString [] getLocalizedCategoryNames()
    {
        try {
            GUIDictionary dico = GUIDictionary.getInstance();
            CONFIGURATION configuration = CONFIGURATION.getInstance();
            // One extra slot holds the leading all entry; the pre-increment below fills slots 1
            // through n, so three table names fill indices 1 to 3.
            LocalizedString [] localized_category_names = new LocalizedString[configuration.getTableNames().size() + 1];
            int i = 0;
            localized_category_names[i] = new LocalizedString("all", dico.getMessage("all", "All"));
            for (String category : configuration.getTableNames())
            {
                // The category name serves both as the item key and as the lookup for its
                // displayed text.
                localized_category_names[++i] = new LocalizedString(category, dico.getMessage(category));
            }
            return localized_category_names;
        } catch (Exception ex) {
            // On failure the error is traced and null is handed to the combo box constructor
            // instead of an item array.
            Trace.println(ex);
            return null;
        }
    }
    
    private JComboBox _viewlevel_selector = null;
    private JComboBox _category_selector = null;

    private static final long serialVersionUID = 1L;

    public static void main(String [] args) {
        try {
            JFrame frame = new JFrame();
            // Shows the panel alone in a frame with no listener, so selections and the button
            // trigger nothing.
            ControlPanel cp = new ControlPanel(null);
            frame.getContentPane().add(cp);
            frame.setTitle("front_end.survey.ControlPanel");
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
