/*
 * Tests that menu items of the main window open web pages in new viewer tabs, and that the About
 * dialog shows its texts. Setup starts a local Python process and makes it the HTTP proxy, so
 * every request for the named sites reaches it and no real network is used. Each test opens the
 * GUI itself, through search or openGUI. tearDown restores the proxy port, which one test changes,
 * and then closes the windows and the database connection. The helpers find the tab a menu item
 * opens, wait until its loading thread ends, and read the text of the page.
 */
package client;

import static client.ClientTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web pages opened in tabs through the web sites stand-in, and the About window.
 */
public class ClientWebTest
{
	/**
	 * The Python process that serves the sites; all tests of the class share it, and stopSites
	 * destroys it.
	 */
	private static Process sites;
	private static String port;
	/**
	 * Set by search or openGUI in each test; close does nothing with the connection when it is
	 * still null.
	 */
	private ClientGUI gui;

	@BeforeClass
	public static void startSites() throws Exception
	{
		port = String.valueOf(freePort());
		sites = new ProcessBuilder("python3", "stubs/web_sites.py", port).directory(PROJECT).redirectErrorStream(true).start();
		// readLine blocks until the process prints its first line, so no request is sent before
		// that line says it is listening; any other first line fails the whole class.
		assertTrue(new BufferedReader(new InputStreamReader(sites.getInputStream())).readLine().contains("listening"));
		// With these properties, Java's HTTP client sends requests for any http host to the local
		// process.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopSites()
	{
		sites.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@After
	public void tearDown() throws Exception
	{
		// anUnreachableSiteShowsConnectionFailed moves the proxy to an unused port; resetting it
		// here keeps later tests going through the process.
		System.setProperty("http.proxyPort", port);
		close(gui);
	}

	@Test
	public void unigeneInfoOpensTheClustersPageInATab() throws Exception
	{
		search("brain", "50");
		pressCluster(gui, "THC102");
		ClientViewer v = openPage("Cluster Info in NCBI UniGene");
		assertTrue(url(v).startsWith("http://www.ncbi.nlm.nih.gov/UniGene/clust.cgi?ORG=Hs&CID=2012"));
		waitPage(v, "NCBI UniGene");
		// (?s) lets . match newlines, so the path and the CID may sit on different lines of the
		// page.
		assertTrue(page(v).matches("(?s).*/UniGene/clust.cgi.*CID\\s*2012.*"));
		// a search loaded while the page is open puts its parameters back in the second tab
		File f = file("open");
		save(gui, f);
		load(gui, f + ".clu");
		waitStatus(gui, "Previous search was loaded successfully");
		JTabbedPane tabs = field(gui, "tabbedPane");
		assertSame(field(gui, "cfs"), tabs.getComponentAt(1));
		assertSame(v, tabs.getComponentAt(2));
	}

	@Test
	public void clusterTIGRInfoOpensItsReportButOnlyTheUrlAbove500ESTs() throws Exception
	{
		search("heart", "50");
		pressCluster(gui, "THC111");
		ClientViewer v = openPage("Cluster Info in TIGR TGI");
		assertTrue(url(v).contains("tgi/tc_report.pl?species=human&tc=THC111"));
		waitPage(v, "TIGR Gene Indices");
		assertTrue(page(v).contains("THC111"));
		pressCluster(gui, "THC101");
		menu(gui, "Cluster Info in TIGR TGI");
		// For THC101 the item shows a dialog suggesting a browser; answerDialog returns the
		// dialog's label texts.
		assertTrue(answerDialog("OK").contains("Please use your favourite WWW browser"));
		v = (ClientViewer)((JTabbedPane)field(gui, "tabbedPane")).getSelectedComponent();
		assertTrue(url(v).startsWith("http://www.tigr.org/tigr-scripts/tgi/tc_report.pl?species=human&tc=THC101"));
		// The tab still opens with the report URL in its selector, but its page stays empty.
		assertEquals("", page(v));
	}

	@Test
	public void estInfoOpensTheESTReport() throws Exception
	{
		search("brain", "50");
		pressCluster(gui, "THC102");
		JTable est = field(field(gui, "tableEST"), "table");
		onEDT(() -> est.setRowSelectionInterval(2, 2));
		// Column 1 of the EST table holds the accession, which the report URL must end with.
		String acc = (String)est.getValueAt(2, 1);
		ClientViewer v = openPage("EST Info in TIGR TGI");
		assertTrue(url(v).endsWith("tgi/est_report.pl?species=human&EST=" + acc));
		waitPage(v, "TIGR Gene Indices");
		assertTrue(page(v).contains(acc));
	}

	@Test
	public void goRowsOpenTheirTermInAmiGOAndTheirProteinInExPASy() throws Exception
	{
		search("heart", "60");
		pressCluster(gui, "THC101");
		JTable go = field(field(gui, "tableGO"), "table");
		// selectRow selects the first row that holds this value in any of its columns.
		selectRow(go, "GOA_SPTR|P12883");
		String term = (String)go.getValueAt(go.getSelectedRow(), 1);
		ClientViewer v = openPage("Open GO-Function in AmiGO");
		assertTrue(url(v).endsWith("go.cgi?format=go_ff&query=" + term));
		waitPage(v, "AmiGO");
		assertTrue(page(v).contains(term));
		v = openPage("Open Protein in ExPASy");
		assertEquals("http://au.expasy.org/cgi-bin/niceprot.pl?P12883", url(v));
		waitPage(v, "ExPASy");
		selectRow(go, "GOA_human|P12883");
		// A GOA_human row naming the same protein gives the same ExPASy URL as the GOA_SPTR row.
		assertEquals("http://au.expasy.org/cgi-bin/niceprot.pl?P12883", url(openPage("Open Protein in ExPASy")));
	}

	@Test
	public void missingOrUnlinkedSelectionsOpenNoPage() throws Exception
	{
		search("brain", "50");
		menu(gui, "Cluster Info in NCBI UniGene");
		waitStatus(gui, "No cluster selected to browse in NCBI UniGene");
		pressCluster(gui, "THC104");
		menu(gui, "Cluster Info in NCBI UniGene");
		waitStatus(gui, "This cluster is not a Unigene gene");
		menu(gui, "EST Info in TIGR TGI");
		waitStatus(gui, "No EST selected to browse on TIGR TGI");
		pressCluster(gui, "THC108");
		selectRow(field(field(gui, "tableGO"), "table"), "UniProt|P21579");
		menu(gui, "Open Protein in ExPASy");
		waitStatus(gui, "Not linked in Swiss-Prot ExPASy");
		selectRow(field(field(gui, "tableEST"), "table"), "AA012371");
		onEDT(() -> ((AbstractButton)field(gui, "showESTInfo")).doClick());
		menu(gui, "EST Info in TIGR TGI");
		waitStatus(gui, "No EST selected to browse on TIGR TGI");
		// Two tabs remain, so none of the items above opened a page tab.
		assertEquals(2, ((JTabbedPane)field(gui, "tabbedPane")).getTabCount());
	}

	@Test
	public void aViewerLoadsTypedOrChosenUrlsButNotMalformedOnesAndItsButtonRemovesIt() throws Exception
	{
		search("brain", "50");
		pressCluster(gui, "THC102");
		ClientViewer v = openPage("Cluster Info in NCBI UniGene");
		waitPage(v, "NCBI UniGene");
		JComboBox box = v.getUrlSelector();
		// Posting the editor's action event makes the viewer load the typed URL; the URL is added
		// as item 1, after the opening URL at 0.
		type(box, "http://www.godatabase.org/typed?here=1");
		waitPage(v, "/typed");
		assertEquals(2, box.getItemCount());
		assertEquals("http://www.godatabase.org/typed?here=1", box.getItemAt(1));
		onEDT(() -> box.setSelectedIndex(0));
		waitPage(v, "/UniGene/clust.cgi");
		type(box, "htp:/nothing");
		type(box, "ftp://www.tigr.org/report");
		// The pause gives a load time to start, if one were going to; the box keeping 2 items and
		// the page keeping the UniGene path show that neither of the two URLs was accepted.
		sleep(500);
		assertEquals(2, box.getItemCount());
		assertTrue(page(v).contains("/UniGene/clust.cgi"));
		JTabbedPane tabs = field(gui, "tabbedPane");
		// two quick clicks remove the tab once, on the event thread
		boolean[] onEDT = new boolean[1];
		Throwable[] failed = new Throwable[1];
		tabs.addContainerListener(new ContainerAdapter()
		{
			public void componentRemoved(ContainerEvent e)
			{
				onEDT[0] = SwingUtilities.isEventDispatchThread();
			}
		});
		// The default handler records exceptions from any thread that has no handler of its own,
		// such as one thrown by the second click; the finally block resets it so later tests are
		// unaffected.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed[0] = e);
		try
		{
			// The viewer's first component holds its buttons; each button is clicked twice inside
			// one event-thread task.
			for (Component c : ((Container)v.getComponent(0)).getComponents())
				if (c instanceof AbstractButton)
					onEDT(() -> {
						((AbstractButton)c).doClick();
						((AbstractButton)c).doClick();
					});
			waitFor("tab removed", () -> tabs.indexOfComponent(v) < 0 && tabs.getTabCount() == 2);
			// The pause and the empty event-thread task let a late second removal, or an
			// exception, surface before the asserts.
			sleep(300);
			onEDT(() -> {});
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertNull(failed[0]);
		assertTrue(onEDT[0]);
	}

	@Test
	public void anUnreachableSiteShowsConnectionFailed() throws Exception
	{
		search("brain", "50");
		pressCluster(gui, "THC102");
		// freePort returns a port whose socket is already closed, so nothing listens there and the
		// connection fails.
		System.setProperty("http.proxyPort", String.valueOf(freePort()));
		menu(gui, "Cluster Info in NCBI UniGene");
		dialog("Connection failed !");
		assertTrue(answerDialog("OK").contains("Can't connect to http://www.ncbi.nlm.nih.gov/UniGene/clust.cgi?ORG=Hs&CID=2012"));
	}

	@Test
	public void aboutShowsNameVersionAndCreditsUntilClosed() throws Exception
	{
		gui = openGUI();
		menu(gui, "About");
		waitStatus(gui, "Created by Alex Martin");
		JDialog about = dialog(" About");
		// For a title such as "A :: B :: C", element 1 of the split, trimmed, gives "B".
		String name = gui.getTitle().split("::")[1].trim();
		String texts = texts(about.getContentPane());
		assertTrue(texts, texts.startsWith(name + " Client v1.0\nCreated by Alex Martin\nSample University"));
		waitStatus(gui, "Sample University");
		click(button(about, "Close"));
		waitFor("About closed", () -> !about.isShowing());
	}

	/**
	 * Waits for a shown dialog with that title.
	 */
	private static JDialog dialog(String title)
	{
		JDialog[] found = new JDialog[1];
		waitFor("dialog " + title, () -> {
			// Every showing window is checked on each poll; when several dialogs match, the last
			// one found is kept.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog)w).getTitle()))
					found[0] = (JDialog)w;
			return found[0] != null;
		});
		return found[0];
	}

	private static int freePort() throws Exception
	{
		// Port 0 makes the system pick a free port; the socket is closed so the script can bind
		// it, and getLocalPort still reports the number after close.
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	private void search(String tissue, String percent) throws Exception
	{
		// The search uses a fresh GUI and the first species, with one tissue criterion whose
		// percentage must exceed the value given.
		gui = openGUI();
		stepOne(gui, 0);
		addCriterion(gui, false, tissue, '>', percent);
		runSearch(gui);
	}

	private static int row(JTable t, String value)
	{
		for (int i = 0; i < t.getRowCount(); i++)
			for (int j = 0; j < t.getColumnCount(); j++)
				if (value.equals(t.getValueAt(i, j)))
					return i;
		// An AssertionError here fails the test and names the missing value.
		throw new AssertionError("no row " + value);
	}

	private static void selectRow(JTable t, String value) throws Exception
	{
		onEDT(() -> t.setRowSelectionInterval(row(t, value), row(t, value)));
	}

	/**
	 * Clicks the menu item and returns the viewer of the tab it opens, once its thread is done.
	 */
	private ClientViewer openPage(String item) throws Exception
	{
		JTabbedPane tabs = field(gui, "tabbedPane");
		int n = tabs.getTabCount();
		AbstractButton b = null;
		// The menus are searched in order until one holds the item.
		for (int i = 0; b == null; i++)
			b = button(gui.getJMenuBar().getMenu(i), item);
		// The item's first listener keeps its loading thread in a field named viewer; waiting
		// until that thread ends means the page load has finished.
		Object listener = b.getActionListeners()[0];
		menu(gui, item);
		// The new tab is expected at index n, the old tab count, and must be the selected one.
		waitFor("tab of " + item, () -> tabs.getTabCount() > n && tabs.getSelectedIndex() == n
			&& !((Thread)field(listener, "viewer")).isAlive());
		return (ClientViewer)tabs.getComponentAt(n);
	}

	private static String url(ClientViewer v)
	{
		// Item 0 of the URL selector is the URL the viewer was opened with.
		return (String)v.getUrlSelector().getItemAt(0);
	}

	private static String page(ClientViewer v)
	{
		JEditorPane p = field(v, "viewer");
		try
		{
			// The document holds the page as plain text; if reading it fails, the method returns
			// an empty string, which waitPage simply keeps polling on.
			return p.getDocument().getText(0, p.getDocument().getLength());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static void waitPage(ClientViewer v, String part)
	{
		waitFor("page with " + part, () -> page(v).contains(part));
	}

	private static void type(JComboBox box, String url) throws Exception
	{
		onEDT(() -> {
			JTextField editor = (JTextField)box.getEditor().getEditorComponent();
			editor.setText(url);
			editor.postActionEvent();
		});
	}
}
