/*
 * Drives a real ClientGUI through the ClientTestSupport helpers and checks the detail tables
 * against the database. Each test opens a window with search(), which keeps it in gui so tearDown
 * closes it. rows() reads what a table shows, while ests() and gos() build the same tab- and
 * newline-separated text with SQL GROUP_CONCAT, so the two compare as plain strings.
 */
package client;

import static client.ClientTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * The details of the selected cluster: its ESTs and GO terms, their tables shown or hidden, and
 * their sorting.
 */
public class ClientDetailsTest
{
	private ClientGUI gui;

	@After
	public void tearDown() throws Exception
	{
		close(gui);
	}

	@Test
	public void clickingAClusterShowsItsESTsAndGOTerms() throws Exception
	{
		search(0);
		pressCluster(gui, "THC108");
		// Columns 1 to 4 of the EST table are compared with accession, library title, tissue and
		// stage, in the order ests() selects them.
		assertEquals(ests("Hs", 108), rows("tableEST", 1, 2, 3, 4));
		assertEquals(gos("Hs", 108), rows("tableGO", 1, 4));
		// The first window is closed here because search() replaces gui, and tearDown closes only
		// the last one.
		close(gui);
		search(1);
		pressCluster(gui, "TC201");
		assertEquals(ests("Mm", 201), rows("tableEST", 1, 2, 3, 4));
		assertEquals(gos("Mm", 201), rows("tableGO", 1, 4));
	}

	@Test
	public void clearingAShowBoxHidesItsTableAndCheckingItFetchesAgain() throws Exception
	{
		search(0);
		pressCluster(gui, "THC108");
		ClientTable est = field(gui, "tableEST"), go = field(gui, "tableGO");
		Component center = field(gui, "panelCenter");
		// Height of the cluster table's scroll pane with both detail tables shown; each table that
		// is hidden lets it grow, which the asserts below check.
		int three = clusterHeight();
		box("showESTInfo");
		// Unchecking the box empties the table, so rows() gives the empty string, and removes the
		// table from its parent.
		assertEquals("", rows("tableEST", 1));
		assertNull(est.getParent());
		int two = clusterHeight();
		assertTrue(two > three);
		box("showGOInfo");
		assertEquals("", rows("tableGO", 1));
		assertNull(go.getParent());
		assertTrue(clusterHeight() > two);
		box("showESTInfo");
		// Rechecking fetches again in the background, so the test polls until the table is back in
		// panelCenter and the height is back to its value with two tables.
		waitFor("EST table back", () -> est.getParent() == center && clusterHeight() == two);
		assertEquals(ests("Hs", 108), rows("tableEST", 1, 2, 3, 4));
		box("showGOInfo");
		waitFor("GO table back", () -> go.getParent() == center && clusterHeight() == three);
		assertEquals(gos("Hs", 108), rows("tableGO", 1, 4));
	}

	@Test
	public void doubleClickingAHeaderSortsItsTableUnlessItIsEmpty() throws Exception
	{
		search(0);
		pressCluster(gui, "THC108");
		// Column 2 before sorting; the sort must turn it into the order Collections.sort gives and
		// keep all 12 rows.
		String before = rows("tableEST", 2);
		sortBy(gui, "tableEST", 2);
		waitStatus(gui, "ESTSet data sorted !");
		List<String> sorted = new ArrayList<>(List.of(before.split("\n")));
		Collections.sort(sorted);
		assertNotEquals(before, rows("tableEST", 2));
		assertEquals(String.join("\n", sorted), rows("tableEST", 2));
		assertEquals(12, ((JTable)field(field(gui, "tableEST"), "table")).getRowCount());
		sortBy(gui, "tableGO", 4);
		waitStatus(gui, "GOSet data sorted !");
		// Sorted by column 4, GOA_SPTR comes before UniProt, the reverse of the go_id order that
		// gos() uses.
		assertEquals("GO:0007268\tGOA_SPTR|P21579\nGO:0005886\tUniProt|P21579", rows("tableGO", 1, 4));
		// THC104 has no GO rows, so sorting its GO table only reports that there is nothing to
		// sort.
		pressCluster(gui, "THC104");
		sortBy(gui, "tableGO", 2);
		waitStatus(gui, "No data to sort");
	}

	/**
	 * A new window that has searched the species at that index for brain > 50.
	 */
	private void search(int species) throws Exception
	{
		gui = openGUI();
		stepOne(gui, species);
		addCriterion(gui, false, "brain", '>', "50");
		runSearch(gui);
	}

	private void box(String name) throws Exception
	{
		// Clicks through onEDT, as Swing components are to be changed on the event dispatch
		// thread.
		onEDT(() -> ((AbstractButton)field(gui, name)).doClick());
	}

	private int clusterHeight()
	{
		return ((JScrollPane)field(field(gui, "tableCluster"), "scrollPane")).getPreferredSize().height;
	}

	/**
	 * The cells of those columns of a detail table, tab-separated, one line a row.
	 */
	private String rows(String table, int... columns)
	{
		ClientTable t = field(gui, table);
		StringBuffer sb = new StringBuffer();
		// Rows are counted on the inner JTable while cells are read through
		// ClientTable.getValueAt; the first column of each row after the first is preceded by a
		// newline, later columns by a tab, e.g. columns 1 and 4 over two rows give "a\tb\nc\td".
		for (int i = 0; i < ((JTable)field(t, "table")).getRowCount(); i++)
			for (int c = 0; c < columns.length; c++)
				sb.append(i > 0 && c == 0 ? "\n" : c > 0 ? "\t" : "").append(t.getValueAt(i, columns[c]));
		return sb.toString();
	}

	/**
	 * The ESTs of a cluster in the database with their library's names, as rows() gives them.
	 */
	private static String ests(String sp, int code) throws Exception
	{
		// CHAR(9) is a tab, so each EST becomes one tab-separated line; the four joins replace the
		// library codes by the title, tissue and stage names the table shows.
		return query("SELECT GROUP_CONCAT(CONCAT_WS(CHAR(9), est_accession, title_cc, tissue_cc, dev_stage_cc) ORDER BY est_accession SEPARATOR '\\n') FROM "
			+ sp + "_est JOIN " + sp + "_lib ON code_lib_in = code_lib JOIN " + sp + "_cc_title ON lib_title = code_title_cc JOIN "
			+ sp + "_cc_tissue ON tissue = code_tissue_cc JOIN " + sp + "_cc_dev_stage ON devstage = code_dev_stage_cc WHERE code_clu = ?", code);
	}

	private static String gos(String sp, int code) throws Exception
	{
		return query("SELECT GROUP_CONCAT(CONCAT_WS(CHAR(9), go_id, go_pep) ORDER BY go_id SEPARATOR '\\n') FROM " + sp + "_go WHERE code_clu_go = ?", code);
	}
}
