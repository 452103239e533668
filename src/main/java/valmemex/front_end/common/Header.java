package valmemex.front_end.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import valmemex.common.actual_device_tables.CONFIGURATION;
import valmemex.common.files.About;
import valmemex.common.files.Trace;
import valmemex.common.localization.GUIDictionary;
import valmemex.resources.Resources;

/**
 * The header will be displayed on top of whatever principal panel is being shown
 * on the main application window. This borderless panel contains the logo and
 * title, as well as an optional right picture which is by default displayed.
 */
public class Header extends JPanel {

    /**
     * Constructor.
     * 
     * @param include_picture
     *            Sets whether or not to include the right picture. Use it only
     *            in panels that would look better without this right picture.
     */
    public Header(boolean include_picture) {
        
        
        _include_picture = include_picture;
        // Non-opaque, so super.paintComponent does not fill a background over the images drawn in
        // paintComponent.
        setOpaque(false);
        
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        //
        // logo located at 0,0, with gridheight 2
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        // Overrides the gridheight of 1 set above so the logo spans both the title row and the
        // data row.
        gbc.gridheight = 2;
        add(new JLabel(null, Resources.getLogoIcon(), SwingConstants.LEADING), gbc);
        gbc.gridx++;
        
        //
        // title
        //
        gbc.weightx = 1.0;
        // The title cell takes all extra space in both directions, pushing the data row to its
        // preferred height below.
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        JLabel title_label = new JLabel("<html><big>" + _title + "</big></html>");
        title_label.setForeground( Color.white);
        add( title_label, gbc);
        gbc.gridy++;
        
        //
        // system data below title
        //
        gbc.weighty = 0.0;
        // Row 1 in the same column as the title; weighty 0 keeps this row at its preferred height.
        _data.setForeground( Color.white);  
        add( _data, gbc);
    }
    
    public Header() {
        this(true);
    }    
    
    /**
     * Displays system data (model and serial number) and updates this panel's view.
     */
    public void showSystemData() {

        try {
            // Without a loaded configuration the label keeps whatever text it had.
            CONFIGURATION survey = CONFIGURATION.getInstance();
            if (survey == null) {
                return;
            }
            
            String serial = survey.getSystemSerialNumber();
            if (!serial.isEmpty()) {
                serial = "<small>"+GUIDictionary.getInstance().getMessage("serial_number", "Serial Number")+":</small> <b>"+serial+"</b>";
            }

            String model = survey.getSystemProductName();
            if (!model.isEmpty()) {
                model = "<small>"+GUIDictionary.getInstance().getMessage("model", "Model")+":</small> <b>"+model+"</b>";
            }            
            // The comma appears only when both parts are present. Example: model "X" and no serial
            // give just the model part.
            String link = !serial.isEmpty() && !model.isEmpty() ? ", " : "";
            
            String data_txt = 
                "<html>" + 
                model + 
                link +
                serial + 
                "</html>";
            
            _data.setText(data_txt);
        }
        catch (Exception ex) {
            // Any failure is only logged, and the label keeps its previous text.
            Trace.println(ex);
        }
    }

    /**
     * Displays the version of this application.
     */
    public void showVersion() {

        try {
            // Replaces any system data text, since both share the one label.
            String version = "<html><small>"+GUIDictionary.getInstance().getMessage("version")+":</small> <b>"+About.getInstance().getVersion()+"</b></html>";
            _data.setText(version);
        }
        catch (Exception e) {
            Trace.println(e);
        }
    }


    @Override
    protected void paintComponent(Graphics g) {

        Image bg = Resources.getImage("header_bgblue.png");
        Dimension d = getSize();
        g.drawImage(bg, 0, 0, d.width, d.height, null);

        if (_include_picture) {
            Image r = Resources.getImage("header_right.png");
            // 195 + 35 = 230, the drawn width, so the picture ends flush with the right edge and
            // is stretched to the panel height.
            g.drawImage(r, d.width - 195 - 35, 0, 230, d.height, null);
        }

        // Called after the images so labels are painted on top of them.
        super.paintComponent(g);
    }


    private boolean _include_picture = true;
    private static final String _title = "Example Corp Vision Diagnostics";
    private JLabel _data = new JLabel("");

    private static final long serialVersionUID = 1L;

    /**
     * Test of Header.
     * 
     * @param args Standard args.
     */
    public static void main(String[] args) {
        try {
            JFrame frame = new JFrame();
            Header head = new Header();

            frame.getContentPane().add(head);
            frame.setTitle("common.Header");
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
