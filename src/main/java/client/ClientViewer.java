package client;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ClientViewer extends JPanel {

    private JEditorPane viewer;
    private JComboBox urlSelector;
    private String url = "";
    private ClientParameters cp;

    /**
     * The url must not be null. A malformed active url throws out of the constructor.
     */
    public ClientViewer(String url, ClientParameters conf) throws Exception {
        boolean desactived = false;

        // A leading "#" marks a deactivated link. It is stripped and shown in the field, but the
        // page is never loaded.
        if (url.startsWith("#")) {
            desactived = true;
            url = url.substring(1);
        }
        this.url = url;
        this.cp = conf;

        loadAutoResizer();

        // Create button panel on top of the screen
        JLabel urlLabel = new JLabel("   Base url to copy and paste :   ",
                new ImageIcon("./ico/ico-network.png"), SwingConstants.CENTER);
        // This button removes this panel from its parent container.
        JButton removeButton = new JButton("", new ImageIcon(
                "./ico/ico-network-delete.png"));
        removeButton.addActionListener(new ListRemove());
        // The URLs shown in this tab, its own first; one typed or chosen loads here and joins them.
        urlSelector = new JComboBox(new DefaultComboBoxModel(new Object[] { url }) {
            public void addElement(Object item) {
                if (getIndexOf(item) < 0)
                    super.addElement(item);
            }
        });
        urlSelector.setEditable(true);
        urlSelector.addActionListener(new ListOK());
        JPanel selectorPanel = new JPanel(new BorderLayout());
        selectorPanel.add(urlLabel, BorderLayout.WEST);
        selectorPanel.add(urlSelector, BorderLayout.CENTER);
        selectorPanel.add(removeButton, BorderLayout.EAST);

        // Create URL viewer
        viewer = new JEditorPane();
        viewer.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(viewer);

        // Deactivated links are shown but not loaded
        if (desactived == false)
            loadPage(new URL(url));

        // Add Viewer to the frame
        setLayout(new BorderLayout());
        add(selectorPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        validate();
        setVisible(true);
    }

    /* ******************************************************** */
    /* B A S I C P R I V A T E M E T H O D S */
    /* ******************************************************** */

    
    private void loadAutoResizer()
    {
        // Repaint on every resize so the editor pane redraws at the new size.
        this.addComponentListener(new ClientViewerRepaintListener(this));
    }

    public JComboBox getUrlSelector() {
        return urlSelector;
    }

    /**
     * True for a well-formed http or https URL.
     */
    public boolean isValidUrl(String url) {
        try {
            String protocol = new URL(url).getProtocol();
            return protocol.equals("http") || protocol.equals("https");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read failures open a warning dialog instead of being thrown to the caller.
     */
    private void loadPage(URL url) {
        try {
            viewer.setPage(url);
        } catch (IOException io) {
            PrintConnectionError(url.toString(), io);
        }
    }

    public class ListRemove implements ActionListener, Runnable {

        public void actionPerformed(ActionEvent e) {
            // Each click runs run() on the event thread; a click after the removal does nothing.
            SwingUtilities.invokeLater(this);
        }

        public void run() {
            if (getParent() == null)
                return;
            getParent().remove(ClientViewer.this);
            // The editor reference is dropped before collection is requested.
            viewer = null;
            System.gc();
        }
    }

    /* ******************************************************** */
    /* C L I E N T E R R O R D I A L O G M E T H O D S */
    /* ******************************************************** */
    private void PrintConnectionError(String url, Exception error) {

        String CONNECTIONERROR = "Can't connect to " + url;
        String CONNECTIONERRORDETAIL = new StringBuffer().append(
                CONNECTIONERROR).append("\n  ").append(
                "Please check your Internet access configuration").toString();

        // Console details are printed only in debug mode. The dialog is always shown.
        if (cp.PRINT_DEBUG_INFO == true) {
            System.out.println("** Viewer Exception :");
            System.out.println(new StringBuffer().append("*  Message: ").append(
                    error.getMessage()).toString());
            System.out.println(new StringBuffer().append("*  Can't connect to ").append(
                    url).toString());
        }
        connectionFailedFrame(this, CONNECTIONERRORDETAIL);
    }
    private void connectionFailedFrame(JPanel parent, String message) {

        JOptionPane.showMessageDialog(parent, message, "Connection failed !",
                JOptionPane.WARNING_MESSAGE, new ImageIcon("./ico/bioecs.png"));
    }
    private void connectionDesactivatedFrame(JPanel parent) {
        JOptionPane.showMessageDialog(parent,
                "Sorry, this link is not accessible in bioECS !",
                "Desactivated link !", JOptionPane.WARNING_MESSAGE, new ImageIcon(
                        "./ico/bioecs.png"));
    }

    /* ******************************************************** */
    /* L I S T I N G A L L C L I E N T E V E N T S */
    /* ******************************************************** */

    public class ListOK implements ActionListener, Runnable {

        public void actionPerformed(ActionEvent e) {
            Thread thread = new Thread(this);
            thread.start();
        }

        public void run() {
            try {

                // The selection overwrites the url field, which is also used by the error message.
                url = (String) getUrlSelector().getSelectedItem();
                // check the Url syntax validity
                if (isValidUrl(url)) {
                    getUrlSelector().addItem(url);
                    loadPage(new URL(url));
                }
            } catch (Exception exc) {
                // Errors from the selection or from URL parsing are reported with the current url.
                PrintConnectionError(url, exc);
            }
        }
    }
}
