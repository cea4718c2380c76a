package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Test helpers: a test database loaded from sql/client.sql, the main window opened on it, and
 * ways to reach its parts, click its dialogs and wait for its threads.
 */
class ClientTestSupport
{
	static final File PROJECT = new File(System.getProperty("client.project", "."));
	static final String DB = System.getProperty("client.test.db", "est_client_test");

	static Properties settings()
	{
		Properties p = new Properties();
		p.setProperty("server", "127.0.0.1");
		p.setProperty("port", "3306");
		p.setProperty("name", DB);
		p.setProperty("login", "root");
		p.setProperty("password", "");
		return p;
	}

	/**
	 * Creates the test database anew from the sample data, without its own database lines.
	 */
	static void loadDatabase() throws Exception
	{
		String sql = new String(Files.readAllBytes(new File(PROJECT, "sql/client.sql").toPath()), "UTF-8")
			.replaceAll("(?m)^(CREATE DATABASE|USE) .*$", "");
		Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?allowMultiQueries=true&useSSL=false", "root", "");
		Statement st = root.createStatement();
		st.execute("DROP DATABASE IF EXISTS `" + DB + "`");
		st.execute("CREATE DATABASE `" + DB + "`");
		st.execute("USE `" + DB + "`");
		st.execute(sql);
		root.close();
	}

	static Connection connect() throws Exception
	{
		return ClientMain.connect(settings());
	}

	/**
	 * One value of the test database; the values fill the query's parameters.
	 */
	static String query(String sql, Object... values) throws Exception
	{
		Connection con = connect();
		try
		{
			ResultSet rs = prepare(con, sql, values).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			con.close();
		}
	}

	static void update(String sql, Object... values) throws Exception
	{
		Connection con = connect();
		prepare(con, sql, values).executeUpdate();
		con.close();
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... values) throws Exception
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	/**
	 * The main window as the start builds it, on a freshly loaded database.
	 */
	static ClientGUI openGUI() throws Exception
	{
		loadDatabase();
		Connection con = connect();
		ClientGUI gui = new ClientGUI(con, new ClientParameters());
		gui.setVisible(true);
		return gui;
	}

	/**
	 * Closes the windows, and the connection of the main window so it leaves no lock behind.
	 */
	static void close(ClientGUI gui) throws Exception
	{
		for (Window w : Window.getWindows())
			w.dispose();
		if (gui != null)
			((Connection)field(gui, "con")).close();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name)
	{
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("no field " + name);
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			sleep(20);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	static void onEDT(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Waits for the status bar to show a text holding part.
	 */
	static void waitStatus(ClientGUI gui, String part)
	{
		JLabel label = field(gui.statusBar, "statusInfo");
		waitFor("status '" + part + "'", () -> label.getText().contains(part));
	}

	/**
	 * The first button under root whose trimmed text is text.
	 */
	static AbstractButton button(Container root, String text)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText().trim()))
				return (AbstractButton)c;
			if (c instanceof Container)
			{
				AbstractButton b = button((Container)c, text);
				if (b != null)
					return b;
			}
		}
		if (root instanceof javax.swing.JMenu)
			for (Component c : ((javax.swing.JMenu)root).getMenuComponents())
				if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText().trim()))
					return (AbstractButton)c;
		return null;
	}

	static void click(AbstractButton b) throws Exception
	{
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/**
	 * Clicks a menu item of the main window.
	 */
	static void menu(ClientGUI gui, String text) throws Exception
	{
		for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++)
		{
			AbstractButton b = button(gui.getJMenuBar().getMenu(i), text);
			if (b != null)
			{
				click(b);
				return;
			}
		}
		fail("no menu item " + text);
	}

	/**
	 * Makes System.exit record its status and throw instead of ending the tests; the caller sets
	 * the security manager back to null when done.
	 */
	static int[] trapExit()
	{
		int[] exit = {-1};
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(java.security.Permission p)
			{
			}

			public void checkExit(int status)
			{
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		return exit;
	}

	/**
	 * Waits for a thread to wait in a shown modal dialog, then for the events of its showing: an
	 * answer given before is lost, or leaves the thread waiting.
	 */
	static void modal() throws Exception
	{
		waitFor("modal dialog", () -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing())
			&& Thread.getAllStackTraces().values().stream().anyMatch(s -> java.util.Arrays.toString(s).contains("WaitDispatchSupport.enter")));
		onEDT(() -> {});
	}

	/**
	 * Waits for a dialog with a button of that text and clicks it; returns the dialog's texts.
	 */
	static String answerDialog(String text) throws Exception
	{
		modal();
		AbstractButton[] found = new AbstractButton[1];
		JDialog[] dialog = new JDialog[1];
		waitFor("dialog with " + text, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (found[0] = button((JDialog)w, text)) != null)
				{
					dialog[0] = (JDialog)w;
					return true;
				}
			return false;
		});
		String texts = texts(dialog[0].getContentPane());
		click(found[0]);
		waitFor("dialog closed", () -> !dialog[0].isShowing());
		return texts;
	}

	/**
	 * The texts of the labels under root.
	 */
	static String texts(Container root)
	{
		StringBuffer sb = new StringBuffer();
		for (Component c : root.getComponents())
		{
			if (c instanceof JLabel)
				sb.append(((JLabel)c).getText()).append('\n');
			if (c instanceof Container)
				sb.append(texts((Container)c));
		}
		return sb.toString();
	}

	/**
	 * Waits for a file chooser and approves the file.
	 */
	static void chooseFile(File file) throws Exception
	{
		modal();
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor("file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getContentPane().getComponentCount() > 0
					&& ((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser)
				{
					chooser[0] = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
					return true;
				}
			return false;
		});
		onEDT(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
	}

	/**
	 * A new file name in the working directory, made absolute.
	 */
	static File file(String name)
	{
		return new File(System.nanoTime() + "-" + name).getAbsoluteFile();
	}

	/**
	 * Saves the search shown through the File menu in f.clu.
	 */
	static void save(ClientGUI gui, File f) throws Exception
	{
		menu(gui, "Save Cluster Search");
		chooseFile(f);
		waitStatus(gui, " Your search was saved in " + f + ".clu");
	}

	/**
	 * Chooses that file to load through the File menu.
	 */
	static void load(ClientGUI gui, String path) throws Exception
	{
		menu(gui, "Load Cluster Search");
		chooseFile(new File(path));
	}

	/**
	 * Step 1: chooses the species at that index of the box and clicks OK, then waits for step 2.
	 */
	static void stepOne(ClientGUI gui, int species) throws Exception
	{
		Object cfs = field(gui, "cfs");
		onEDT(() -> ((javax.swing.JComboBox)field(cfs, "specieBox")).setSelectedIndex(species));
		click(field(cfs, "oks"));
		waitFor("step 2", () -> field(cfs, "op") != null && ((Component)field(cfs, "op")).isShowing()
			&& field(gui, "csp") != null && ((java.util.HashMap)field(gui, "HDevStageWage")).size() > 0);
	}

	/**
	 * Adds a tissue (stage false) or development-stage criterion and fills it.
	 */
	static ClientSearchPanel addCriterion(ClientGUI gui, boolean stage, String name, char op, String value) throws Exception
	{
		Object cfs = field(gui, "cfs");
		java.util.ArrayList list = field(cfs, "panelList");
		int before = list.size();
		onEDT(() -> ((AbstractButton)field(cfs, stage ? "addD" : "addT")).doClick());
		ClientSearchPanel panel = (ClientSearchPanel)list.get(before);
		onEDT(() -> {
			panel.getDataBox().setSelectedItem(name);
			((javax.swing.JComboBox)field(panel, "operationBox")).setSelectedItem(Character.valueOf(op));
			((javax.swing.JTextField)field(panel, "valueField")).setText(value);
		});
		return panel;
	}

	/**
	 * Clicks Run Search and waits for its end: the status, then the parameters tab that the
	 * result thread enables last, after marking the result savable; returns the clusters shown.
	 */
	static ClientClusterSet runSearch(ClientGUI gui) throws Exception
	{
		onEDT(() -> ((AbstractButton)field(field(gui, "cfs"), "oko")).doClick());
		waitStatus(gui, "Search Done");
		waitFor("parameters tab", () -> ((javax.swing.JTabbedPane)field(gui, "tabbedPane")).isEnabledAt(1));
		return ((ClientTableCluster)field(gui, "tableCluster")).getClusterSet();
	}

	/**
	 * The TIGR ids (column 2) of the cluster table, in its order.
	 */
	static String clusterIds(ClientGUI gui)
	{
		return clusterIds(((ClientTableCluster)field(gui, "tableCluster")).getClusterSet());
	}

	/**
	 * The TIGR ids of a cluster set, as a cluster table shows them.
	 */
	static String clusterIds(ClientClusterSet set)
	{
		ClientTableCluster table = new ClientTableCluster("", set);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < set.getNbCluster(); i++)
			sb.append(i > 0 ? " " : "").append(table.getValueAt(i, 2));
		return sb.toString();
	}

	/**
	 * Presses the mouse on the row of the cluster with that TIGR id and waits for its ESTs and GO
	 * terms.
	 */
	static void pressCluster(ClientGUI gui, String id) throws Exception
	{
		ClientTableCluster clusters = field(gui, "tableCluster");
		JTable table = field(clusters, "table");
		int found = 0;
		while (!id.equals(clusters.getValueAt(found, 2)))
			found++;
		int row = found;
		onEDT(() -> {
			gui.statusBar.setStatusInfo(" ");
			Rectangle r = table.getCellRect(row, 2, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		waitStatus(gui, "Informations about selected cluster collected !");
		for (Object l : table.getMouseListeners())
			if (l instanceof ClientGUI.ListenerClickCluster)
				waitFor("details", () -> !((Thread)field(l, "updater")).isAlive());
		assertEquals(id, clusters.getValueAt(clusters.getSelectedRow(), 2));
	}

	/**
	 * Double-clicks the header of that column of a table of the main window and waits for its
	 * sort.
	 */
	static void sortBy(ClientGUI gui, String table, int column) throws Exception
	{
		JTableHeader header = ((JTable)field(field(gui, table), "table")).getTableHeader();
		onEDT(() -> {
			Rectangle r = header.getHeaderRect(column);
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
		});
		for (Object l : header.getMouseListeners())
			if (l.getClass().getSimpleName().startsWith("ListenerSort"))
				waitFor("sort", () -> !((Thread)field(l, "sorter")).isAlive());
	}
}
