/*
 * Checks the window at start, the species step and quitting, and starts ClientMain in a child JVM
 * for two cases. A child gets a new working directory whose settings file points at the test
 * database named by DB. One child has an empty hosts file, so its local address lookup fails, and
 * the test waits until the loopback address shows in client_ip; the other has a wrong password and
 * must print the driver's refusal and exit with 1. The quit test checks that after confirmation
 * the connection is closed and the client's IP row and tables are gone.
 */
package client;

import static client.ClientTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Scanner;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/**
 * The start of the client, its species step and its end.
 */
public class ClientStartTest
{
	private ClientGUI gui;

	@After
	public void tearDown() throws Exception
	{
		close(gui);
	}

	@Test
	public void startShowsInstalledSpeciesInfoStatusAndRegistersIP() throws Exception
	{
		gui = openGUI();
		JTabbedPane tabs = field(gui, "tabbedPane");
		assertEquals(" Search Parameters ", tabs.getTitleAt(tabs.getSelectedIndex()));
		Object cfs = field(gui, "cfs");
		JComboBox box = field(cfs, "specieBox");
		// The sample database installs two species, listed in this order.
		assertEquals(2, box.getItemCount());
		assertEquals("Homo sapiens", box.getItemAt(0));
		assertEquals("Mus musculus", box.getItemAt(1));
		assertTrue(((JTextArea)field(cfs, "specieInfo")).getText().startsWith("Homo sapiens sample data"));
		String ip = gui.statusBar.getIP();
		String system = texts(gui.statusBar);
		// The status bar shows a time as hh : mm : ss, then JDK v, running on … by …, and the IP;
		// dots in the IP are escaped for the regex.
		assertTrue(system, system.matches("(?s).*\\d\\d : \\d\\d : \\d\\d.*JDK v.*running on .* by .*Your IP : " + ip.replace(".", "\\.") + ".*"));
		// The IP is stored with dots replaced by underscores, the same form that ends the client's
		// table names.
		assertEquals(ip.replace('.', '_'), query("SELECT `ip` FROM `client_ip`"));
	}

	@Test
	public void aFailedLocalAddressLookupStartsWithTheLoopbackAddress() throws Exception
	{
		loadDatabase();
		File dir = settingsDir("port=3306\npassword=\n");
		File hosts = new File(dir, "hosts");
		// An empty hosts file given through jdk.net.hosts.file makes name lookups fail in the
		// child JVM.
		hosts.createNewFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=" + hosts.getAbsolutePath(),
			"-cp", System.getProperty("java.class.path"), "client.ClientMain").directory(dir).redirectErrorStream(true).start();
		try
		{
			// query throws while the database or the row isn't there yet, which counts as not yet.
			waitFor("registered IP", () -> {
				try
				{
					return "127_0_0_1".equals(query("SELECT `ip` FROM `client_ip`"));
				}
				catch (Exception e)
				{
					return false;
				}
			});
		}
		finally
		{
			// The child is left running by the test, so it is destroyed.
			p.destroy();
		}
	}

	@Test
	public void choosingAnotherSpeciesShowsItsInfo() throws Exception
	{
		gui = openGUI();
		Object cfs = field(gui, "cfs");
		onEDT(() -> ((JComboBox)field(cfs, "specieBox")).setSelectedIndex(1));
		JTextArea info = field(cfs, "specieInfo");
		waitFor("Mm info", () -> info.getText().startsWith("Mus musculus sample data"));
	}

	@Test
	public void quitAsksThenDropsTheClientTablesClosesAndExits() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		addCriterion(gui, false, "brain", '>', "50");
		runSearch(gui);
		((ClientTableCluster)field(gui, "tableCluster")).setSavable(false);
		String id = gui.statusBar.getIP().replace('.', '_');
		Connection con = field(gui, "con");
		int[] exit = trapExit();
		try
		{
			menu(gui, "Quit");
			assertTrue(answerDialog("Cancel").contains("Do you really want to exit ?"));
			// Cancel must leave the program running: after a short wait no exit status has been
			// stored and the connection is still open.
			sleep(300);
			assertEquals(-1, exit[0]);
			assertFalse(con.isClosed());
			menu(gui, "Quit");
			answerDialog("Quit");
			waitFor("exit", () -> exit[0] == 0);
		}
		finally
		{
			System.setSecurityManager(null);
		}
		assertTrue(con.isClosed());
		// Quitting removes this client's IP row, and SHOW TABLES finds no client_ table ending
		// with its id.
		assertEquals("0", query("SELECT COUNT(*) FROM `client_ip`"));
		assertNull(query("SHOW TABLES LIKE ?", "client_%" + id));
	}

	@Test
	public void aFailedConnectionEndsWithTheDriversReason() throws Exception
	{
		loadDatabase();
		assertTrue(start("password=wrong\nport=3306\n").contains("Access denied"));
	}

	/**
	 * Starts the client in its own process with these settings; checks it exits with 1 and
	 * returns what it printed.
	 */
	private String start(String settings) throws Exception
	{
		File dir = settingsDir(settings);
		// Headless, so the child opens no window; errors are merged into the output stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
			"-cp", System.getProperty("java.class.path"), "client.ClientMain").directory(dir).redirectErrorStream(true).start();
		// The \A delimiter makes next() read the whole output until the child ends.
		String output = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertEquals(output, 1, p.waitFor());
		return output;
	}

	/**
	 * A new working directory whose settings file holds the test database and these settings.
	 */
	private static File settingsDir(String settings) throws Exception
	{
		// nanoTime gives each call its own directory.
		File dir = new File("start-" + System.nanoTime());
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, ClientMain.SETTINGS_FILE));
		out.write("server=127.0.0.1\nname=" + DB + "\nlogin=root\n" + settings);
		out.close();
		return dir;
	}
}
