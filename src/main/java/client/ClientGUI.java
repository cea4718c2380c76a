/*
 * Builds the main Swing window of a cluster search client. The window has a menu bar, a toolbar, a
 * tabbed pane and a status bar with a clock. The result tab holds three linked tables (clusters,
 * ESTs, GO functions), and a second tab collects search parameters. The constructor wires these
 * pieces in a fixed order: first the tables and status bar, then the request manager that loads
 * the installed species, then the parameter tab that reads them. Most menu items, buttons and
 * table listeners pass their work to new threads, which share the frame's fields (the parameter
 * set csp, the search thread cts and the two detail threads) and report through timed status
 * messages. A search runs in cts; a waiter thread joins it, fills the cluster table and marks it
 * savable, and save, load and the quit flow keep that set in .clu files.
 */
package client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;

/**
 * The frame owns every widget and the shared search state; its inner listener classes read and
 * replace these fields directly, most of them from worker threads they start themselves.
 */
public class ClientGUI extends JFrame
{
	/**
	 * Quit handler; ListenerButtonExit calls its windowClosing directly, so the Quit item and the
	 * window close box go through the same dialogs.
	 */
	private ClientFrameCloser closeFrame;
	/**
	 * Parameter tab component; openClusterSet removes it and inserts a rebuilt one at tab index 1.
	 */
	private ClientFrameSearch cfs;
	/**
	 * Parameters of the species chosen or restored last, set by ListOKs, sortByWages and the
	 * restoring ClientFrameSearch constructor; the detail and web listeners read the species code
	 * from it, so it is null until one of those has run.
	 */
	private ClientSearchParameterSet csp;
	/**
	 * Main search thread; while it is alive, save refuses to run and load, abort and exit ask
	 * before stopping it.
	 */
	private ClientThreadSearch cts;
	/**
	 * EST retrieval for the selected cluster; a new retrieval stops a live predecessor before
	 * replacing it, and Exit stops it without asking.
	 */
	private ClientThreadRetrieveEST ctrest;
	/**
	 * GO retrieval for the selected cluster, handled the same way as the EST retrieval above.
	 */
	private ClientThreadRetrieveGO ctrgo;
	/**
	 * Request manager created in connectToServer; every database query of the frame and of the
	 * parameter tab goes through it.
	 */
	private ClientRequestManager crm;
	/**
	 * Client parameters: the installed species table, the debug flag, the installed release
	 * numbers and the species map used to build report links.
	 */
	private ClientParameters cp;
	
	// toolbar, tabs and result tables
	private JToolBar toolBar;
	/**
	 * Tab 0 is the result panel and tab 1 the parameter tab when species are installed; each web
	 * viewer opened later is appended as a further tab.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Show/hide toggles for the two detail tables; getNbTablesToDisplay counts them to split the
	 * available height.
	 */
	private JCheckBox showESTInfo, showGOInfo;
	/**
	 * Holds the cluster, EST and GO tables; the toggles remove and re-add the detail tables here.
	 */
	private JPanel panelCenter;
	private ClientTableCluster tableCluster;
	private ClientTableEST tableEST;
	private ClientTableGO tableGO;
	/**
	 * Bottom strip holding only the status bar.
	 */
	private JPanel panelSouth;

	// status bar
	ClientStatusBar statusBar;

	// Hashmaps of tissue's wage
	private HashMap HTissueWage = new HashMap();
	
	// Hashmaps of development stage's wage
	private HashMap HDevStageWage = new HashMap();

	// JFileChooser
	private JFileChooser chooser;
	
	// IP of user
	private String clientIP;
	
	// Take in account if user really stopped search or not
	private boolean stoppedSearch = false;

	// Connection to the DataBase
	private Connection con;

	/**
	 * Path of the last saved or loaded .clu file, empty until then; when it is set, the quit flow
	 * saves straight to it without a dialog.
	 */
	private String dir = "";

	// constructor
	public ClientGUI(Connection connection, ClientParameters params)
	{
		// The build order matters: the toolbar creates the check boxes and createCenterPanel the
		// tables that refreshPanelSize reads, createSouthPanel sets clientIP before add_Client_IP
		// sends it, and createParametersPanel and createTabbedPane need the species loaded by
		// connectToServer.
		super();
		setTitle("..::  bioECS  ::  Client v1.0  ::..");
		// Closing the window only starts the quit dialogs in ClientFrameCloser; the frame stays
		// open unless that flow reaches System.exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Three quarters of the screen in each direction, as computed by getPreferredSize.
		setSize (getPreferredSize());
		setIconImage(Toolkit.getDefaultToolkit().getImage("./ico/bioecs.png"));
		createMenuBar();
		createToolBar();
		createCenterPanel(null);
		createSouthPanel();
		// cp must be assigned before connectToServer, because loadUpdatedAvailableInfo writes the
		// species list through the field and not through the parameter.
		cp = params;
		con = connection;
		connectToServer(connection, params);
		add_Client_IP(clientIP);
		// Registered only after crm exists, since the quit flow uses crm to delete the client's
		// server tables and close the connection.
		loadClientFrameCloser();
		loadAutoResizer();
		createFileChooser();
		createParametersPanel();
		createTabbedPane();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add (toolBar, BorderLayout.NORTH);
		contentPane.add (tabbedPane, BorderLayout.CENTER);
		contentPane.add (panelSouth, BorderLayout.SOUTH);
		// Sizes the tables once, now that the tab pane and status bar exist; every later resize
		// goes through the listener added by loadAutoResizer.
		refreshPanelSize();
	}
	
	/**
	 * Divides before multiplying, so each side is first rounded down and then tripled: a 1366 x
	 * 768 screen gives 341 * 3 = 1023 by 192 * 3 = 576.
	 */
	public Dimension getPreferredSize()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int sw = screenSize.width;
		int sh = screenSize.height;
		return new Dimension(sw/4*3, sh/4*3);
	}
	
	/**
	 * Returns the size of each of nb stacked tables. The width is the frame width less 50. The
	 * height is what remains after the status bar, a fixed 280, a fixed 24 and the tab y value,
	 * divided by nb. Example: a 960 x 768 frame with a 30 pixel status bar and tabs at y 2 leaves
	 * 768 - 336 = 432, so two tables get 910 x 216 each, and one table gets 910 x 532 because its
	 * share gains 100.
	 */
	private Dimension getPreferredTableSize(int nb)
	{
		int w = getSize().width;
		int h = getSize().height;
		int unavailableHeight = 0;
		
		// add StatusBar's height and a fixed offset (280)
		unavailableHeight += statusBar.getSize().height + 280;
		
		// add the height taken by the tab rows
		Rectangle r1 = tabbedPane.getUI().getTabBounds(tabbedPane, 0);
		Rectangle r2 = tabbedPane.getUI().getTabBounds(tabbedPane, tabbedPane.getTabCount()-1);

		// Takes the larger y of the first and the last tab, which differ when the tabs wrap onto
		// several rows.
		double yRowSet = (r2.getY() >= r1.getY()) ? r2.getY() : r1.getY();

		// Keeps the integer part by cutting the decimal text at its last dot, so 2.0 becomes "2"
		// before it is parsed and added.
		String y = Double.toString(yRowSet);
		int indexOfEndOfStringBeforePoint = y.lastIndexOf(".");
		y = y.substring(0, indexOfEndOfStringBeforePoint);
		int ancientHeightOfToolBarRow = 40 - 16;
		unavailableHeight += ancientHeightOfToolBarRow + Integer.parseInt(y);

		switch (nb)
		{
			// search result frame with 1 table to display
			case 1:
				return new Dimension(w - 50,((h - unavailableHeight + 100) / nb));
			// search result frame with 2 tables to display
			case 2:
				return new Dimension(w - 50,((h - unavailableHeight) / nb));
			// search result frame with 3 tables to display
			case 3:
				return new Dimension(w - 50,((h - unavailableHeight) / nb));
			// getNbTablesToDisplay yields only 1 to 3, so refreshPanelSize never reaches this null
			// branch.
			default :
				return null;
		}
	}
	
	/**
	 * One for the cluster table plus one for each checked detail table, so the result is always
	 * between 1 and 3.
	 */
	private int getNbTablesToDisplay()
	{
		int nb = 1;
		if (showESTInfo.isSelected())
			nb += 1;
		if (showGOInfo.isSelected())
			nb += 1;
			
		return nb;
	}
	
	/**
	 * Centres the frame every time it is shown: a 960 x 768 frame on a 1280 x 1024 screen gets its
	 * corner at 160, 128.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int sw = screenSize.width;
			int sh = screenSize.height;
			int w = getSize().width;
			int h = getSize().height;
			setLocation((sw-w)/2, (sh-h)/2);
		}
		super.setVisible(b);
	}
	
	/**
	 * Creates the request manager on the given connection and immediately loads the list of
	 * installed species into cp.
	 */
	private void connectToServer(Connection con, ClientParameters cp)
	{
		crm = new ClientRequestManager(con, cp);
		loadUpdatedAvailableInfo();
	}
	
	/**
	 * Replaces cp.INSTALLED_SPECIES with the server's answer; a null answer makes
	 * createParametersPanel and createTabbedPane leave out the parameter tab.
	 */
	private void loadUpdatedAvailableInfo()
	{
		cp.INSTALLED_SPECIES = crm.get_INSTALLED_SPECIES();
	}
	
	/**
	 * Registers the underscore form of the client IP with the server; the quit flow deletes the
	 * tables tied to the same string.
	 */
	private void add_Client_IP(String clientIP)
	{
		crm.add_Client_IP(clientIP);
	}
	
	/**
	 * The closer keeps a reference to this frame so that its quit flow can reach the tables, dir
	 * and crm.
	 */
	private void loadClientFrameCloser()
	{
		closeFrame = new ClientFrameCloser(this);
		addWindowListener(closeFrame);
	}
	
	/**
	 * Every resize of the frame recomputes the table sizes, so the stacked tables keep filling the
	 * result tab.
	 */
	private void loadAutoResizer()
	{
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// resize the result tables with the frame
				refreshPanelSize();
				repaint();
				validate();
			}
		});
	}
	
	/**
	 * Gives each shown table the same share of the height; a hidden detail table keeps whatever
	 * size it had. It reads statusBar, tabbedPane and both check boxes, so it can only run once
	 * the constructor has created them.
	 */
	public void refreshPanelSize()
	{
		Dimension d = getPreferredTableSize(getNbTablesToDisplay());
		if (showESTInfo.isSelected())
			tableEST.setPanelSize(d);
		if (showGOInfo.isSelected())
			tableGO.setPanelSize(d);
		tableCluster.setPanelSize(d);
		repaint();
		validate();
	}

	/**
	 * Builds the three tables first and then the panel that holds them, so the panel never refers
	 * to a missing table.
	 */
	private void createCenterPanel(ClientClusterSet set)
	{
		createClusterPanel(set);
		createESTPanel();
		createGOPanel();
		panelCenter = new JPanel();
		panelCenter.add(tableCluster, BorderLayout.NORTH);
		panelCenter.add(tableEST, BorderLayout.CENTER);
		panelCenter.add(tableGO, BorderLayout.SOUTH);
	}
	
	/**
	 * Builds the status bar first, which also sets clientIP for the server registration in the
	 * constructor.
	 */
	private void createSouthPanel()
	{
		createStatusBar();
		panelSouth = new JPanel();
		panelSouth.add(statusBar, BorderLayout.SOUTH);
	}

	// create the main panel
	private void createClusterPanel(ClientClusterSet set)
	{
		// The cluster table always starts with a new empty set; its header listener sorts on
		// double-click and its mouse listener loads the details of the selected row.
		tableCluster = new ClientTableCluster("Clusters Found", new ClientClusterSet());
		tableCluster.addHeaderListener(new ListenerSortCluster());
		tableCluster.addListener(new ListenerClickCluster());
	}
	
	private void createESTPanel()
	{
		// Both detail tables start with empty sets of size 0 and are refilled by the click and
		// toggle listeners.
		tableEST = new ClientTableEST("EST details about selected cluster", new ClientESTSet(0));
		tableEST.addHeaderListener(new ListenerSortEST());
	}
	
	private void createGOPanel()
	{
		tableGO = new ClientTableGO("GO-Functions details about selected cluster", new ClientGOSet(0));
		tableGO.addHeaderListener(new ListenerSortGO());
	}
	
	/**
	 * Fills the species combo box with index 6 of each installed species row, with underscores
	 * shown as spaces; buildInfoBoxPanel also shows this index as the species name.
	 */
	private void createParametersPanel()
	{
		if (cp.INSTALLED_SPECIES != null)
		{
			Object[] specieToShow = new Object[cp.INSTALLED_SPECIES.length];
			for (int i = 0; i < cp.INSTALLED_SPECIES.length; i++)
				specieToShow[i] = cp.INSTALLED_SPECIES[i][6].replace('_',' ');
			cfs = new ClientFrameSearch(this, specieToShow);
		}
		else
		{
			// With no species table, cfs stays null and the parameter tab is never added.
			statusBar.setTemporaryInfo(" ERROR : No specie installed this moment !", 3000);
			return;
		}
	}

	/**
	 * The result tab gets F1 as its mnemonic; when species are installed, the parameter tab gets
	 * F2 and is selected first, so the user starts there.
	 */
	private void createTabbedPane()
	{
		tabbedPane = new JTabbedPane();
		// addTab(String title, Icon icon, Component component, String tip)
		tabbedPane.addTab("Search Results", new ImageIcon ("./ico/ico-result.png"), panelCenter, "Main Search Result Panel");
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_F1);
		// Mirrors the check in createParametersPanel, since cfs exists only when the species table
		// is not null.
		if (cp.INSTALLED_SPECIES != null)
		{
			tabbedPane.addTab(" Search Parameters ", new ImageIcon ("./ico/ico-param.png"), cfs, " Search Parameters Panel");
			tabbedPane.setMnemonicAt(1, KeyEvent.VK_F2);
			tabbedPane.setSelectedIndex(1);
		}
	}

	// create the status bars
	private void createStatusBar()
	{
		// The system-info panel resolves the local address in its constructor, or takes the
		// loopback address when that lookup throws, so getIP has a value here.
		statusBar = new ClientStatusBar(this);
		// Each dot of the address becomes an underscore; the server, BioUpdater and the quit flow
		// all use this form to identify the client.
		clientIP = statusBar.getIP().replace('.','_');
		// The welcome message reverts to the ready text after three seconds.
		statusBar.setTemporaryInfo (" Welcome in bioECS !", 3000);
	}

	// create the menu bar
	private void createMenuBar()
	{
		// Each menu item gets a new instance of the same listener class as its toolbar twin, so
		// both routes do the same work but keep separate busy checks; the accelerators are Ctrl
		// plus a letter.
		JMenuBar menuBar = new JMenuBar();

		// File menu
		JMenu fileMenu = new JMenu("  File  ");
		fileMenu.setMnemonic('F');
		JMenuItem loadItem = new JMenuItem("Load Cluster Search", new ImageIcon ("./ico/ico-load.png"));
		loadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
		loadItem.addActionListener(new ListenerButtonLoad());
		fileMenu.add(loadItem);
		JMenuItem saveItem = new JMenuItem("Save Cluster Search", new ImageIcon ("./ico/ico-save.png"));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		saveItem.addActionListener(new ListenerButtonSave());
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		JMenuItem abortItem = new JMenuItem("Abort Current Search", new ImageIcon ("./ico/ico-abort.png"));
		abortItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		abortItem.addActionListener(new ListenerButtonSearchAbort());
		fileMenu.add(abortItem);
		fileMenu.addSeparator();
		JMenuItem quitItem = new JMenuItem("Quit", new ImageIcon ("./ico/ico-exit.png"));
		quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		quitItem.addActionListener(new ListenerButtonExit());
		fileMenu.add(quitItem);

		// Cluster/Gene menu
		JMenu clusterMenu = new JMenu("  Cluster/Gene Tools  ");
		clusterMenu.setMnemonic('O');
		JMenuItem exportTXTItem = new JMenuItem("Export cluster in *.txt", new ImageIcon ("./ico/ico-export-txt.png"));
		exportTXTItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		exportTXTItem.addActionListener(new ListenerExportTXT());
		clusterMenu.add(exportTXTItem);
		JMenuItem exportCSVItem = new JMenuItem("Export cluster in *.csv", new ImageIcon ("./ico/ico-export-csv.png"));
		exportCSVItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		exportCSVItem.addActionListener(new ListenerExportCSV());
		clusterMenu.add(exportCSVItem);
		clusterMenu.addSeparator();
		JMenuItem clusterTIGRItem = new JMenuItem("Cluster Info in TIGR TGI", new ImageIcon ("./ico/ico-tigr-clu.png"));
		clusterTIGRItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
		clusterTIGRItem.addActionListener(new ListenerClusterTIGRInfo());
		clusterMenu.add(clusterTIGRItem);
		JMenuItem unigeneItem = new JMenuItem("Cluster Info in NCBI UniGene", new ImageIcon ("./ico/ico-ncbi-gene.png"));
		unigeneItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
		unigeneItem.addActionListener(new ListenerUnigeneNCBIInfo());
		clusterMenu.add(unigeneItem);

		// EST menu
		JMenu estMenu = new JMenu("  EST Tools  ");
		estMenu.setMnemonic('E');
		JMenuItem estTIGRItem = new JMenuItem("EST Info in TIGR TGI", new ImageIcon ("./ico/ico-tigr-est.png"));
		estTIGRItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
		estTIGRItem.addActionListener(new ListenerESTTIGRInfo());
		estMenu.add(estTIGRItem);

		// GO menu
		JMenu goMenu = new JMenu("  GO Tools  ");
		goMenu.setMnemonic('Z');
		JMenuItem amigoItem = new JMenuItem("Open GO-Function in AmiGO", new ImageIcon ("./ico/ico-amigo.png"));
		amigoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		amigoItem.addActionListener(new ListenerAmiGOInfo());
		goMenu.add(amigoItem);
		JMenuItem expasyItem = new JMenuItem("Open Protein in ExPASy", new ImageIcon ("./ico/ico-expasy.png"));
		expasyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		expasyItem.addActionListener(new ListenerExpasyInfo());
		goMenu.add(expasyItem);

		// Help menu
		JMenu helpMenu = new JMenu("  ?  ");
		helpMenu.setMnemonic('H');
		JMenuItem aboutItem = new JMenuItem("About", new ImageIcon ("./ico/ico-about.png"));
		aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		aboutItem.addActionListener(new ListenerButtonAbout());
		helpMenu.add(aboutItem);

		menuBar.add(fileMenu);
		menuBar.add(clusterMenu);
		menuBar.add(estMenu);
		menuBar.add(goMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
	}

	// create the tool bar
	private void createToolBar()
	{
		// Buttons show icons only, with zero margins; the bar cannot be dragged off the frame.
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		JButton loadButton = new JButton(new ImageIcon ("./ico/ico-load.png"));
		loadButton.setMargin(new Insets(0, 0, 0, 0));
		loadButton.setToolTipText("Load Cluster Search");
		loadButton.addActionListener(new ListenerButtonLoad());
		toolBar.add(loadButton);
		JButton saveButton = new JButton(new ImageIcon ("./ico/ico-save.png"));
		saveButton.setMargin(new Insets(0, 0, 0, 0));
		saveButton.setToolTipText("Save Cluster Search");
		saveButton.addActionListener(new ListenerButtonSave());
		toolBar.add(saveButton);
		toolBar.addSeparator();
		JButton abortButton = new JButton(new ImageIcon ("./ico/ico-abort.png"));
		abortButton.setMargin(new Insets(0, 0, 0, 0));
		abortButton.setToolTipText("Abort Current Search");
		abortButton.addActionListener(new ListenerButtonSearchAbort());
		toolBar.add(abortButton);
		toolBar.addSeparator();
		JButton exportTXTButton = new JButton(new ImageIcon ("./ico/ico-export-txt.png"));
		exportTXTButton.setMargin(new Insets(0, 0, 0, 0));
		exportTXTButton.setToolTipText("Export selected cluster in *.txt file");
		exportTXTButton.addActionListener(new ListenerExportTXT());
		toolBar.add(exportTXTButton);
		JButton exportCSVButton = new JButton(new ImageIcon ("./ico/ico-export-csv.png"));
		exportCSVButton.setMargin(new Insets(0, 0, 0, 0));
		exportCSVButton.setToolTipText("Export selected cluster in *.csv file");
		exportCSVButton.addActionListener(new ListenerExportCSV());
		toolBar.add(exportCSVButton);
		JButton clusterTIGRButton = new JButton(new ImageIcon ("./ico/ico-tigr-clu.png"));
		clusterTIGRButton.setMargin(new Insets(0, 0, 0, 0));
		clusterTIGRButton.setToolTipText("View additionnal info about the selected cluster on TIGR TGI Web Site");
		clusterTIGRButton.addActionListener(new ListenerClusterTIGRInfo());
		toolBar.add(clusterTIGRButton);
		JButton unigeneButton = new JButton(new ImageIcon ("./ico/ico-ncbi-gene.png"));
		unigeneButton.setMargin(new Insets(0, 0, 0, 0));
		unigeneButton.setToolTipText("View additionnal info about the selected cluster on NCBI UniGene Web Site");
		unigeneButton.addActionListener(new ListenerUnigeneNCBIInfo());
		toolBar.add(unigeneButton);
		toolBar.addSeparator();
		JButton estTIGRButton = new JButton(new ImageIcon ("./ico/ico-tigr-est.png"));
		estTIGRButton.setMargin(new Insets(0, 0, 0, 0));
		estTIGRButton.setToolTipText("View additionnal info about the selected EST on TIGR TGI Web Site");
		estTIGRButton.addActionListener(new ListenerESTTIGRInfo());
		toolBar.add(estTIGRButton);
		toolBar.addSeparator();
		JButton amigoButton = new JButton(new ImageIcon ("./ico/ico-amigo.png"));
		amigoButton.setMargin(new Insets(0, 0, 0, 0));
		amigoButton.setToolTipText("View additionnal info about the selected GO-Function on AmiGO Web Site");
		amigoButton.addActionListener(new ListenerAmiGOInfo());
		toolBar.add(amigoButton);
		JButton expasyButton = new JButton(new ImageIcon ("./ico/ico-expasy.png"));
		expasyButton.setMargin(new Insets(0, 0, 0, 0));
		expasyButton.setToolTipText("View additionnal info about the selected GO-Function on ExPASy Web Site");
		expasyButton.addActionListener(new ListenerExpasyInfo());
		toolBar.add(expasyButton);
		toolBar.addSeparator();
		// Both check boxes start checked, so all three tables are shown at start and
		// getNbTablesToDisplay first returns 3.
		showESTInfo = new JCheckBox("Show EST details", true);
		showESTInfo.setToolTipText("Show/Hide the EST table");
		showESTInfo.addActionListener(new ListenerShowESTInfo());
		toolBar.add(showESTInfo);
		showGOInfo = new JCheckBox("Show GO-Functions details", true);
		showGOInfo.setToolTipText("Show/Hide the GO-Functions table");
		showGOInfo.addActionListener(new ListenerShowGOInfo());
		toolBar.add(showGOInfo);
	}

	/**
	 * Status line of the frame: a message label above a panel with the clock, the date and system
	 * details, stacked in a grid of one column and two rows.
	 */
	static class ClientStatusBar extends JPanel
	{
		// status
		private JLabel statusInfo;
		// system info panel
		private BioSystemInfo sysInfo;
		private Timer timer;
		
		/**
		 * Back reference that the system-info labels take from this bar while they are being
		 * built.
		 */
		private final ClientGUI gui;

		/**
		 * gui must be assigned first, because the BioSystemInfo built below reads parent.gui to
		 * create its labels.
		 */
		public ClientStatusBar(ClientGUI parent)
		{
			this.gui = parent;
			setBorder(BorderFactory.createEtchedBorder());
			// status information
			statusInfo = new JLabel(" ", new ImageIcon ("./ico/ico-inform.gif"), JLabel.CENTER);
			statusInfo.setFont(new Font("MONOSPACED",Font.PLAIN, 12));
			// system informations on the platform where the client is running
			sysInfo = new BioSystemInfo(this);
			setLayout(new GridBagLayout());
			addComponent(this, statusInfo, 0, 0, 1, 1);
			addComponent(this, sysInfo, 0, 1, 1, 1);
		}
		
		public void setStatusInfo(String status)
		{
			statusInfo.setText(status);
		}
		
		/**
		 * Returns the local address text found by the system-info panel, or the loopback address
		 * when that lookup threw.
		 */
		public String getIP()
		{
			return sysInfo.ip;
		}
		
		/**
		 * Places comp in the given grid cell with 2 pixel insets, no fill, weight 1 in both
		 * directions and a top-left anchor; c must already use a GridBagLayout, or the cast
		 * throws.
		 */
		private void addWithConstrains(Container c, Component comp,int gridx, int gridy, int gridwidth, int gridheight)
		{
			Insets margin = new Insets(2, 2, 2, 2);
			GridBagConstraints cons = new GridBagConstraints();
			cons.gridx = gridx;
			cons.gridy = gridy;
			cons.gridwidth = gridwidth;
			cons.gridheight = gridheight;
			cons.fill = GridBagConstraints.NONE;
			cons.anchor = GridBagConstraints.NORTHWEST;
			cons.weightx = 1;
			cons.weighty = 1;
			cons.ipadx = 0;
			cons.ipady = 0;
			cons.insets = margin;
			GridBagLayout gb = (GridBagLayout)c.getLayout();
			gb.setConstraints(comp, cons);
			c.add(comp);
		}
		
		private void addComponent(Container c,Component comp,int gridx, int gridy, int gridwidth, int gridheight)
		{
			addWithConstrains(c, comp, gridx, gridy, gridwidth, gridheight);
		}
		
		/**
		 * Shows a message and resets it to the ready text after delay milliseconds. Each call
		 * cancels the previous timer, so only the latest delay counts: a 3000 ms message at 0 and
		 * another at 1000 show ready at 4000. Callers pass very long delays to keep a wait message
		 * until something replaces it. The method is synchronized so that two threads cannot
		 * interleave the cancel and the reschedule.
		 */
		public synchronized void setTemporaryInfo(String statusBarInfo, long delay)
		{
			setStatusInfo (statusBarInfo);
			// Cancels timer set by last update
			if (timer != null)
			{
				// Cancelling drops the pending reset of the previous message, so it cannot wipe
				// the new one early.
				timer.cancel();
			}
			// clear the message after the given delay
			timer = new Timer();
			// A new Timer for each call, since a cancelled Timer accepts no further tasks.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					setStatusInfo(" Ready !");
				}
			}, delay);
		}

		/**
		 * Shows the clock, the date and system details in labels of fixed character width; from
		 * construction on, its own thread refreshes the clock once a second.
		 */
		private static class BioSystemInfo extends JPanel implements Runnable
		{
			// system informations
			public String ip;
			private BioLabel systemInfo;
			private BioLabel date;
			private BioLabel time;
			/**
			 * run keeps looping only while the running thread is the one stored here, so storing
			 * any other value ends the clock after its next tick.
			 */
			private Thread current;
			/**
			 * Day of week last shown by getDayDate; hourInDay rebuilds the date text when the day
			 * changes, at midnight.
			 */
			private int numDay;
			private final ClientStatusBar statusBar;
	
			/**
			 * The labels are created before getDayDate and getSystemInfo fill them, and the clock
			 * thread starts only after the layout is complete.
			 */
			public BioSystemInfo(ClientStatusBar parent)
			{
				statusBar = parent;
				setBorder(BorderFactory.createEtchedBorder());
				// Widths in characters: 20 for the time, 40 for the date and 100 for the system
				// details; longer text is cut by setLabelText.
				time = new BioLabel(parent.gui, 20);
				date = new BioLabel(parent.gui, 40);
				systemInfo = new BioLabel(parent.gui, 100);
				// day and date update in "run()"
				getDayDate();
				// getSystemInfos
				getSystemInfo();
				setLayout(new GridBagLayout());
				parent.addComponent(this, time, 0, 0, 1, 1);
				parent.addComponent(this, date, 1, 0, 1, 1);
				parent.addComponent(this, systemInfo, 2, 0, 1, 1);
				// The thread runs this panel's run method, and current marks it as the clock
				// thread.
				current = new Thread(this);
				current.start();
				setVisible(true);
			}
	
			/**
			 * Appends the JVM version, the architecture and the user name in the enumeration order
			 * of the properties, which Properties does not fix. If the local address lookup
			 * throws, ip is the loopback address and the IP part is left out.
			 */
			public void getSystemInfo()
			{
				String systemInformations = "";
				Properties prop = System.getProperties();
				Enumeration names = prop.propertyNames();
				while (names.hasMoreElements())
				{
					String s = (String)names.nextElement();
					// recuperer et afficher la version
					if (s.equals("java.vm.version"))
					{
						systemInformations += " JDK v" + prop.getProperty(s);
					}
					// recuperer et afficher l'architecture
					else if (s.equals("os.arch"))
					{
						systemInformations += "     running on " + prop.getProperty(s);
					}
					// recuperer et afficher le nom de l'utilisateur
					else if (s.equals("user.name"))
					{
						systemInformations += "     by " + prop.getProperty(s);
					}
				}
				
				// adresse IP de l'utilisateur
				String ip;
				try
				{
					ip = InetAddress.getLocalHost().getHostAddress();
					this.ip = ip;
					systemInformations += "             Your IP : " + ip;
				}
				catch (Exception e)
				{
					this.ip = InetAddress.getLoopbackAddress().getHostAddress();
				}
				systemInfo.setLabelText(systemInformations);
			}
	
			/**
			 * Ticks once a second; an interrupt only shortens one sleep, because the loop tests
			 * current and not the interrupt flag.
			 */
			public void run()
			{
				Thread thisThread = Thread.currentThread();
				while(thisThread == current)
				{
					hourInDay();
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException ie)
					{}
				}
			}
	
			// method to get an add the current hour, minutes and  second
			private void hourInDay()
			{
				// Builds "HH : MM : SS" with two-digit fields, so 9 h 5 min 7 s gives "09 : 05 :
				// 07".
				Calendar cal = Calendar.getInstance();
				String anhour = "";
	
				// hour
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				if (hour < 10)
				{
					anhour = anhour + "0" + Integer.toString(hour) + " : ";
				}
				else
				{
					anhour = anhour + Integer.toString(hour) + " : ";
				}
	
				// minutes
				int minute = cal.get(Calendar.MINUTE);
				if (minute < 10)
				{
					anhour = anhour + "0" + Integer.toString(minute) + " : ";
				}
				else
				{
					anhour = anhour + Integer.toString(minute) + " : ";
				}
	
				// second
				int second = cal.get(Calendar.SECOND);
				if (second < 10)
				{
					anhour = anhour + "0" + Integer.toString(second);
				}
				else
				{
					anhour = anhour + Integer.toString(second);
				}
	
				time.setLabelText(anhour);
				// Comparing the day of week is enough to detect each change of day, since
				// consecutive days always differ.
				int bufferDay = cal.get(Calendar.DAY_OF_WEEK);
				if (bufferDay != numDay)
				{
					getDayDate();
				}
			}
	
			// method to get & add the date, the day in the week, the month, the year
			private void getDayDate()
			{
				// Builds "weekday, day month year", with the day of month unpadded and the names
				// taken from dayWeek and monthYear; it also records numDay for hourInDay.
				String aday = "";
				Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DAY_OF_WEEK);
				int dayDate = cal.get(Calendar.DAY_OF_MONTH);
				numDay = cal.get(Calendar.DAY_OF_WEEK);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
	
				// jour semaine
				aday = aday + dayWeek(day);
				aday = aday + ", ";
				// jour
				aday = aday + Integer.toString(dayDate) + " ";
				// mois
				aday = aday + monthYear(month);
				// annee
				aday = aday + " " + Integer.toString(year);
			  date.setLabelText(aday);
			}
	
			// method to get day in the week
			private String dayWeek(int day)
			{
				// Calendar numbers weekdays from 1 for Sunday to 7 for Saturday; any other value
				// gives "Invalid Day".
				String d = "";
				switch (day)
				{
					case 1 :
					d = "Sunday";
					break;
	
					case 2 :
					d = "Monday";
					break;
	
					case 3 :
					d = "Tuesday";
					break;
	
					case 4 :
					d = "Wednesday";
					break;
	
					case 5 :
					d = "Thursday";
					break;
	
					case 6 :
					d = "Friday";
					break;
	
					case 7 :
					d = "Saturday";
					break;
	
					default :
					d = "Invalid Day";
				}
				return d;
			}
	
			// method to get month in the year
			private String monthYear(int month)
			{
				// Calendar months are zero-based, from 0 for January to 11 for December; any other
				// value gives "Invalid Month".
				String d = "";
				switch(month)
				{
					case 0:
					d = "January";
					break;
	
					case 1 :
					d = "February";
					break;
	
					case 2 :
					d = "March";
					break;
	
					case 3 :
					d = "April";
					break;
	
					case 4 :
					d = "May";
					break;
	
					case 5 :
					d = "June";
					break;
	
					case 6 :
					d = "July";
					break;
	
					case 7 :
					d = "August";
					break;
	
					case 8 :
					d = "September";
					break;
	
					case 9 :
					d = "October";
					break;
	
					case 10 :
					d = "November";
					break;
	
					case 11 :
					d = "December";
					break;
	
					default :
					d = "Invalid Month";
				}
				return d;
			}
		}
	}

	/**
	 * Label that keeps its text at a fixed number of characters by padding or cutting, so the
	 * status fields keep a steady width.
	 */
	private static class BioLabel extends JLabel
	{
		private final ClientGUI gui;
	
		/**
		 * Target number of characters for every text set on the label.
		 */
		private int lenght;

		// constructor
		public BioLabel(ClientGUI parent, int i)
		{
			// This constructor keeps the default font and border; only the three-argument one sets
			// a bold monospaced font, a border and an initial text.
			this.gui = parent;
			lenght = i;
		}

		/**
		 * Sets the font and border before the first text, so that text is shown in its final
		 * style.
		 */
		public BioLabel(ClientGUI parent, String s, int i)
		{
			this.gui = parent;
			lenght = i;
			setFont(new Font("MONOSPACED", Font.BOLD, 11));
			setBorder(BorderFactory.createEtchedBorder());
			setLabelText(s);
		}
		
		// METHODES

		// method to add to string and to cut it is needed
		public void setLabelText(String s)
		{
			// Example with a target of 20: a 25-character text keeps 17 characters plus "...", 20
			// in all, and an 8-character text gets 12 trailing spaces. A null text throws on
			// length().
			int difference = lenght - s.length();
			String ss;
			// if the received string is longer than the label lenght
			// we just have to cut it (* Leave a place for 3 points (...) *)
			// we keep (* lenght *) - 3 characters (for the 3 points)
			// from the received string...
			if (difference < 0)
			{
				// Math.max stops the end index from going negative when the target is under 3; in
				// that case only "..." remains, longer than the target.
				ss = s.substring(0, Math.max(0, lenght - 3));
				ss += "...";
			}
			// else, we add (* lenght - s.length() *) characters to the received string
			else
			{
				ss = setSpace(s, difference);
			}
			// we display the string in the BioLabel
			setText(ss);
		}

		// Method to add characters need to fill the BioLabel space
		private String setSpace(String s, int i)
		{
			// Appends i spaces one at a time; with i at 0 the text comes back unchanged.
			String a = s;
			for (int j = 0; j < i; j++)
			{
				a += " ";
			}
			return a;
		}
	}

	// FILE CHOOSER

	// Create a JFileChooser to choose saves to open
	private void createFileChooser()
	{
		// create the JFileChooser
		chooser = new JFileChooser ();
		// set the current directory to the local directory
		chooser.setCurrentDirectory (new File ("."));
		// give it a filter to show only *.clu files
		BioFilter filter = new BioFilter(this);
		// Save and load share this chooser and filter; the chooser's accept applies this filter to
		// decide whether a chosen name already ends in .clu. The chooser starts in the working
		// directory.
		chooser.setFileFilter (filter);
	}

	// Save method
	public void save(ClientClusterSet clusters)
	{
		// Saves to the chosen path and adds .clu when the name does not pass the filter: "results"
		// is saved as "results.clu", while "RESULTS.CLU" is kept because the check ignores case.
		// dir keeps the final path for the quit flow, and cancelling the dialog changes nothing.
		if (chooser.showSaveDialog (this) == JFileChooser.APPROVE_OPTION)
		{
			dir = chooser.getSelectedFile ().getPath ();
			File out = chooser.getSelectedFile();
			// Directories also pass the filter, so a chosen directory path is passed on unchanged.
			if (chooser.accept(out))
			{
				ClientClusterSet.saveClusterSet(clusters, dir);
			}
			else
			{
				dir += ".clu";
				ClientClusterSet.saveClusterSet(clusters, dir);
			}
			statusBar.setTemporaryInfo(new StringBuffer(" Your search was saved in ").append(dir).toString(), 3000);
			repaint();
		}
	}

	// Load method
	public void load()
	{
		// While a search runs, loading first needs the user's consent to abort it;
		// confirmCancelSearch then sets stoppedSearch, so the next search does not reuse restart
		// points.
		if (cts != null && cts.isAlive())
		{
			if (confirmCancelSearch(this))
			{
				// The search thread is stopped before the open dialog appears, so it stays stopped
				// even if that dialog is cancelled.
				cts.stop();
				if (chooser.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
				{
					// dir takes the chosen path whether or not the filter accepts it; a name the
					// filter rejects is not opened, and no message appears.
					dir = chooser.getSelectedFile ().getPath ();
					File out = chooser.getSelectedFile();
					if (chooser.accept(out))
					{
						openClusterSet(ClientClusterSet.getClusterSet(dir));
					}
				}
			}
		}
		else
		{
			if (chooser.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
			{
				dir = chooser.getSelectedFile ().getPath ();
				File out = chooser.getSelectedFile();
				if (chooser.accept(out))
				{
					openClusterSet(ClientClusterSet.getClusterSet(dir));
				}
			}
		}
	}
	
	/**
	 * Restores a loaded set. A null set or an uninstalled species only posts a message. Otherwise
	 * the parameter tab is rebuilt from the saved parameters, the result tab is selected, and the
	 * release numbers decide between showing the set as is and rerunning its search through
	 * BioUpdater.
	 */
	private void openClusterSet(ClientClusterSet set)
	{
		if (set != null)
		{
			if (cp.isInstalled(set.getSpecie()))
			{
				// The rebuilt panel takes the place of the old one, the second tab.
				tabbedPane.remove(cfs);
				// This constructor also sets csp, reloads the code and wage maps for the saved
				// species and empties both detail tables.
				cfs = new ClientFrameSearch(this, set.getSearchParameterSet());
				tabbedPane.insertTab(" Search Parameters ", new ImageIcon ("./ico/ico-param.png"), cfs, " Search Parameters Panel", 1);
				tabbedPane.setMnemonicAt(1, KeyEvent.VK_F2);
				tabbedPane.setSelectedIndex(0);
				
				// Prints to standard output the installed and the saved NCBI release, then the
				// installed and the saved TIGR release.
				System.out.println(cp.getNCBIVersion(set.getSpecie()));
				System.out.println(set.getSearchParameterSet().getNCBIVersion());
				System.out.println(cp.getTIGRVersion(set.getSpecie()));
				System.out.println(set.getSearchParameterSet().getTIGRVersion());
				
				// Reruns only when the installed NCBI release is at least the saved one and the
				// installed TIGR release is strictly newer. Example: saved 5 and 7 against
				// installed 5 and 8 reruns, but against installed 6 and 7 the saved set is shown
				// unchanged.
				if ((cp.getNCBIVersion(set.getSpecie()) >= set.getSearchParameterSet().getNCBIVersion()) &&
				(cp.getTIGRVersion(set.getSpecie()) > set.getSearchParameterSet().getTIGRVersion()))
				{
					new BioUpdater(set);
				}
				else
				{
					tableCluster.setClusterSet(set);
					statusBar.setTemporaryInfo(" Previous search was loaded successfully !", 3000);
				}
			}
			else
			{
				statusBar.setTemporaryInfo(" WARNING : This specie was uninstalled !", 3000);
			}
		}
		else
		{
			statusBar.setTemporaryInfo(" ERROR : Can't load this previous search !", 3000);
		}
		repaint();
	}
	
	/**
	 * Reruns a loaded search on the current data. The constructor starts cts with the old cluster
	 * codes and a second thread, whose run waits for cts and installs the result.
	 */
	public class BioUpdater implements Runnable
	{
		public BioUpdater(ClientClusterSet set)
		{
			// For codes 12 and 40 this builds "( `old_code_clu` = 12 OR `old_code_clu` = 40 )":
			// each code adds a term ending in " OR ", and the last three characters "OR " are cut
			// before ")" is added. With no clusters, the cut would end before index 0, and
			// substring throws.
			String cluNum = "( ";
			for (int i = 0; i < set.getNbCluster(); i++)
				cluNum += "`old_code_clu` = " + set.getCluster(i).getClusterCode() + " OR ";
			cluNum = cluNum.substring(0, cluNum.length() - 3);
			cluNum += ")";
			
			int nbParam = set.getSearchParameterSet().getNbParameter();
			// Every entry is 1, so every parameter counts as changed and the whole search is
			// recomputed.
			int[] lastRestartPoints = new int[nbParam];
			for (int i = 0; i < nbParam; i++)
				lastRestartPoints[i] = 1;
			
			statusBar.setTemporaryInfo(" Please wait while updating data...", 5000);
			// Replaces the shared cts, so abort, save, load and exit treat the update like a
			// normal search.
			cts = new ClientThreadSearch(cp, set.getSearchParameterSet(), new ClientRequestSearch(con, cp), lastRestartPoints, clientIP);
			cts.setOldClusterCodes(cluNum);
			cts.start();
			// The constructor returns at once; the thread started here runs the run method below.
			new Thread(this).start();
		}

		/**
		 * Waits for the update. On success it shows the new set, records the installed releases in
		 * its parameters so that openClusterSet will show it without rerunning, marks it savable
		 * and clears stoppedSearch.
		 */
		public void run()
		{
			try
			{
				cts.join();
				// an aborted update leaves no result
				if (cts.getClusterSet() == null)
					return;
				tableCluster.setClusterSet(cts.getClusterSet());
				long searchTime = cts.getSearchTime();
				statusBar.setTemporaryInfo(" bioECS data update done in " + searchTime + " second(s) !", 3000);
				String specie = tableCluster.getClusterSet().getSpecie();
				// The species is read from the new set, so the installed releases of that species
				// are the ones recorded.
				tableCluster.getClusterSet().getSearchParameterSet().setNCBIVersion(cp.getNCBIVersion(specie));
				tableCluster.getClusterSet().getSearchParameterSet().setTIGRVersion(cp.getTIGRVersion(specie));
				tableCluster.setSavable(true);
				stoppedSearch = false;
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}
	
	/**
	 * Returns true only for "Yes"; "No", or closing the dialog, which returns -1, keeps the
	 * search. On Yes it already reports the abort and sets stoppedSearch, so each caller must
	 * still stop cts itself.
	 */
	private boolean confirmCancelSearch(JFrame frame)
	{
		Object[] possibleValues = { "Yes", "No"};
		Object defaultValue = "Yes";
		int selectedValue = JOptionPane.showOptionDialog(frame, "You must abort your current search if you want to do this task. \nDo you want to abort your current search ?", "Abort current search ?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon("./ico/bioecs.png"), possibleValues, defaultValue);
		// Index 0 is the first option, "Yes", of the possibleValues array.
		if (selectedValue == 0)
		{
			statusBar.setTemporaryInfo(" Search aborted !", 3000);
			stoppedSearch = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Modal warning shown after a cluster report tab opens for a cluster with more than 500 ESTs.
	 */
	public void connectionTooMuchAlignFrame(JFrame frame)
	{
		JOptionPane.showMessageDialog(frame,"Sorry, this link is not accessible...\nToo much alignements are expected to be generate !\nPlease use your favourite WWW browser to view this page...","Too much alignements expected !",JOptionPane.WARNING_MESSAGE, new ImageIcon("./ico/bioecs.png"));
	}
	
	/**
	 * Prints only the exception message, and only when PRINT_DEBUG_INFO is set; otherwise the
	 * exceptions the listeners catch leave no trace.
	 */
	public void PrintException(Exception e)
	{
		if (cp.PRINT_DEBUG_INFO)
		{
			System.out.println("** CLIENT GUI Exception :");
			System.out.println("*  Message: " + e.getMessage());
		}
	}

	// FRAME CLOSER
	
	public static class ClientFrameCloser extends WindowAdapter implements Runnable
	{
		/**
		 * Frame whose tables, dir and request manager the quit flow uses.
		 */
		private final ClientGUI gui;
		
		public ClientFrameCloser(ClientGUI parent)
		{
			gui = parent;
		}
	
		// methode appellee a la fermeture de la fenetre GUI
		public void windowClosing(WindowEvent e)
		{
			// Runs the dialogs on a new thread so the event that started the close returns first.
			new Thread(this).start();
		}
		
		/**
		 * Quit flow: confirm, optionally save, remove the client's server tables, close the
		 * connection and exit. A set is offered for saving only when it is marked savable. With
		 * dir empty the save dialog opens; otherwise the set is written straight to dir. An
		 * exception before System.exit is only printed, and the application keeps running.
		 */
		public void run()
		{
			try
			{
	  		// user closed the frame...
				if (confirmQuit(gui))
				{
					// Only sets marked savable are offered: a finished search with clusters, a
					// completed update or a sort.
					if (gui.tableCluster.getSavable())
					{
						if (confirmSave(gui))
						{
							// An empty dir means nothing was saved or loaded yet, so the user has
							// to choose a path.
							if (gui.dir.equalsIgnoreCase(""))
							{
								gui.save(gui.tableCluster.getClusterSet());
								// Cleared even when the user cancels the save dialog, so quitting
								// does not ask again.
								gui.tableCluster.setSavable(false);
								gui.repaint();
							}
							else
							{
								ClientClusterSet.saveClusterSet(gui.tableCluster.getClusterSet(), gui.dir);
							}
						}
					}
					// Delete Tables linked to client
					gui.crm.deleteClientTables(gui.clientIP);
					
					// Close connection to the server
					gui.crm.closeConnection();
					// exit (fermeture de l'application)
					System.exit(0);
				}
			}
			catch (Exception ee)
			{
				gui.PrintException(ee);
			}
		}
		
  	/**
  	 * Returns true only for the first option, "Yes"; closing the dialog returns -1, which counts
  	 * as No.
  	 */
  	private boolean confirmSave(JFrame frame)
  	{
    	Object[] possibleValues = { "Yes", "No" };
    	Object defaultValue = "Yes";
      int selectedValue = JOptionPane.showOptionDialog(frame,
                                                       "Do you want to save your search ?",
                                                       "Save ?",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE,
                                                       new ImageIcon("./ico/bioecs.png"),
                                                       possibleValues, defaultValue);
      if (selectedValue == 0)
      {
        return true;
      }
      return false;
  	}

  	/**
  	 * Returns true only for "Quit"; "Cancel" or closing the dialog keeps the application running.
  	 */
  	private boolean confirmQuit(JFrame frame)
  	{
    	Object[] possibleValues = { "Quit", "Cancel"};
    	Object defaultValue = "Quit";
      int selectedValue = JOptionPane.showOptionDialog(frame,
                                                       "Do you really want to exit ?",
                                                       "Quit ?",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE,
                                                       new ImageIcon("./ico/bioecs.png"),
                                                       possibleValues, defaultValue);
      if (selectedValue == 0)
      {
        return true;
      }
      return false;
  	}
	}
	
	/**
	 * Opens the UniGene page of the selected cluster in a new viewer tab; a click is ignored while
	 * this listener's previous viewer thread is still running.
	 */
	public class ListenerUnigeneNCBIInfo implements ActionListener, Runnable
	{
		/**
		 * Busy guard: a new thread is created only when this field is null or its thread has
		 * finished.
		 */
		Thread viewer;
		
		public void actionPerformed(ActionEvent actionEvent)
		{
			if (viewer == null || !viewer.isAlive())
			{
				viewer = new Thread(this);
				viewer.start();
			}
		}
		
		public void run()
		{
			try
			{
				String base = "http://www.ncbi.nlm.nih.gov/UniGene/clust.cgi?";
				int selectedRow = tableCluster.getSelectedRow();
				if (selectedRow > -1)
				{
					// csp supplies the species code; while csp is null this line throws, and the
					// exception is only printed.
					String specie = csp.getSpecieSearch();
					// Column 3 holds the UniGene code, and "---" marks a cluster that has none.
					String unigeneCode = (String)tableCluster.getValueAt(selectedRow, 3);
					if (unigeneCode.contentEquals(new StringBuffer("---")))
					{
						statusBar.setTemporaryInfo(" ERROR : This cluster is not a Unigene gene in NCBI Unigene !", 3000);
						return;
					}
					statusBar.setTemporaryInfo(" Please wait while connecting to NCBI UniGene...", 3000);
					// The cluster number is the text after the last dot, so "AB.123" gives "123";
					// a code without a dot is kept whole.
					String clusterNumber = unigeneCode.substring(unigeneCode.lastIndexOf(".") + 1);
					String unigeneURL = new StringBuffer(base)
						.append("ORG=").append(specie)
						.append("&").append("CID=").append(clusterNumber)
						.append("&").append("OPT=text").toString();
					String name = new StringBuffer(" UniGene [")
						.append(specie).append(" - ").append(unigeneCode).append("] ").toString();
					ClientViewer pageViewer = new ClientViewer(unigeneURL, cp);
					tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
					tabbedPane.setSelectedComponent(pageViewer);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No cluster selected to browse in NCBI UniGene !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	/**
	 * Opens the TIGR report of the selected cluster, mapping the species code through
	 * cp.TC_REPORT_MAP. The wait message is posted before the thread starts, even when the thread
	 * then finds no selection.
	 */
	public class ListenerClusterTIGRInfo implements ActionListener, Runnable
	{
		Thread viewer;
		
		public void actionPerformed(ActionEvent actionEvent)
		{
			if (viewer == null || !viewer.isAlive())
			{
				// The wait message is posted on the event thread, before the worker starts.
				statusBar.setTemporaryInfo(" Please wait while connecting to TIGR TGI...", 3000);
				viewer = new Thread(this);
				viewer.start();
			}
		}
		
		public void run()
		{
			try
			{
				String base = "http://www.tigr.org/tigr-scripts/tgi/tc_report.pl?";
				int selectedRow = tableCluster.getSelectedRow();
				if (selectedRow > -1)
				{
					String specie = csp.getSpecieSearch();
					// Column 2 holds the cluster id, and column 6 the EST count that decides below
					// how the page is opened.
					String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
					String reportSpecie = (String)cp.TC_REPORT_MAP.get(specie);
					String tcReportURL = new StringBuffer(base)
						.append("species=").append(reportSpecie)
						.append("&").append("tc=").append(clusterId)
						.append("&").append("display=").append("1").toString();
					String name = new StringBuffer(" TIGR [")
						.append(specie).append(" - ").append(clusterId).append("] ").toString();
					// A count that is not a plain integer throws here, and the exception is only
					// printed, so no tab opens.
					int nbEST = Integer.parseInt((String)tableCluster.getValueAt(selectedRow, 6));
					// With up to 500 ESTs the viewer gets the report link itself; from 501 on it
					// gets the link behind a "#" prefix, followed by the warning dialog.
					if (nbEST <= 500)
					{
						ClientViewer pageViewer = new ClientViewer(tcReportURL, cp);
						tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
						tabbedPane.setSelectedComponent(pageViewer);
					}
					else
					{
						ClientViewer pageViewer = new ClientViewer(new StringBuffer("#").append(tcReportURL).toString(), cp);
						tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
						tabbedPane.setSelectedComponent(pageViewer);
						connectionTooMuchAlignFrame(ClientGUI.this);
					}
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No cluster selected to browse in TIGR TGI !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}
	
	/**
	 * Opens the TIGR report of the EST selected in the EST table; while that table is hidden, it
	 * posts an error and starts no thread.
	 */
	public class ListenerESTTIGRInfo implements ActionListener, Runnable
	{
		Thread viewer;
		
		public void actionPerformed(ActionEvent actionEvent)
		{	
			if (viewer == null || !viewer.isAlive())
			{
				// A hidden EST table has been emptied, so there is no EST to select.
				if (!showESTInfo.isSelected())
				{
					statusBar.setTemporaryInfo(" ERROR : No EST selected to browse on TIGR TGI !", 3000);
					return;
				}
				statusBar.setTemporaryInfo(" Please wait while connecting to TIGR TGI...", 3000);
				viewer = new Thread(this);
				viewer.start();	
			}
		}
		
		public void run()
		{
			try
			{
				String base = "http://www.tigr.org/tigr-scripts/tgi/est_report.pl?";
				int selectedRow = tableEST.getSelectedRow();
				if (selectedRow > -1)
				{
					String specie = csp.getSpecieSearch();
					// Column 1 of the EST table holds the EST code used in the report query.
					String estCode = (String)tableEST.getValueAt(selectedRow, 1);
					String reportSpecie = (String)cp.TC_REPORT_MAP.get(specie);
					String estReportURL = new StringBuffer(base)
						.append("species=").append(reportSpecie)
						.append("&").append("EST=").append(estCode).toString();
					String name = new StringBuffer(" TGI [")
						.append(specie).append(" - ").append(estCode).append("] ").toString();
					ClientViewer pageViewer = new ClientViewer(estReportURL, cp);
					tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
					tabbedPane.setSelectedComponent(pageViewer);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No EST selected to browse on TIGR TGI !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}
	
	/**
	 * Opens the GO term selected in the GO table in AmiGO; while that table is hidden, it posts an
	 * error and starts no thread.
	 */
	public class ListenerAmiGOInfo implements ActionListener, Runnable
	{
		Thread viewer;
		
		public void actionPerformed(ActionEvent actionEvent)
		{	
			if (viewer == null || !viewer.isAlive())
			{
				if (!showGOInfo.isSelected())
				{
					statusBar.setTemporaryInfo(" ERROR : No Ontology term selected to browse on AmiGO !", 3000);
					return;
				}
				statusBar.setTemporaryInfo(" Please wait while connecting to AmiGO...", 3000);
				viewer = new Thread(this);
				viewer.start();	
			}
		}
		
		public void run()
		{
			try
			{
				String base = "http://www.godatabase.org/cgi-bin/amigo/go.cgi?format=go_ff&query=";
				int selectedRow = tableGO.getSelectedRow();
				if (selectedRow > -1)
				{
					String specie = csp.getSpecieSearch();
					// Column 1 of the GO table holds the GO code, which is appended to the query
					// text as it is.
					String goCode = (String)tableGO.getValueAt(selectedRow, 1);
					String name = new StringBuffer(" AmiGO [")
						.append(specie).append(" - ").append(goCode).append("] ").toString();
					ClientViewer pageViewer = new ClientViewer(new StringBuffer(base).append(goCode).toString(), cp);
					tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
					tabbedPane.setSelectedComponent(pageViewer);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No Ontology term selected to browse on AmiGO !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}
	
	/**
	 * Opens the protein of the selected GO row in ExPASy; the protein field is read from column 4.
	 */
	public class ListenerExpasyInfo implements ActionListener, Runnable
	{
		Thread viewer;
		
		public void actionPerformed(ActionEvent actionEvent)
		{	
			if (viewer == null || !viewer.isAlive())
			{
				if (!showGOInfo.isSelected())
				{
					statusBar.setTemporaryInfo(" ERROR : No Protein selected to browse on Swiss-Prot ExPASy !", 3000);
					return;
				}
				statusBar.setTemporaryInfo(" Please wait while connecting to ExPASy...", 3000);
				viewer = new Thread(this);
				viewer.start();	
			}
		}
		
		public void run()
		{
			try
			{
				String base = "http://au.expasy.org/cgi-bin/niceprot.pl?";
				int selectedRow = tableGO.getSelectedRow();
				if (selectedRow > -1)
				{
					String specie = csp.getSpecieSearch();
					// Column 4 holds the source-qualified protein field that is trimmed below.
					String proteinCode = (String)tableGO.getValueAt(selectedRow, 4);
					// Only two prefixes are linked: "GOA_SPTR|" has 9 characters and "GOA_human|"
					// has 10, and the next 6 characters are kept, so "GOA_SPTR|ABCDEF99" gives
					// "ABCDEF". A field with fewer than 6 characters after the prefix throws, and
					// the exception is only printed.
					if (proteinCode.startsWith("GOA_SPTR|"))
						proteinCode = proteinCode.substring(9).substring(0,6);
					else if (proteinCode.startsWith("GOA_human|"))
						proteinCode = proteinCode.substring(10).substring(0,6);
					else
					{
						statusBar.setTemporaryInfo(" ERROR : Not linked in Swiss-Prot ExPASy !", 3000);
						return;
					}
					
					statusBar.setTemporaryInfo(" Please wait while connecting to Swiss-Prot ExPASy...", 3000);
					String name = new StringBuffer(" ExPasY [")
						.append(specie).append(" - ").append(proteinCode).append("] ").toString();
					ClientViewer pageViewer = new ClientViewer(new StringBuffer(base).append(proteinCode).toString(), cp);
					tabbedPane.addTab(name, new ImageIcon ("./ico/ico-network.png"), pageViewer, name);
					tabbedPane.setSelectedComponent(pageViewer);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No Protein selected to browse on Swiss-Prot ExPASy !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	// LISTENERS

	public class ListenerClickCluster implements MouseListener, Runnable
	{
		/**
		 * Busy guard: a press while this thread is alive still empties the detail tables but
		 * starts no new retrieval.
		 */
		Thread updater;

		/**
		 * Empties both detail tables at once, then loads the details of the new selection off the
		 * event thread.
		 */
		public void mousePressed(MouseEvent event)
		{
			tableEST.setESTSet(new ClientESTSet(0));
			tableGO.setGOSet(new ClientGOSet(0));
			repaint();
			if (updater == null || !updater.isAlive())
			{
				updater = new Thread(this);
				updater.start();
			}
		}
		
		public void mouseExited(MouseEvent e){}

    	public void mouseClicked(MouseEvent event){}
    
    	public void mouseReleased(MouseEvent e){}
    
    	public void mouseEntered(MouseEvent e){}
    
    	/**
    	 * Derives the numeric cluster code from the id in column 2, runs the GO retrieval to its
    	 * end before starting the EST one, and then fills each shown table from its thread.
    	 */
    	public void run()
    	{
			try
			{
				int selectedRow = tableCluster.getSelectedRow();
				String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
				// The very long delay keeps the wait message until a later message replaces it.
				if (showESTInfo.isSelected() || showGOInfo.isSelected())
					statusBar.setTemporaryInfo(" Please wait while getting informations about " + clusterId + "...", 1000000);
				String clusterNumber;
				// Species codes starting with "Hs" drop three leading characters of the id, all
				// others two, so "AB1234" and, for Hs, "ABC1234" both give 1234. A remainder that
				// is not a number throws, and the exception is only printed.
				if (csp.getSpecieSearch().startsWith("Hs"))
					clusterNumber = clusterId.substring(3);
				else
					clusterNumber = clusterId.substring(2);
				int clusterCode = Integer.parseInt(clusterNumber);
				if (showGOInfo.isSelected())
				{
					if ((ctrgo != null) && (ctrgo.isAlive()))
						ctrgo.stop();
					ctrgo = new ClientThreadRetrieveGO(csp.getSpecieSearch(), clusterCode, new ClientRequestGO(con, cp));
					ctrgo.start();
					// Joined here, so the EST retrieval below starts only after the GO retrieval
					// has finished.
					if (ctrgo != null)
						ctrgo.join();
				}
				if (showESTInfo.isSelected())
				{
					if ((ctrest != null) && (ctrest.isAlive()))
						ctrest.stop();
					ctrest = new ClientThreadRetrieveEST(csp.getSpecieSearch(), clusterCode, new ClientRequestEST(con, cp));
					ctrest.start();
				}
				// Joins whatever thread ctrest holds, which can be one started by an earlier click
				// or by the EST toggle.
				if (ctrest != null)
					ctrest.join();
				if (showESTInfo.isSelected() && (ctrest != null))
				{
					tableEST.setESTSet(ctrest.getESTSet());
					statusBar.setTemporaryInfo(" Informations about selected cluster collected !", 3000);
				}
				if (showGOInfo.isSelected() && (ctrgo != null))
				{
					tableGO.setGOSet(ctrgo.getGOSet());
					statusBar.setTemporaryInfo(" Informations about selected cluster collected !", 3000);
				}
				// The ready text is posted only when neither retrieval has ever been started.
				if ((ctrest == null) && (ctrgo == null))
					statusBar.setTemporaryInfo(" Ready !", 3000);
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	/**
	 * Checking the box reloads the EST details of the selected cluster and shows the table when
	 * they arrive; unchecking empties the table and removes it. Any exception on the checked path
	 * re-adds the empty table instead.
	 */
	public class ListenerShowESTInfo implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			try
			{
				if (showESTInfo.isSelected())
				{
					int selectedRow = tableCluster.getSelectedRow();
					String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
					String clusterNumber;
					if (csp.getSpecieSearch().startsWith("Hs"))
						clusterNumber = clusterId.substring(3);
					else
						clusterNumber = clusterId.substring(2);
					int clusterCode = Integer.parseInt(clusterNumber);
					if ((ctrest != null) && (ctrest.isAlive()))
						ctrest.stop();
					ctrest = new ClientThreadRetrieveEST(csp.getSpecieSearch(), clusterCode, new ClientRequestEST(con, cp));
					ctrest.start();
					tableEST.setESTSet(new ClientESTSet(0));
					repaint();
					
					// This thread runs run, which waits for ctrest and only then re-adds the table
					// and resizes.
					Thread th = new Thread(this);
					th.start();
				}
				else
				{
					tableEST.setESTSet(new ClientESTSet(0));
					// refreshPanelSize then splits the height among the tables that remain
					// checked.
					panelCenter.remove(tableEST);
					refreshPanelSize();
					repaint();
				}
			}
			catch (Exception e)
			{
				// Keeps the table in the panel, empty, when the reload could not start.
				tableEST.setESTSet(new ClientESTSet(0));
				panelCenter.add(tableEST, BorderLayout.CENTER);
				refreshPanelSize();
				repaint();
			}
		}
		
		public void run()
		{
			try
			{		
				ctrest.join();
				tableEST.setESTSet(ctrest.getESTSet());
				panelCenter.add(tableEST, BorderLayout.CENTER);
				refreshPanelSize();
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	/**
	 * GO counterpart of the EST toggle: checking it reloads the GO functions and re-adds the table
	 * when they arrive; unchecking empties the table and removes it.
	 */
	public class ListenerShowGOInfo implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			try
			{
				if (showGOInfo.isSelected())
				{
					int selectedRow = tableCluster.getSelectedRow();
					String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
					String clusterNumber;
					if (csp.getSpecieSearch().startsWith("Hs"))
						clusterNumber = clusterId.substring(3);
					else
						clusterNumber = clusterId.substring(2);
					int clusterCode = Integer.parseInt(clusterNumber);
					if ((ctrgo != null) && (ctrgo.isAlive()))
						ctrgo.stop();
					ctrgo = new ClientThreadRetrieveGO(csp.getSpecieSearch(), clusterCode, new ClientRequestGO(con, cp));
					ctrgo.start();
					tableGO.setGOSet(new ClientGOSet(0));
					repaint();
					
					Thread th = new Thread(this);
					th.start();
				}
				else
				{
					tableGO.setGOSet(new ClientGOSet(0));
					panelCenter.remove(tableGO);
					refreshPanelSize();
					repaint();
				}
			}
			catch (Exception e)
			{
				tableGO.setGOSet(new ClientGOSet(0));
				panelCenter.add(tableGO, BorderLayout.SOUTH);
				refreshPanelSize();
				repaint();
			}
		}
		
		public void run()
		{
			try
			{
				ctrgo.join();
				tableGO.setGOSet(ctrgo.getGOSet());
				panelCenter.add(tableGO, BorderLayout.SOUTH);
				refreshPanelSize();
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	/**
	 * Writes the ids of the selected cluster and the rows currently in the EST and GO tables to
	 * <clusterId>.txt in the working directory. Fields are separated by two tabs, a blank line
	 * follows the header, and two line breaks separate the sections. A hidden or not yet loaded
	 * table adds no rows.
	 */
	public class ListenerExportTXT implements ActionListener, Runnable
	{
		Thread exporter;
		
    	public void actionPerformed(ActionEvent actionEvent)
    	{
    		// Busy guard: a click while this listener's last export is still writing is ignored.
    		if (exporter == null || !exporter.isAlive())
    		{
				exporter = new Thread(this);
				exporter.start();
			}
    	}
    	
    	public void run()
		{
			try
			{
				int selectedRow = tableCluster.getSelectedRow();
				if (selectedRow > -1)
				{
					String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
					String unigeneCode = (String)tableCluster.getValueAt(selectedRow, 3);
					statusBar.setTemporaryInfo(" Please wait while exporting informations about " + clusterId + "...", 1000000);
					// FileWriter replaces any existing file with the same name.
					BufferedWriter out = new BufferedWriter(new FileWriter(clusterId + ".txt"));
					out.write(new StringBuffer("TIGR Cluster: ").append(clusterId).append("\n").toString());
					out.write(new StringBuffer("NCBI Unigene: ").append(unigeneCode).append("\n\n").toString());
					String valueToWrite;
					tableCluster.getClusterSet().getCluster(selectedRow);
					valueToWrite = "";
					ClientESTSet clientESTSet = tableEST.getESTSet();
					Object expL, expT, expDS;
					for (int i=0; i<clientESTSet.getNbEST(); i++)
					{
						ClientEST est = clientESTSet.getEST(i);
						valueToWrite = new StringBuffer(valueToWrite).append(est.getESTCode()).append("\t\t").toString();
						// Library, tissue and stage codes are turned into text through the EST
						// table's maps, keyed by the decimal string of each code; a code missing
						// from a map is written as "null", which StringBuffer.append gives for a
						// null object.
						expL = tableEST.HTitle.get(new StringBuffer("").append(est.getLibrary()).toString());
						valueToWrite = new StringBuffer(valueToWrite).append(expL).append("\t\t").toString();
						expT = tableEST.HTissue.get(new StringBuffer("").append(est.getTissue()).toString());
						valueToWrite = new StringBuffer(valueToWrite).append(expT).append("\t\t").toString();
						expDS = tableEST.HDevStage.get(new StringBuffer("").append(est.getDevStage()).toString());
						valueToWrite = new StringBuffer(valueToWrite).append(expDS).append("\n").toString();
						out.write(valueToWrite);
						valueToWrite = "";
					}
					out.write("\n\n");
					ClientGOSet clientGOSet = tableGO.getGOSet();
					String expGOt, expGOty, expGOpep;
					for (int i=0; i<clientGOSet.getNbGOFunctions(); i++)
					{
						ClientGO goFunction = clientGOSet.getGOFunction(i);
						valueToWrite = new StringBuffer(valueToWrite).append(goFunction.getGOCode()).append("\t\t").toString();
						expGOt = goFunction.getGOTerm();
						valueToWrite = new StringBuffer(valueToWrite).append(expGOt).append("\t\t").toString();
						expGOty = new StringBuffer("").append(goFunction.getGOType()).toString();
						valueToWrite = new StringBuffer(valueToWrite).append(expGOty).append("\t\t").toString();
						expGOpep = goFunction.getGOpep();
						valueToWrite = new StringBuffer(valueToWrite).append(expGOpep).append("\n").toString();
						out.write(valueToWrite);
						valueToWrite = "";
					}
					out.close();
					statusBar.setTemporaryInfo(new StringBuffer(" Informations about ")
						.append(clusterId).append(" saved in ").append(clusterId).append(".txt !").toString(), 3000);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No cluster selected to export !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}

	/**
	 * Same content as the text export, written through ClientCSVWriter to <clusterId>.csv:
	 * writeField for each value, endBlock between the values of a row, and endLine after each row
	 * and between the sections.
	 */
	public class ListenerExportCSV implements ActionListener, Runnable
	{
		Thread exporter;
		
		public void actionPerformed(ActionEvent actionEvent)
    	{
    		if (exporter == null || !exporter.isAlive())
    		{
				exporter = new Thread(this);
				exporter.start();
			}
    	}
    	
    	public void run()
		{
			try
			{
				int selectedRow = tableCluster.getSelectedRow();
				if (selectedRow > -1)
				{
					String clusterId = (String)tableCluster.getValueAt(selectedRow, 2);
					String unigeneCode = (String)tableCluster.getValueAt(selectedRow, 3);
					statusBar.setTemporaryInfo(" Please wait while exporting informations about " + clusterId + "...", 1000000);
					PrintWriter out = new PrintWriter(new FileWriter(clusterId + ".csv"));
					// All fields go through the CSV writer, which wraps the PrintWriter.
					ClientCSVWriter outCSV = new ClientCSVWriter(out);
					outCSV.writeField(new StringBuffer("TIGR Cluster: ").append(clusterId).toString());
					outCSV.endBlock();
					outCSV.writeField(new StringBuffer("NCBI Unigene: ").append(unigeneCode).toString());
					outCSV.endLine();
					outCSV.endLine();
					tableCluster.getClusterSet().getCluster(selectedRow);
					ClientESTSet clientESTSet = tableEST.getESTSet();
					String expL, expT, expDS;
					for (int i=0; i<clientESTSet.getNbEST(); i++)
					{
						ClientEST est = clientESTSet.getEST(i);
						outCSV.writeField(est.getESTCode());
						outCSV.endBlock();
						// A code missing from a map passes null on to writeField.
						expL = (String)tableEST.HTitle.get(new StringBuffer("").append(est.getLibrary()).toString());
						outCSV.writeField(expL);
						outCSV.endBlock();
						expT = (String)tableEST.HTissue.get(new StringBuffer("").append(est.getTissue()).toString());
						outCSV.writeField(expT);
						outCSV.endBlock();
						expDS = (String)tableEST.HDevStage.get(new StringBuffer("").append(est.getDevStage()).toString());
						outCSV.writeField(expDS);
						outCSV.endLine();
					}
					outCSV.endLine();
					outCSV.endLine();
					ClientGOSet clientGOSet = tableGO.getGOSet();
					String expGOc, expGOt, expGOty, expGOpep;
					for (int i=0; i<clientGOSet.getNbGOFunctions(); i++)
					{
						ClientGO goFunction = clientGOSet.getGOFunction(i);
						expGOc = new StringBuffer("").append(goFunction.getGOCode()).toString();
						outCSV.writeField(expGOc);
						outCSV.endBlock();
						expGOt = goFunction.getGOTerm();
						outCSV.writeField(expGOt);
						outCSV.endBlock();
						expGOty = new StringBuffer("").append(goFunction.getGOType()).toString();
						outCSV.writeField(expGOty);
						outCSV.endBlock();
						expGOpep = goFunction.getGOpep();
						outCSV.writeField(expGOpep);
						outCSV.endLine();
					}			
					outCSV.endLine();
					// The CSV writer is closed before the PrintWriter beneath it.
					outCSV.close();
					out.close();
					statusBar.setTemporaryInfo(new StringBuffer(" Informations about ")
						.append(clusterId).append(" saved in ").append(clusterId).append(".csv !").toString(), 3000);
				}
				else
				{
					statusBar.setTemporaryInfo(" ERROR : No cluster selected to export !", 3000);
				}
			}
			catch (Exception e)
			{
				PrintException(e);
			}
		}
	}
	
	/**
	 * Sorts the cluster table by a header column on a double-click; single clicks, clicks on
	 * column 0 and clicks during a running sort do nothing.
	 */
	public class ListenerSortCluster implements MouseListener, Runnable
	{
		int column;
		Thread sorter;

		public void mousePressed (MouseEvent event)
		{
			// The press event carries the click count, so the second press of a double-click
			// starts the sort.
			if (event.getClickCount() < 2)
				return;
			if (sorter != null && sorter.isAlive())
				return;
			JTableHeader hdr = (JTableHeader)event.getSource();
			column = hdr.columnAtPoint(event.getPoint());
			// Column 0 is never sorted.
			if(column == 0)
				return;
			statusBar.setTemporaryInfo(" Please wait while sorting selected ClusterSet data...", 200000);
			sorter = new Thread(this);
			sorter.start();
		}

		public void mouseExited(MouseEvent e)
  	{}

  	public void mouseClicked(MouseEvent event)
  	{}

  	public void mouseReleased(MouseEvent e)
  	{}

		public void mouseEntered(MouseEvent e)
		{}

		public void run()
		{
			try
			{
				ClientClusterSet cs = tableCluster.getClusterSet();
				if (cs.getNbCluster() <= 0)
				{
					statusBar.setTemporaryInfo(" ERROR : No data to sort !", 3000);
					return;
				}
				// fusionSort reorders the set's list in place over indexes 0 to n-1 by column;
				// setClusterSet then hands the same set back to the table so that it redraws.
				tableCluster.fusionSort(cs.getClusterList(), 0, cs.getNbCluster()-1, column);
				// set the new list and so the new ClusterSet in table !
				if (cs != null)
				{
					// notify the tableModel that the ClusterSet has changed !
					tableCluster.setClusterSet(cs);
				}
				// A sorted cluster set counts as changed and becomes savable; the EST and GO sorts
				// do not touch this flag.
				tableCluster.setSavable(true);
				statusBar.setTemporaryInfo(" ClusterSet data sorted !", 3000);
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
				statusBar.setTemporaryInfo(" ERROR : An error occured while sorting data !", 3000);
			}
		}
	}
	
	/**
	 * EST table sort, with the same double-click, column 0 and busy rules as the cluster sort.
	 */
	public class ListenerSortEST implements MouseListener, Runnable
	{
		int column;
		Thread sorter;

		public void mousePressed(MouseEvent event)
		{
			if (event.getClickCount() < 2)
        return;
			if (sorter != null && sorter.isAlive())
				return;
			JTableHeader hdr = (JTableHeader)event.getSource();
			column = hdr.columnAtPoint(event.getPoint());
			if(column == 0)
				return;
			statusBar.setTemporaryInfo(" Please wait while sorting selected ESTSet data ...", 200000);
			sorter = new Thread(this);
			sorter.start();
		}

		public void mouseExited(MouseEvent e)
  	{}

  	public void mouseClicked(MouseEvent event)
  	{}

  	public void mouseReleased(MouseEvent e)
  	{}

		public void mouseEntered(MouseEvent e)
		{}
		
		public void run()
		{
			try
			{	
				// ask the model
				ClientESTSet est = tableEST.getESTSet();
				if (est.getNbEST() <= 0)
				{
					statusBar.setTemporaryInfo(" ERROR : No data to sort !", 3000);
					return;
				}
				tableEST.fusionSort(est.getESTList(), 0, est.getNbEST()-1, column);
			
				// set the new list and so the new ESTSet in table !
				if (est != null)
				{
					// notify the tableModel that the ESTSet has changed !
					tableEST.setESTSet(est);
				}
				statusBar.setTemporaryInfo(" ESTSet data sorted !", 3000);
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
				statusBar.setTemporaryInfo(" ERROR : An error occured while sorting data !", 3000);
			}
		}
	}
	
	/**
	 * GO table sort, with the same double-click, column 0 and busy rules as the cluster sort.
	 */
	public class ListenerSortGO implements MouseListener, Runnable
	{
		int column;
		Thread sorter;

		public void mousePressed (MouseEvent event)
		{
			if (event.getClickCount() < 2)
        return;
			if (sorter != null && sorter.isAlive())
				return;
			JTableHeader hdr = (JTableHeader)event.getSource();
			column = hdr.columnAtPoint(event.getPoint());
			if(column == 0)
				return;
			statusBar.setTemporaryInfo(" Please wait while sorting selected GOSet data ...", 200000);
			sorter = new Thread(this);
			sorter.start();
		}

		public void mouseExited(MouseEvent e)
  	{}

  	public void mouseClicked(MouseEvent event)
  	{}

  	public void mouseReleased(MouseEvent e)
  	{}

		public void mouseEntered(MouseEvent e)
		{}
		
		public void run()
		{
			try
			{			
				// ask the model
				ClientGOSet go = tableGO.getGOSet();
				if (go.getNbGOFunctions() <= 0)
				{
					statusBar.setTemporaryInfo(" ERROR : No data to sort !", 3000);
					return;
				}
				tableGO.fusionSort(go.getGOList(), 0, go.getNbGOFunctions()-1, column);

				// set the new list and so the new GOSet in table !
				if (go != null)
				{
					// notify the tableModel that the GOSet has changed !
					tableGO.setGOSet(go);
				}
				statusBar.setTemporaryInfo(" GOSet data sorted !", 3000);
				repaint();
			}
			catch (Exception e)
			{
				PrintException(e);
				statusBar.setTemporaryInfo(" ERROR : An error occured while sorting data !", 3000);
			}
		}
	}
	
	/**
	 * Runs load on the event thread, so its dialogs are modal to the frame.
	 */
	public class ListenerButtonLoad implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			load();
			repaint();
		}
	}

	/**
	 * Saves from a worker thread; saving needs no running search and at least one cluster in the
	 * table.
	 */
	public class ListenerButtonSave implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent e)
		{
			Thread th = new Thread(this);
			th.start();
		}
		
		public void run()
		{
			// A running search, or an empty result table, leaves nothing to save.
			if (((cts == null) || (!cts.isAlive())) && (tableCluster.getClusterSet().getNbCluster() != 0))
			{
				save(tableCluster.getClusterSet());
				tableCluster.setSavable(false);
			}
			else
			{
				// The error replaces any wait message; two seconds later the wait message comes
				// back if the search is still running.
				statusBar.setTemporaryInfo(" ERROR : Nothing to save at this time !", 3000);
 				try
				{
					Thread.sleep(2000);
				}
      	catch (Exception ee) {}
      	if ((cts != null) && (cts.isAlive()))
					statusBar.setTemporaryInfo(" Please wait while computing your search...", 10000000);
			}
			repaint();
		}
	}
	
	/**
	 * Stops the running search after confirmation; with no running search it posts an error.
	 */
	public class ListenerButtonSearchAbort implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent e)
		{
			Thread th = new Thread(this);
			th.start();
		}
		
		public void run()
		{
			if ((cts != null) && (cts.isAlive()))
			{
				// The dialog already posts the abort message and sets stoppedSearch when the user
				// agrees.
				if (confirmCancelSearch(ClientGUI.this))
				{
					cts.stop();
					// Enables the parameter tab again, which ListOKo disabled when the search
					// started.
					tabbedPane.setEnabledAt(1, true);
					stoppedSearch = true;
				}
			}
			else
			{
				statusBar.setTemporaryInfo(" ERROR : No running search to abort !", 3000);
			}
		}
	}

	/**
	 * Stops both detail retrievals without asking and asks before stopping a running search. It
	 * then enters the same quit flow as the close box, using a synthetic window event; if the user
	 * declines the abort, the application stays open.
	 */
	public class ListenerButtonExit implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent e)
		{
			Thread th = new Thread(this);
			th.start();
		}
		
		public void run()
		{
			// The detail threads are stopped first, even if the quit is cancelled later.
			if ((ctrest != null) && (ctrest.isAlive()))
				ctrest.stop();
			if ((ctrgo != null) && (ctrgo.isAlive()))
				ctrgo.stop();
			if ((cts != null) && (cts.isAlive()))
			{
				if (confirmCancelSearch(ClientGUI.this))
				{
					cts.stop();
					// Event id 0 is never read: windowClosing ignores its event and only starts
					// the quit thread.
					WindowEvent fermer = new WindowEvent(ClientGUI.this, 0);
					closeFrame.windowClosing(fermer);
				}
			}
			else
			{
				WindowEvent fermer = new WindowEvent(ClientGUI.this, 0);
				closeFrame.windowClosing(fermer);
			}
		}
	}

	/**
	 * Opens the about frame and shows two status messages 2.5 s apart, each set to clear after 3
	 * s, then restores the wait message if a search is running.
	 */
	public class ListenerButtonAbout implements ActionListener, Runnable
	{
		public void actionPerformed(ActionEvent e)
		{
			Thread th = new Thread(this);
			th.start();
		}

		public void run()
		{
			// The about frame is created on this worker thread and is not kept after run.
			ClientFrameAbout af = new ClientFrameAbout();
			statusBar.setTemporaryInfo (" bioECS 1.0  -  Created by Alex Martin", 3000);
      try
			{
				Thread.sleep (2500);
			}
      catch (Exception ee) {}
      statusBar.setTemporaryInfo (" Sample University  -  SU (2004/2005)", 3000);
      try
			{
				Thread.sleep (2500);
			}
      catch (Exception ee) {}
      // The about messages replaced any wait message, so it is restored while the search still
      // runs.
      if ((cts != null) && (cts.isAlive()))
      	statusBar.setTemporaryInfo (" Please wait while computing your search...", 10000000);
      repaint();
		}
	}

	// FILE FILTER METHODE
	public static class BioFilter extends FileFilter
	{
		private final ClientGUI gui;
		
		String desc;
		private ArrayList extensions;
		
		public BioFilter(ClientGUI parent)
		{
			gui = parent;
			desc = ".clu";
			extensions = new ArrayList();
			extensions.add(".clu");
		}
		
		/**
		 * Accepts directories, so the chooser can browse into them, and any name that ends in
		 * ".clu" in any letter case.
		 */
		public boolean accept (File f)
		{
			if (f.isDirectory ())
			{
				return true;
			}
			String s = f.getName ().toLowerCase ();
			if (s.endsWith (".clu"))
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Text shown for this filter in the chooser's file-type list.
		 */
		public String getDescription()
		{
			return desc;
		}
	}
	
	/**
	 * Parameter tab in two steps. Step 1 (sp) picks a species and shows its details; step 2 (op)
	 * collects tissue and development-stage criteria as ClientSearchPanel rows and runs the
	 * search. The first constructor starts at step 1, and the second rebuilds step 2 from a saved
	 * parameter set.
	 */
	static class ClientFrameSearch extends JPanel
	{
		// first step : select a specie
  	private JPanel sp;
  	private JComboBox specieBox;
  	private JTextArea specieInfo;
  	private JScrollPane scrInfo;
  	private String specieInfoText;
  	private JButton oks;
  	private JButton exportAssocTXT;
  	private JButton exportAssocCSV;
		// second step : add search criteria

  	private JPanel op;
  	private JPanel options;
		private JScrollPane scrPanels;
  	// constraints
  	private JPanel info;
  	private JPanel command;
  	private JButton oko;
  	private JButton cancelo;
  	private JPanel add;
  	private JButton addT;
  	private JButton addD;
  	private Object[] specieToShow;
  	/**
  	 * Code of the chosen species, index 0 of its installed-species row; every per-species query of
  	 * this panel uses it.
  	 */
  	private String specieCode;
  	/**
  	 * Index into cp.INSTALLED_SPECIES and into the combo box, which share the same order.
  	 */
  	private int selectedSpecie;
  	/**
  	 * Criteria panels that the checks and the search use; a removed panel leaves this list but
  	 * stays hidden inside options.
  	 */
  	private ArrayList panelList;
  	/**
  	 * Counter for panel numbers and grid rows; the add listeners only ever raise it, so panel
  	 * numbers stay unique after removals.
  	 */
  	private int numCriteria;
  	/**
  	 * Parameters of the last search run or restored here; testRestartPoints compares the next
  	 * search with them.
  	 */
  	private ClientSearchParameterSet lastSearch;
  	
  	/**
  	 * Frame whose tables, request manager, parameters and status bar this panel uses.
  	 */
  	private final ClientGUI gui;

  	/**
  	 * New search: only step 1 is built now; step 2 is built once the user confirms a species.
  	 */
  	public ClientFrameSearch(ClientGUI parent, Object[] specieToSearch)
  	{
    	gui = parent;
    	specieToShow = specieToSearch;
    	numCriteria = 0;
    	panelList = new ArrayList();
    	lastSearch = null;
    	loadAutoResizer();
    	buildSpeciePanel(false);
    	setForeground (Color.darkGray);
    	setLayout (new BorderLayout ());
    	add (sp, BorderLayout.CENTER);
    	setVisible (true);
  	}
  	
  	/**
  	 * Restored search: it reads gui.tableEST, gui.tableGO, gui.crm and gui.cp, so the frame must
  	 * have created them before this constructor runs.
  	 */
  	public ClientFrameSearch(ClientGUI parent, ClientSearchParameterSet lastSearch)
  	{
    	gui = parent;
    	gui.csp = lastSearch;
    	this.lastSearch = lastSearch;
    	// The count starts at the saved number of panels plus one, so with 3 saved panels the next
    	// added panel is numbered 5 and placed at grid row 6.
    	numCriteria = gui.csp.getNbParameter()+1;
    	panelList = new ArrayList();
    	gui.tableEST.setESTSet(new ClientESTSet(0));
			gui.tableGO.setGOSet(new ClientGOSet(0));
    	// The code-to-text and wage maps are loaded here because step 1, where ListOKs would load
    	// them, is skipped.
    	gui.tableEST.HTissue = gui.crm.get_code_converter_tissue(gui.csp.getSpecieSearch());
  		gui.tableEST.HDevStage = gui.crm.get_code_converter_dev_stage(gui.csp.getSpecieSearch());
    	gui.tableEST.HTitle = gui.crm.get_code_converter_title(gui.csp.getSpecieSearch());
  		gui.HTissueWage = gui.crm.get_wage_tissue(gui.csp.getSpecieSearch());
  		gui.HDevStageWage = gui.crm.get_wage_dev_stage(gui.csp.getSpecieSearch());
  		if (gui.cp.INSTALLED_SPECIES != null)
  		{
  			specieToShow = new Object[gui.cp.INSTALLED_SPECIES.length];
  			for (int i = 0; i < gui.cp.INSTALLED_SPECIES.length; i++)
  			{
  				specieToShow[i] = gui.cp.INSTALLED_SPECIES[i][6].replace('_',' ');
				// Picks the installed row whose index 0 matches the saved species code; if no row
				// matches, selectedSpecie keeps its default 0 and specieCode stays null.
				if (gui.cp.INSTALLED_SPECIES[i][0].equals(gui.csp.getSpecieSearch()))
				{
					selectedSpecie = i;
					specieCode = gui.cp.INSTALLED_SPECIES[selectedSpecie][0];
				}
  			}
  		}
    	loadAutoResizer();
    	buildSpeciePanel(true);
    	buildSearchOptionsPanel();
    	buildSearchPanels(lastSearch);
    	setForeground (Color.darkGray);
    	setLayout (new BorderLayout ());
    	add (op, BorderLayout.CENTER);
    	setVisible (true);
  	}

		/**
		 * With rstrSearch false, the combo box's first entry becomes the selection and the panel
		 * is visible; with true, the combo box shows the restored species and the panel starts
		 * hidden.
		 */
		private void buildSpeciePanel(boolean rstrSearch)
  	{
    	JLabel titleSpecie = new JLabel ("Selected specie : ");
    	specieBox = new JComboBox (specieToShow);
    	// JComboBox selects its first item when it is built from a non-empty array, so the index
    	// here is 0.
    	if (!rstrSearch)
    	{
    		selectedSpecie = specieBox.getSelectedIndex();
    		specieCode = gui.cp.INSTALLED_SPECIES[selectedSpecie][0];
    	}
    	else
    	{
    		specieBox.setSelectedItem(specieToShow[selectedSpecie]);
    	}
    	specieBox.addActionListener (new ListSpecieBoxChange());
    	oks = new JButton ("  OK    ",new ImageIcon ("./ico/ico-check.gif"));
    	oks.addActionListener (new ListOKs());
    	exportAssocTXT = new JButton(" Export in *.txt ", new ImageIcon ("./ico/ico-export-assoc-txt.png"));
    	exportAssocTXT.addActionListener (new ListenerExportAssocTXT());
    	exportAssocCSV = new JButton(" Export in *.csv ", new ImageIcon ("./ico/ico-export-assoc-csv.png"));
    	exportAssocCSV.addActionListener (new ListenerExportAssocCSV());
    	JPanel export = new JPanel();
    	export.setForeground(Color.darkGray);
    	export.setBorder(BorderFactory.createTitledBorder("Cluster's Association : UniGene / TGI"));
    	export.setLayout (new GridBagLayout ());
    	addComponent (export, exportAssocTXT, 0, 0, 1, 1, GridBagConstraints.EAST);
    	addComponent (export, exportAssocCSV, 1, 0, 1, 1, GridBagConstraints.WEST);
    	JPanel sa = new JPanel ();
    	sa.setForeground (Color.darkGray);
    	sa.setLayout (new GridBagLayout ());
    	addComponent (sa, titleSpecie, 0, 0, 1, 1, GridBagConstraints.EAST);
    	addComponent (sa, oks, 2 , 0, 1, 1, GridBagConstraints.WEST);
    	addComponent (sa, specieBox,1, 0, 1, 1, GridBagConstraints.WEST);
    	addComponent (sa, export, 3, 0, 1, 1, GridBagConstraints.EAST);
    	sa.setVisible (true);
    	// The species details are fetched synchronously while the panel is built.
    	specieInfoText = gui.crm.get_INSTALLED_SPECIE_INFO (specieCode);
    	specieInfo = new JTextArea (specieInfoText);
    	specieInfo.setEditable (false);
    	scrInfo = new JScrollPane (specieInfo);
    	sp = new JPanel ();
    	sp.setBorder (BorderFactory.createTitledBorder ("  SEARCH STEP 1  ::  Select a specie...            "));
    	sp.setForeground (Color.darkGray);
			sp.setLayout (new BorderLayout ());
    	sp.add (sa, BorderLayout.NORTH);
    	sp.add (scrInfo, BorderLayout.CENTER);
    	if (!rstrSearch)
    	{
    		sp.setVisible (true);
    	}
    	else
    	{
    		sp.setVisible (false);
    	}
  	}

  	/**
  	 * Step 2 layout: the info, add and command boxes sit in a row above a scrollable grid,
  	 * options, that receives the criteria panels.
  	 */
  	private void buildSearchOptionsPanel()
  	{
    	buildInfoBoxPanel();
    	buildCommandBoxPanel();
    	buildAddBoxPanel();
    	JPanel p = new JPanel ();
    	p.setForeground (Color.darkGray);
    	p.setLayout (new GridBagLayout ());
    	addComponent (p, info, 0, 0, 1, 1, GridBagConstraints.CENTER);
    	addComponent (p, add, 1, 0, 1, 1, GridBagConstraints.EAST);
    	addComponent (p, command, 2, 0, 1, 1, GridBagConstraints.WEST);
    	p.setVisible (true);
    	// Each call creates a new options grid, so panels placed in an earlier grid are not shown
    	// in the new one.
    	options = new JPanel ();
    	options.setLayout (new GridBagLayout ());
    	scrPanels = new JScrollPane (options);
    	op = new JPanel ();
    	op.setBorder (BorderFactory.createTitledBorder ("  SEARCH STEP 2  ::  Select your parameters...         "));
    	op.setForeground (Color.darkGray);
			op.setLayout (new BorderLayout ());
    	op.add (p, BorderLayout.NORTH);
    	op.add (scrPanels, BorderLayout.CENTER);
    	op.setVisible (true);
  	}
  	
  	/**
  	 * Shows the species name and, from its installed row, the NCBI and TIGR codes and installed
  	 * releases, read from indexes 0, 3, 1 and 4.
  	 */
  	private void buildInfoBoxPanel()
  	{
    	JLabel specieName = new JLabel (gui.cp.INSTALLED_SPECIES[selectedSpecie][6].replace ('_',' '));
    	JLabel codeNCBI = new JLabel (new StringBuffer ("NCBI Code :  ").append (gui.cp.INSTALLED_SPECIES[selectedSpecie][0]).toString ());
    	JLabel codeTIGR = new JLabel (new StringBuffer ("TIGR Code :  ").append (gui.cp.INSTALLED_SPECIES[selectedSpecie][3]).toString ());
    	JLabel verNCBI = new JLabel (new StringBuffer ("       Installed NCBI Release :  ").append (gui.cp.INSTALLED_SPECIES[selectedSpecie][1]).toString ());
    	JLabel verTIGR = new JLabel (new StringBuffer ("       Installed TIGR Release :  ").append (gui.cp.INSTALLED_SPECIES[selectedSpecie][4]).toString ());
    	info = new JPanel ();
    	info.setBorder (BorderFactory.createTitledBorder (" Selected specie informations : "));
    	info.setForeground (Color.darkGray);
			info.setLayout (new GridBagLayout ());
    	addComponent (info, specieName, 0, 0, 1, 1);
    	addComponent (info, codeNCBI, 0, 1, 1, 1);
    	addComponent (info, verNCBI, 1, 1, 1, 1);
    	addComponent (info, codeTIGR, 0, 2, 1, 1);
    	addComponent (info, verTIGR, 1, 2, 1, 1);
  	}

  	/**
  	 * Run starts the search through ListOKo; the second button goes back to step 1 through
  	 * ListCancelo.
  	 */
  	private void buildCommandBoxPanel()
  	{
    	oko = new JButton ("      Run Search !    ",new ImageIcon ("./ico/ico-go.png"));
    	oko.addActionListener (new ListOKo());
    	cancelo = new JButton (" Select another specie",new ImageIcon ("./ico/ico-del.png"));
    	cancelo.addActionListener (new ListCancelo());
    	command = new JPanel ();
    	command.setBorder (BorderFactory.createTitledBorder (" Command Box : "));
    	command.setForeground (Color.darkGray);
    	command.setLayout (new GridBagLayout ());
    	addComponent (command, oko, 0, 0, 1, 1, GridBagConstraints.CENTER);
    	addComponent (command, cancelo, 0, 1, 1, 1, GridBagConstraints.CENTER);
  	}

  	/**
  	 * One button adds a tissue criterion and the other a development-stage criterion.
  	 */
  	private void buildAddBoxPanel()
  	{
    	addD = new JButton (" Development stage",new ImageIcon ("./ico/ico-frame.gif"));
    	addD.addActionListener (new ListAddDevStage());
    	addT = new JButton ("      Tissue      ",new ImageIcon ("./ico/ico-frame.gif"));
    	addT.addActionListener (new ListAddTissue());
    	add = new JPanel ();
    	add.setBorder (BorderFactory.createTitledBorder (" Add a new search criteria : "));
    	add.setForeground (Color.darkGray);
    	add.setLayout (new GridBagLayout ());
    	addComponent (add, addT, 0, 0, 1, 1, GridBagConstraints.CENTER);
    	addComponent (add, addD, 0, 1, 1, 1, GridBagConstraints.CENTER);
  	}
  	
  	/**
  	 * Computes a screen-centred location from the screen size and the panel's own size, as the
  	 * frame does, and then shows or hides normally.
  	 */
  	public void setVisible(boolean b)
		{
			if (b)
			{
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int sw = screenSize.width;
				int sh = screenSize.height;
				int w = getSize().width;
				int h = getSize().height;
				setLocation((sw-w)/2, (sh-h)/2);
			}
			super.setVisible(b);
		}
	
		/**
		 * Each resize lays out the panel again at its new size.
		 */
		private void loadAutoResizer()
		{
			addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					// relayout the search panel with its new size
					repaint();
					validate();
				}
			});
		}

  	/**
  	 * Builds one panel per saved parameter, in saved order, at grid rows 1 onward; each gets the
  	 * remove and filter listeners and joins panelList.
  	 */
  	private void buildSearchPanels(ClientSearchParameterSet csp)
  	{
  		ClientSearchParameter csppar;
  		ClientSearchPanel cspan;
  		for (int i=0;i<csp.getNbParameter();i++)
  		{
  			csppar = csp.getSearchParameter(i);
  			// Type false gives a tissue panel and true a development-stage panel; the saved code
  			// is turned back into its label through the matching map, keyed by the code's decimal
  			// string.
  			if (!csppar.getType())
  			{
  				cspan = new ClientSearchPanel(csppar.getType(), csp.getSpecieSearch(), csppar.getNumPanel(), gui.crm.toObjectTable(gui.tableEST.HTissue), gui.tableEST.HTissue.get(new StringBuffer("").append(csppar.getHValue()).toString()), csppar.getOperation(), csppar.getValue(), gui.crm);
  			}
  			else
  			{
  				cspan = new ClientSearchPanel(csppar.getType(), csp.getSpecieSearch(), csppar.getNumPanel(), gui.crm.toObjectTable(gui.tableEST.HDevStage), gui.tableEST.HDevStage.get(new StringBuffer("").append(csppar.getHValue()).toString()), csppar.getOperation(), csppar.getValue(), gui.crm);
  			}
  			cspan.getRemoveButton().addActionListener (new ListRemove());
    		cspan.getFilterButton().addActionListener (new ListFilter());
    		addSearchPanelInList(cspan);
    		// Rows start at 1 and each panel spans all three columns of the options grid.
    		addComponent (options, cspan, 0, i + 1, 3, 1, GridBagConstraints.CENTER);
  		}
  	}
  	
  	public ArrayList getSearchPanelList()
  	{
    	return panelList;
  	}

  	/**
  	 * Removes the first panel with that number; an unknown number leaves the list unchanged.
  	 */
  	public void removeSearchPanelFromList(int numPanel)
  	{
    	int iter = 0;
    	while (iter < panelList.size ())
    	{
      	if (((ClientSearchPanel)panelList.get(iter)).getNumPanel () == numPanel)
      	{
        	panelList.remove (iter);
        	break;
      	}
      	iter++;
   		}
  	}

  	public void addSearchPanelInList(ClientSearchPanel csptmp)
  	{
  		panelList.add (csptmp);
  	}

  	/**
  	 * Same grid placement as the status bar's helper, with a caller-chosen anchor; c must already
  	 * use a GridBagLayout.
  	 */
  	private void addWithConstrains(Container c, Component comp,int gridx, int gridy, int gridwidth, int gridheight, int anchor)
  	{
    	Insets margin = new Insets (2, 2, 2, 2);
    	GridBagConstraints cons = new GridBagConstraints();
    	cons.gridx = gridx;
    	cons.gridy = gridy;
    	cons.gridwidth = gridwidth;
    	cons.gridheight = gridheight;
  		cons.fill = GridBagConstraints.NONE;
  		cons.anchor = anchor;
  		cons.weightx = 1;
  		cons.weighty = 1;
    	cons.ipadx = 0;
    	cons.ipady = 0;
    	cons.insets = margin;
    	GridBagLayout gb = (GridBagLayout)c.getLayout ();
    	gb.setConstraints (comp, cons);
    	c.add (comp);
  	}

  	protected void addComponent(Container c,Component comp,int gridx, int gridy, int gridwidth, int gridheight)
  	{
  		addWithConstrains (c, comp, gridx, gridy, gridwidth, gridheight, GridBagConstraints.NORTHWEST);
  	}

  	protected void addComponent(Container c,Component comp,int gridx, int gridy, int gridwidth, int gridheight, int anchor)
  	{
  		addWithConstrains (c, comp, gridx, gridy, gridwidth, gridheight, anchor);
  	}

  	/**
  	 * Records the new selection on the event thread, then fetches and shows the species details on
  	 * a worker thread.
  	 */
  	class ListSpecieBoxChange implements ActionListener, Runnable
  	{
    	public void actionPerformed (ActionEvent e)
    	{
      	selectedSpecie = specieBox.getSelectedIndex();
      	specieCode = gui.cp.INSTALLED_SPECIES[selectedSpecie][0];
      	Thread th = new Thread(this);
				th.start();
    	}
    	
    	public void run()
    	{
      	specieInfoText = gui.crm.get_INSTALLED_SPECIE_INFO (specieCode);
      	// The text area is made editable only for the moment its text is replaced.
      	specieInfo.setEditable (true);
      	specieInfo.setText (specieInfoText);
      	specieInfo.setEditable (false);
      	sp.setVisible (true);
      	sp.repaint ();
    	}
  	}
  	
  	/**
  	 * Writes the UniGene/TGI association text of the chosen species to <specieCode>-assoc.txt.
  	 * StringTokenizer skips empty tokens, so only non-empty lines are written: "a\n\nb" becomes
  	 * the two lines "a" and "b". Any failure only posts an error message.
  	 */
  	public class ListenerExportAssocTXT implements ActionListener, Runnable
		{
			Thread exporter;
			
	  	public void actionPerformed(ActionEvent actionEvent)
	  	{
	  		if (exporter == null || !exporter.isAlive())
	  		{
	  			gui.statusBar.setTemporaryInfo(" Exporting NCBI Unigene/TIGR TGI association...", 100000);
					exporter = new Thread(this);
					exporter.start();
				}
	  	}
  	
  		public void run()
			{
				try
				{
					// Read once, so the file name is fixed even if the selection changes during
					// the export.
					String specie = specieCode;
					
					StringBuffer assoc = gui.crm.checkAssociationInfo(specie);
					
					// write association
					BufferedWriter out = new BufferedWriter(new FileWriter(new StringBuffer()
					.append(specie).append("-assoc.txt").toString()));
					// Each token is written back with its own line break, so the last line also
					// ends with one.
					StringTokenizer line = new StringTokenizer(assoc.toString(), "\n");
					while (line.hasMoreTokens())
						out.write(new StringBuffer().append(line.nextToken()).append("\n").toString());
					out.close();
					
					gui.statusBar.setTemporaryInfo(new StringBuffer()
					.append(" NCBI Unigene/TIGR TGI association written in ").append(specie).append("-assoc.txt").toString(), 3000);
				}
				catch (Exception e)
				{
					gui.statusBar.setTemporaryInfo(new StringBuffer()
					.append(" ERROR : in exporting NCBI Unigene/TIGR TGI in ").append(specieCode).append("-assoc.txt !").toString(), 3000);
				}
			}
  	}
  	
  	/**
  	 * Writes the same association as CSV to <specieCode>-assoc.csv. Each line is split at tabs,
  	 * and each field is written followed by endBlock, then endLine ends the row.
  	 */
  	public class ListenerExportAssocCSV implements ActionListener, Runnable
		{
			Thread exporter;
			
	  	public void actionPerformed(ActionEvent actionEvent)
	  	{
	  		if (exporter == null || !exporter.isAlive())
	  		{
	  			gui.statusBar.setTemporaryInfo(" Exporting NCBI Unigene/TIGR TGI association...", 100000);
					exporter = new Thread(this);
					exporter.start();
				}
	  	}
  	
  		public void run()
			{
				try
				{
					String specie = specieCode;
					
					StringBuffer assoc = gui.crm.checkAssociationInfo(specie);
					
					// write association
					PrintWriter out = new PrintWriter(new FileWriter(new StringBuffer()
					.append(specie).append("-assoc.csv").toString()));
					ClientCSVWriter outCSV = new ClientCSVWriter(out);
					StringTokenizer line = new StringTokenizer(assoc.toString(), "\n");
					while (line.hasMoreTokens())
					{
						// Consecutive tabs give no empty field, so "x\t\ty" yields only the fields
						// x and y.
						StringTokenizer row = new StringTokenizer(line.nextToken(), "\t");
						while (row.hasMoreTokens())
						{
							outCSV.writeField(row.nextToken());
							outCSV.endBlock();
						}
						outCSV.endLine();
					}
					outCSV.close();
					out.close();
				
					gui.statusBar.setTemporaryInfo(new StringBuffer()
					.append(" NCBI Unigene/TIGR TGI association written in ").append(specie).append("-assoc.csv").toString(), 3000);
				}
				catch (Exception e)
				{
					gui.statusBar.setTemporaryInfo(new StringBuffer()
					.append(" ERROR : in exporting NCBI Unigene/TIGR TGI in ").append(specieCode).append("-assoc.csv !").toString(), 3000);
				}
			}
  	}

  	/**
  	 * Adds a tissue criterion, type false, numbered with the raised numCriteria and placed at grid
  	 * row numCriteria + 1; with no tissue table from the converter nothing is added.
  	 */
  	class ListAddTissue implements ActionListener
  	{
    	public void actionPerformed(ActionEvent e)
    	{
      	op.setVisible (false);
      	Object[][] tissueInfo = gui.crm.toObjectTable(gui.tableEST.HTissue);
      	// op is hidden during the change and shown again afterwards, so the grid is laid out anew.
      	if (tissueInfo != null)
      	{
        	numCriteria++;
        	// The panel gets its options from the tissue map loaded when the species was confirmed
        	// or restored.
        	ClientSearchPanel csptmp = new ClientSearchPanel(false, specieCode, numCriteria, tissueInfo, gui.crm);
        	csptmp.getRemoveButton().addActionListener(new ListRemove());
        	csptmp.getFilterButton().addActionListener(new ListFilter());
        	addSearchPanelInList(csptmp);
          addComponent(options, csptmp, 0, numCriteria + 1, 3, 1, GridBagConstraints.CENTER);
      	}
      	op.setVisible(true);
      	repaint();
    	}
  	}

  	/**
  	 * Development-stage counterpart of ListAddTissue, creating panels of type true from the stage
  	 * map.
  	 */
  	class ListAddDevStage implements ActionListener
  	{
    	public void actionPerformed(ActionEvent e)
    	{
      	op.setVisible(false);
      	Object[][] devStageInfo = gui.crm.toObjectTable(gui.tableEST.HDevStage);
      	if (devStageInfo != null)
      	{
        	numCriteria++;
        	ClientSearchPanel csptmp = new ClientSearchPanel(true, specieCode, numCriteria, devStageInfo, gui.crm);
      		csptmp.getRemoveButton().addActionListener(new ListRemove());
        	csptmp.getFilterButton().addActionListener(new ListFilter());
        	addSearchPanelInList(csptmp);
          addComponent(options, csptmp,0, numCriteria + 1, 3, 1, GridBagConstraints.CENTER);
      	}
      	op.setVisible (true);
      	repaint ();
    	}
  	}

  	/**
  	 * Takes the panel from the clicked button's parent; the panel leaves panelList and is hidden
  	 * but stays inside options.
  	 */
  	class ListRemove implements ActionListener
  	{
    	public void actionPerformed(ActionEvent e)
    	{
      	// The cast assumes the remove button sits directly in its ClientSearchPanel.
      	ClientSearchPanel removedPanel = (ClientSearchPanel)((JButton)e.getSource()).getParent();
      	removeSearchPanelFromList(removedPanel.getNumPanel ());
      	removedPanel.setVisible (false);
      	repaint ();
    	}
  	}

  	/**
  	 * Confirms step 1. The selection is read on the event thread; a worker then loads the code
  	 * maps, starts a new parameter set and replaces step 1 with a newly built step 2.
  	 */
  	class ListOKs implements ActionListener, Runnable
  	{
    	public void actionPerformed (ActionEvent e)
    	{
     		selectedSpecie = specieBox.getSelectedIndex();
      	specieCode = gui.cp.INSTALLED_SPECIES[selectedSpecie][0];
      	// The database calls run on this worker so the event thread stays free.
      	new Thread(this).start();
    	}

    	public void run()
    	{
      	gui.tableEST.HTissue = gui.crm.get_code_converter_tissue(specieCode);
      	gui.tableEST.HDevStage = gui.crm.get_code_converter_dev_stage(specieCode);
      	gui.csp = new ClientSearchParameterSet(specieCode);
      	sp.setVisible(false);
     		buildSearchOptionsPanel();
      	add(op, BorderLayout.CENTER);
      	setVisible(true);
      	repaint();
      	// The title and wage maps are loaded after step 2 is already shown; sortByWages needs the
      	// wage maps when a search is run.
      	gui.tableEST.HTitle = gui.crm.get_code_converter_title(specieCode);
     	gui.HTissueWage = gui.crm.get_wage_tissue(specieCode);
      	gui.HDevStageWage = gui.crm.get_wage_dev_stage(specieCode);
    	}
  	}

  	/**
  	 * Queries the panel's codes again with its entered pattern, through the tissue or
  	 * development-stage converter chosen by the panel type. The combo box is then replaced by one
  	 * listing row 1 of the resulting table, at grid row 1 spanning three columns.
  	 */
  	class ListFilter implements ActionListener, Runnable
  	{
    	ClientSearchPanel csptmp;

    	public void actionPerformed(ActionEvent e)
    	{
      	csptmp = (ClientSearchPanel)((JButton)e.getSource()).getParent();
      	new Thread(this).start();
    	}

    	public void run()
    	{
				try
				{
					HashMap filterHM = new HashMap();
					// Type false filters tissues and true filters development stages.
					if (!csptmp.getTypeSearch())
					{
						filterHM = gui.crm.get_code_converter_tissue(specieCode, csptmp.getEnteredPattern());
					}
					else if (csptmp.getTypeSearch())
					{
						filterHM = gui.crm.get_code_converter_dev_stage(specieCode, csptmp.getEnteredPattern());
					}
					Object[][] filterOb = gui.crm.toObjectTable(filterHM);
					csptmp.setData(filterOb);
					csptmp.remove(csptmp.getDataBox());
					// Row 1 of the object table supplies the combo box items; the whole table is
					// kept through setData.
					csptmp.setDataBox(new JComboBox(filterOb[1]));
					addComponent(csptmp, csptmp.getDataBox(), 0, 1, 3, 1, GridBagConstraints.CENTER);
					csptmp.setVisible (true);
					csptmp.repaint();
				}
				catch (Exception e)
				{
					gui.PrintException(e);
				}
    	}
    }

  	/**
  	 * Back to step 1: drops all criteria and detail rows, hides step 2, and fetches the species
  	 * details again before showing step 1. numCriteria is not reset, so later panel numbers keep
  	 * counting up.
  	 */
  	class ListCancelo implements ActionListener, Runnable
  	{
    	public void actionPerformed(ActionEvent e)
    	{
      	panelList.clear();
      	gui.tableEST.setESTSet(new ClientESTSet(0));
				gui.tableGO.setGOSet(new ClientGOSet(0));
      	op.setVisible(false);
      	// sp is removed here and added again by run, so it becomes the center component once more.
      	remove(sp);
      	Thread th = new Thread(this);
      	th.start();
    	}

    	public void run()
    	{
      	specieInfoText = gui.crm.get_INSTALLED_SPECIE_INFO(specieCode);
      	specieInfo.setText (specieInfoText);
      	add(sp, BorderLayout.CENTER);
      	sp.setVisible(true);
      	repaint ();
    	}
  	}
  	
  	/**
  	 * Runs a search: validate, rebuild csp with wages, compute restart points against lastSearch,
  	 * clear the result tables and start cts. The restart points must be computed before lastSearch
  	 * takes the new csp; otherwise every parameter would be compared with itself.
  	 */
  	class ListOKo implements ActionListener, Runnable
  	{
    	public void actionPerformed (ActionEvent e)
    	{
      	try
      	{
        	// Invalid panels are already marked, and the status bar asks for corrections.
        	if (!checkParameters())
          	return;
        	sortByWages();
        	// Compared with lastSearch while it still holds the previous search.
        	int[] lastRestartPoints = testRestartPoints();
        	gui.tableCluster.setClusterSet(new ClientClusterSet());
        	gui.tableCluster.setSavable(false);
        	gui.tableEST.setESTSet(new ClientESTSet(0));
					gui.tableGO.setGOSet(new ClientGOSet(0));
        	lastSearch = gui.csp;
        	// With no criteria nothing runs, but by then the tables are already cleared and
        	// lastSearch replaced.
        	if (gui.csp.getNbParameter()>0)
        	{
          	// Tab 1 stays disabled until the waiter thread or an abort enables it again.
          	gui.tabbedPane.setEnabledAt(1, false);
          	gui.tabbedPane.setSelectedIndex(0);
            gui.statusBar.setTemporaryInfo(" Please wait while computing your search...", 10000000);
						// The client id is rebuilt from the status bar's IP in the same underscore
						// form as clientIP.
						gui.cts = new ClientThreadSearch(gui.cp, gui.csp, new ClientRequestSearch(gui.con, gui.cp), lastRestartPoints, gui.statusBar.getIP().replace('.','_'));
            gui.cts.start();
            new Thread(this).start();
        	}
        	else
        	{
          	gui.statusBar.setTemporaryInfo(" ERROR : Your search is empty of parameters...", 3000);
          	return;
        	}
      	}
      	catch (Exception ex)
      	{
        	gui.PrintException(ex);
      	}
    	}
  	
			/**
			 * Waits for the search, shows the result and stamps the current releases into it. The
			 * result is marked savable only when clusters were found. An aborted search leaves no
			 * result: the emptied table and the abort flag stay as they are.
			 */
			public void run()
			{
				try
				{
					// Blocks this worker, not the event thread, until the search ends or is
					// stopped.
					gui.cts.join ();
					if (gui.cts.getClusterSet() == null)
						return;
					gui.tableCluster.setClusterSet(gui.cts.getClusterSet());
					long searchTime = gui.cts.getSearchTime();
	 				int nbCluster = gui.tableCluster.getClusterSet().getNbCluster();
	 				String specie = gui.tableCluster.getClusterSet().getSpecie();
	   		// Recording the installed releases means openClusterSet will later show this set
	   		// without rerunning it.
	   		gui.tableCluster.getClusterSet().getSearchParameterSet().setNCBIVersion(gui.cp.getNCBIVersion(specie));
	   		gui.tableCluster.getClusterSet().getSearchParameterSet().setTIGRVersion(gui.cp.getTIGRVersion(specie));
					if (nbCluster == 0)
					{
						gui.statusBar.setTemporaryInfo(new StringBuffer()
							.append(" bioECS Search Done : No Result found in ").append(searchTime).append(" second(s) !").toString(), 3000);	
					}
	  		else
	  		{
	    		gui.statusBar.setTemporaryInfo(new StringBuffer()
	    			.append(" bioECS Search Done : ").append(nbCluster).append(" clusters found in ").append(searchTime).append(" second(s) !").toString(), 3000);
					gui.tableCluster.setSavable(true);
	  		}
					gui.tabbedPane.setEnabledAt(1, true);
					gui.stoppedSearch = false;
					repaint();
				}
				catch (Exception e)
				{
					gui.PrintException(e);
				}
			}
  	
  		/**
  		 * Checks every panel without stopping at the first error, so each invalid panel gets its
  		 * own mark. A value must be an integer from 0 to 100, and '<' with 0, '>' with 100 and '='
  		 * with 0 are refused. For each type, '>' values add up and must stay under 100; '=' values
  		 * join the same sum, which must stay under 100 once a '>' of that type was seen, and at
  		 * most 100 before.
  		 */
  		private boolean checkParameters()
  		{
    		boolean validParameter = true;
    		ClientSearchPanel cspi,cspj;
    		boolean typeI,typeJ;
    		Character opI;
    		int indexI;
    		int sumT = 0, sumDS = 0;
    		boolean gtT = false, gtDS = false;
    		for (int i=0;i<panelList.size();i++)
    		{
      		cspi = (ClientSearchPanel)panelList.get(i);
      		typeI = cspi.getTypeSearch();
      		opI = cspi.getOperation();
      		indexI = cspi. getDataBoxSelectedCode();
      		try
      		{
        		int t = cspi.getValue();
        		if ((t < 0) || (t > 100))
        		{
          		cspi.setErrorPercentText();
          		validParameter = false;
        		}
        		else
        		{
          		// These three pairs are refused for any type.
          		if (cspi.getOperation().equals(new Character('<')) && t == 0)
          		{
            		cspi.setErrorPercentText();
            		validParameter = false;
          		}
          		else if (cspi.getOperation().equals(new Character('>')) && t == 100)
          		{
            		cspi.setErrorPercentText();
            		validParameter = false;
          		}
          		else if (cspi.getOperation().equals(new Character('=')) && t == 0)
          		{
            		cspi.setErrorPercentText();
            		validParameter = false;
          		}
          		else
          		{
            		// Panel order matters. For tissues, '>' 60 then '=' 40 reaches 100 after a
            		// '>', so the second panel is marked; '=' 60 then '=' 40 reaches 100 without
            		// one and passes; '=' 40 then '>' 60 marks the second. '<' values are never
            		// added.
            		if (cspi.getOperation().equals(new Character('>')))
            		{
              		if (!cspi.getTypeSearch())
              		{
                		sumT += t;
                		gtT = true;
                		if (sumT>=100)
                		{
                  		cspi.setErrorMaximumText();
    	              	validParameter = false;
                		}
                		else
                		{
                  		cspi.setNoErrorPercentText();
                		}
              		}
              		else if (cspi.getTypeSearch())
              		{
                		sumDS += t;
                		gtDS = true;
                		if (sumDS>=100)
                		{
                  		cspi.setErrorMaximumText();
                  		validParameter = false;
                		}
                		else
                		{
                  		cspi.setNoErrorPercentText();
                		}
              		}
            		}
            		else if (cspi.getOperation().equals(new Character('=')))
            		{
              		// gtT and gtDS tell whether a '>' of this type came earlier in the list, which
              		// makes the limit stricter.
              		if (!cspi.getTypeSearch())
              		{
                		sumT += t;
                		if (gtT && sumT>=100)
                		{
                  		cspi.setErrorMaximumText();
                  		validParameter = false;
                		}
                		else if (!gtT && sumT>100)
                		{
                  		cspi.setErrorMaximumText();
                  		validParameter = false;
                		}
                		else
                		{
                  		cspi.setNoErrorPercentText();
                		}
              		}
              		else if (cspi.getTypeSearch())
              		{
                		sumDS += t;
                		if (gtDS && sumDS>=100)
                		{
                  		cspi.setErrorMaximumText();
                  		validParameter = false;
                		}
                		else if (!gtDS && sumDS>100)
                		{
                  		cspi.setErrorMaximumText();
                  		validParameter = false;
                		}
                		else
                		{
                  		cspi.setNoErrorPercentText();
                		}
              		}
            		}
            		else
            		{
              		cspi.setNoErrorPercentText();
            		}
          		}
        		}
      		}
      		catch (NumberFormatException e)
      		{
        		// A value that is not an integer is marked the same way as an out-of-range one.
        		cspi.setErrorPercentText();
        		validParameter = false;
      		}
      		// A panel is marked as a duplicate when a later panel has the same type and selected
      		// code, so only the earlier panel of such a pair carries the mark.
      		for (int j=i+1;j<panelList.size();j++)
      		{
        		cspj = (ClientSearchPanel)panelList.get(j);
        		typeJ = cspj.getTypeSearch();
        		if (typeI == typeJ && indexI == cspj.getDataBoxSelectedCode())
        		{
          		cspi.setErrorDuplicateText ();
          		validParameter = false;
          		break;
        		}
      		}
    		}
    		if (!validParameter)
      		gui.statusBar.setTemporaryInfo(" Please correct marked invalid parameter(s) in your search !", 3000);
    		return validParameter;
  		}

  		/**
  		 * Rebuilds csp for the current species from the panels in list order, giving each
  		 * parameter the wage stored for its code. A code missing from the wage map makes parseInt
  		 * receive null and throw NumberFormatException; ListOKo catches and prints it, and no
  		 * search starts.
  		 */
  		private void sortByWages()
  		{
      	gui.csp = new ClientSearchParameterSet(specieCode);
      	ClientSearchPanel clientSearchPanel;
      	boolean typeSearch;
      	Character operation;
      	int hValue, value, numPanel, valueWage;
      	for (int i=0;i<panelList.size();i++)
      	{
        	clientSearchPanel = (ClientSearchPanel)panelList.get(i);
        	typeSearch = clientSearchPanel.getTypeSearch();
        	operation = clientSearchPanel.getOperation();
        	hValue = clientSearchPanel.getDataBoxSelectedCode();
        	value = clientSearchPanel.getValue();
        	numPanel = clientSearchPanel.getNumPanel();
        	if (!typeSearch) // it is a tissue
        	{
          	// Wage maps are keyed by the decimal string of the code and hold the wage as text, so
          	// code 7 looks up "7".
          	valueWage = Integer.parseInt((String)gui.HTissueWage.get(new StringBuffer().append("").append(hValue).toString()));
        	}
        	else // it is a development stage
        	{
          	valueWage = Integer.parseInt((String)gui.HDevStageWage.get(new StringBuffer().append("").append(hValue).toString ()));
        	}
        	gui.csp.addNewSearchParameter (new ClientSearchParameter(numPanel, valueWage, typeSearch, hValue, operation, value));
      	}
    	}
    	
    	/**
    	 * One entry per parameter: 1 marks it as changed and 0 as unchanged. Reuse needs a
    	 * previous search, no abort since then, and getSpecieSearch returning the same String
    	 * object for both sets (compared with ==). Parameters are compared by position, on type,
    	 * code, operation and value, and the first mismatch ends the reuse.
    	 * Example: a previous tissue 5 and stage 3 against a current tissue 5, stage 7 and tissue
    	 * 2 give 0, 1, 1.
    	 */
    	private int[] testRestartPoints()
    	{
      	// we simulate that the user has changed all parameters at each request
      	int[] lastRestartPoints = new int[gui.csp.getNbParameter()];
      	ClientSearchParameter lastParameter, currentParameter;
      	for (int i=0;i<lastRestartPoints.length;i++)
        	lastRestartPoints[i] = 1;
				// but ..
      	if (lastSearch!=null && !gui.stoppedSearch && lastSearch.getSpecieSearch()==gui.csp.getSpecieSearch())
      	{
        	for (int i=0;i<lastSearch.getNbParameter();i++)
        	{
          	lastParameter = lastSearch.getSearchParameter(i);
          	currentParameter = gui.csp.getSearchParameter(i);
          	// The two type tests together only require equal types; a null current parameter also
          	// ends the reuse.
          	if (currentParameter != null && ((!lastParameter.getType() && !currentParameter.getType()) || (lastParameter.getType() && currentParameter.getType())))
          	{
            	if (lastParameter.getHValue() == currentParameter.getHValue() && lastParameter.getOperation().equals(currentParameter.getOperation()) && lastParameter.getValue() == currentParameter.getValue())
            	{
              	lastRestartPoints[i] = 0;
            	}
            	else
            	{
              	break;
            	}
          	}
          	else
          	{
            	break;
          	}
        	}
      	}
      	return lastRestartPoints;
    	}
  	}
	}
};
