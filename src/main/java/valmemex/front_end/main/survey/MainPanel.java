/*
 * Survey screen: the control row sits above an HTML panel that shows the survey page for the
 * chosen view level and category. This panel is the listener for every control. actionPerformed
 * handles the save button and both selectors and keeps the two choices consistent with each other.
 * It then calls updateSurveyOutput, which loads the page that the configuration names for the new
 * pair.
 */
package valmemex.front_end.main.survey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.files.About;
import valmemex.common.files.Errors;
import valmemex.common.files.History;
import valmemex.common.files.LocalizedString;
import valmemex.front_end.common.HTMLPanel;
import valmemex.front_end.common.SaveDialog;

public class MainPanel extends JPanel implements ActionListener {
    public MainPanel() {
        setLayout(new BorderLayout());
        add(_control_panel, BorderLayout.NORTH);
        add(_survey_panel, BorderLayout.CENTER);

        // The view and category fields start as empty strings, so this first call always finds a
        // change and loads a page.
        updateSurveyOutput();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        if (action.equals("save")) { // save button cliked
            Errors.Instance.save(true);
            History.Instance.save(true);
            String prepped_version = About.getInstance().getVersion();
            // A version such as 2.1.0 gives the file name survey2_1_0.html.
            prepped_version = prepped_version.replace('.', '_');
            String survey_filename = "survey" + prepped_version + ".html";

            new SaveDialog(this, 
                new String [] {survey_filename, 
                    Errors.Instance.getFile1(), 
                    History.Instance.getFile1()});
            return;
        }

        // Anything other than save comes from one of the two selectors, and the key of its
        // selected item is tested against the names from both of them.
        JComboBox cb = (JComboBox) event.getSource();
        String selection = ((LocalizedString) cb.getSelectedItem()).getName();
        // A key that is neither a view level nor all is a specific category; at this point
        // _selected_view still holds the view chosen before this event.
        if ( ! selection.equals("overview") && 
             ! selection.equals("summary") && 
             ! selection.equals("advanced") && 
             ! selection.equals("all")) {
             // survey over a category -> set view level to summary if curently set to overview
             if (_selected_view.equals("overview"))
                _control_panel.setViewToSummary();
        }

        if (selection.equals("overview")) {
            // survey at overview level -> set category level to "all"
            _control_panel.setCategoryToAll();
        }

        // Changing a selector from code can fire another action event into this method; the early
        // return in updateSurveyOutput keeps the same pair from loading its page twice.
        updateSurveyOutput();
    }

    private void updateSurveyOutput() {
        String new_selected_view = _control_panel.getViewLevel();
        String new_selected_category = _control_panel.getCategory();

        // Nothing is reloaded when neither choice changed.
        if (new_selected_view.equals(_selected_view) &&
            new_selected_category.equals(_selected_category))
            return;

        _selected_view = new_selected_view;
        _selected_category = new_selected_category;

        _survey_filename = CONFIGURATION.getSurveyFilename(_selected_category, _selected_view);
        _survey_panel.loadPage(_survey_filename);
    }

    private String _selected_view = "";
    private String _selected_category = "";
    private String _survey_filename = "";
    private ControlPanel _control_panel = new ControlPanel(this);
    private HTMLPanel _survey_panel = new HTMLPanel();

    private static final long serialVersionUID = 1L;

    public static void main(String [] args) {
        try {
            JFrame frame = new JFrame();
            MainPanel panel = new MainPanel();
            frame.getContentPane().add(panel);
            frame.setTitle("Survey");
            frame.setMinimumSize(new Dimension(640, 480));
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
