/*
 * Checks the search tab end to end on the test database through the ClientTestSupport helpers. A
 * search runs in the ClientThreadSearch held in the window's cts field, whose restartPoints array
 * gives the criterion from which the steps are redone; the rerun test reads it to check that an
 * unchanged first step keeps its result tables. Expected results come from the sample data, and
 * steps don't follow the order the criteria were added: the liver criterion (wage 23) runs before
 * brain (32).
 */
package client;

import static client.ClientTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The search: its two steps, its criteria and their checks, its results, its reruns, its abort
 * and the sort of the clusters found.
 */
public class ClientSearchTest
{
	private ClientGUI gui;

	@After
	public void tearDown() throws Exception
	{
		close(gui);
	}

	@Test
	public void stepOneFixesTheSpeciesAndShowsItsCodesAndReleases() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		// texts() gathers the text of the info panel, which must show the species' name, codes and
		// installed releases.
		String info = texts(field(field(gui, "cfs"), "info"));
		for (String s : new String[] {"Homo sapiens", "NCBI Code :  Hs", "Installed NCBI Release :  180", "TIGR Code :  HGI", "Installed TIGR Release :  15"})
			assertTrue(info, info.contains(s));
		assertEquals("Hs", ((ClientSearchParameterSet)field(gui, "csp")).getSpecieSearch());
	}

	@Test
	public void criteriaAreAddedRemovedAndFiltered() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		ArrayList list = field(field(gui, "cfs"), "panelList");
		ClientSearchPanel tissue = addCriterion(gui, false, "liver", '>', "50");
		ClientSearchPanel stage = addCriterion(gui, true, "adult", '>', "50");
		assertEquals(Arrays.asList(tissue, stage), list);
		assertEquals("liver", tissue.getDataBox().getSelectedItem());
		assertEquals("adult", stage.getDataBox().getSelectedItem());
		// Removing a criterion drops its panel from panelList and hides it.
		onEDT(() -> stage.getRemoveButton().doClick());
		assertEquals(Arrays.asList(tissue), list);
		assertFalse(stage.isVisible());
		onEDT(() -> {
			((JTextField)field(tissue, "patternField")).setText("l");
			tissue.getFilterButton().doClick();
		});
		waitFor("filter", () -> tissue.getDataBox().getItemCount() == 2);
		assertEquals(new HashSet(Arrays.asList("liver", "lung")),
			new HashSet(Arrays.asList(tissue.getDataBox().getItemAt(0), tissue.getDataBox().getItemAt(1))));
		onEDT(() -> tissue.getDataBox().setSelectedItem("lung"));
		assertEquals(5, tissue.getDataBoxSelectedCode());
	}

	@Test
	public void searchListsTheClustersWithTheirCountsForOneSameAndDifferentTypes() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		ClientSearchPanel brain = addCriterion(gui, false, "brain", '>', "50");
		runSearch(gui);
		assertTrue(status().contains(" 3 clusters found"));
		assertEquals(0, ((JTabbedPane)field(gui, "tabbedPane")).getSelectedIndex());
		// Columns are read whole one after another: ids, UniGene ids with --- where a cluster has
		// none, then counts; with one criterion column 1 equals column 7.
		assertEquals("THC102 THC104 THC108|Hs.2012 --- Hs.2012|8 6 12|6 5 10|6 5 10", columns(2, 3, 6, 7, 1));
		// setValue only edits the field; the next runSearch picks up the new value.
		setValue(brain, "20");
		ClientSearchPanel liver = addCriterion(gui, false, "liver", '>', "10");
		runSearch(gui);
		// liver (wage 23) is searched before brain (32); matching ESTs are their sum
		assertEquals("THC103 THC104 THC108|5 1 2|5 5 10|10 6 12", columns(2, 7, 8, 1));
		onEDT(() -> liver.getRemoveButton().doClick());
		setValue(brain, "30");
		addCriterion(gui, true, "adult", '>', "70");
		runSearch(gui);
		// matching ESTs: those of a brain or an adult library
		assertEquals("THC102 THC103 THC108|6 5 10|8 8 9|8 10 12", columns(2, 7, 8, 1));
	}

	@Test
	public void aSearchMatchingNothingOrWithoutParametersSaysSo() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		ClientSearchPanel kidney = addCriterion(gui, false, "kidney", '>', "90");
		runSearch(gui);
		assertTrue(status().contains("No Result found"));
		assertEquals("", clusterIds(gui));
		Object search = field(gui, "cts");
		onEDT(() -> kidney.getRemoveButton().doClick());
		// oko starts the search; with no criterion it refuses, and cts keeps the earlier search
		// thread.
		onEDT(() -> ((AbstractButton)field(field(gui, "cfs"), "oko")).doClick());
		assertTrue(status().contains("Your search is empty of parameters"));
		assertSame(search, field(gui, "cts"));
	}

	@Test
	public void invalidParametersAreMarkedOnTheirRowAndStopTheSearch() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		String pct = "integer from 0 to 100", max = "pass the maximum";
		// Each call replaces the criteria; < 0, > 100 and = 0 are refused like a non-number or
		// 101, although 0 and 100 lie in the range.
		rejected(pct, "T brain > abc");
		rejected(pct, "T brain < 101");
		rejected(pct, "T brain < 0");
		rejected(pct, "T brain > 100");
		rejected(pct, "T brain = 0");
		// Two criteria of one type, 60 then 40, are refused on the second row only, for tissues
		// and stages alike; the first row's label stays blank.
		rejected(" ", "T brain > 60", max, "T liver > 40");
		rejected(" ", "D adult > 30", max, "D fetus = 70");
		// The same tissue chosen twice is marked on the first row.
		rejected("chosen twice", "T brain < 10", " ", "T brain < 20");
		// "=" alone may reach 100 while no ">" of its type came before
		rejected();
		addCriterion(gui, false, "brain", '=', "60");
		addCriterion(gui, false, "liver", '=', "40");
		runSearch(gui);
	}

	@Test
	public void rerunAfterChangingTheLastCriterionRedoesOnlyItsStep() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		ClientSearchPanel brain = addCriterion(gui, false, "brain", '>', "20");
		ClientSearchPanel liver = addCriterion(gui, false, "liver", '>', "10");
		runSearch(gui);
		assertEquals("THC103 THC104 THC108", clusterIds(gui));
		// liver (wage 23) is the first step, brain (32) the last
		setValue(liver, "20");
		runSearch(gui);
		// Liver is step 0, so changing it makes both entries 1 and every step is redone.
		assertArrayEquals(new int[] {1, 1}, restartPoints());
		assertEquals("THC103", clusterIds(gui));
		setValue(brain, "10");
		runSearch(gui);
		// Changing brain, the last step, leaves liver's entry at 0, so its tables are reused and
		// only step 1 is redone.
		assertArrayEquals(new int[] {0, 1}, restartPoints());
		assertEquals("THC103 THC105", clusterIds(gui));
	}

	@Test
	public void abortAsksStopsTheSearchAndANewSearchWorks() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		addCriterion(gui, false, "brain", '>', "50");
		menu(gui, "Abort Current Search");
		waitStatus(gui, "No running search to abort");
		JTabbedPane tabs = field(gui, "tabbedPane");
		Connection other = connect();
		// Another connection write-locks Hs_est so the search blocks and is still running when the
		// abort comes; closing that connection in finally releases the lock.
		other.createStatement().execute("LOCK TABLES Hs_est WRITE");
		// Threads alive before the click let the search's own threads be found by difference;
		// unnamed threads get names starting with Thread-.
		Set<Thread> before = Thread.getAllStackTraces().keySet(), search;
		try
		{
			onEDT(() -> ((AbstractButton)field(field(gui, "cfs"), "oko")).doClick());
			// the search and the thread waiting for it
			search = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).collect(Collectors.toSet());
			// While a search runs, the parameters tab at index 1 is disabled.
			assertFalse(tabs.isEnabledAt(1));
			for (Component c : ((Container)field(gui, "toolBar")).getComponents())
				if (c instanceof AbstractButton && "Abort Current Search".equals(((AbstractButton)c).getToolTipText()))
					click((AbstractButton)c);
			assertTrue(answerDialog("Yes").contains("Do you want to abort your current search ?"));
			waitFor("parameters tab", () -> tabs.isEnabledAt(1));
		}
		finally
		{
			other.close();
		}
		waitFor("aborted search's end", () -> search.stream().noneMatch(Thread::isAlive));
		// The aborted thread's cluster set stays null, the value it has before run assigns it.
		assertNull(((ClientThreadSearch)field(gui, "cts")).getClusterSet());
		// the table emptied by the search is left empty
		sortBy(gui, "tableCluster", 6);
		assertTrue(status(), status().contains("No data to sort"));
		runSearch(gui);
		assertEquals("THC102 THC104 THC108", clusterIds(gui));
		// The new search redoes its only criterion.
		assertArrayEquals(new int[] {1}, restartPoints());
	}

	@Test
	public void selectAnotherSpecieGoesBackToStepOne() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		Object cfs = field(gui, "cfs");
		addCriterion(gui, false, "brain", '>', "50");
		// cancelo goes back to step one: sp shows, op hides and the criteria are cleared.
		onEDT(() -> ((AbstractButton)field(cfs, "cancelo")).doClick());
		waitFor("step 1", () -> ((Component)field(cfs, "sp")).isShowing());
		assertFalse(((Component)field(cfs, "op")).isShowing());
		assertEquals(0, ((ArrayList)field(cfs, "panelList")).size());
		// The HTissueWage object before the change; the wait ends once step one for Mm has
		// replaced it, so the criterion below uses Mm's data.
		Object wages = field(gui, "HTissueWage");
		stepOne(gui, 1);
		waitFor("Mm wages", () -> field(gui, "HTissueWage") != wages);
		addCriterion(gui, false, "brain", '>', "50");
		runSearch(gui);
		assertEquals("TC201 TC204", clusterIds(gui));
	}

	@Test
	public void doubleClickOnAHeaderSortsTheClustersByThatColumn() throws Exception
	{
		gui = openGUI();
		stepOne(gui, 0);
		sortBy(gui, "tableCluster", 6);
		// Before any search the cluster table is empty, and sorting says so.
		assertTrue(status().contains("No data to sort"));
		addCriterion(gui, false, "brain", '>', "20");
		runSearch(gui);
		assertEquals("THC102 THC103 THC104 THC106 THC108", clusterIds(gui));
		sortBy(gui, "tableCluster", 6);
		// Column 6 is sorted ascending, THC104 with 6 first; sorting by column 2 brings the id
		// order back.
		assertEquals("THC104 THC102 THC103 THC106 THC108|6 8 10 10 12", columns(2, 6));
		sortBy(gui, "tableCluster", 2);
		assertEquals("THC102 THC103 THC104 THC106 THC108", clusterIds(gui));
	}

	/**
	 * Replaces the criteria with these rows ("T" tissue or "D" stage, name, operation, value),
	 * each after the text expected on its error line, and checks Run Search refuses them.
	 */
	private void rejected(String... expectedAndRows) throws Exception
	{
		Object cfs = field(gui, "cfs");
		// The list is copied because each remove click changes panelList while it is walked.
		for (Object p : new ArrayList((ArrayList)field(cfs, "panelList")))
			onEDT(() -> ((ClientSearchPanel)p).getRemoveButton().doClick());
		if (expectedAndRows.length == 0)
			return;
		// Arguments come in pairs, expected text then row, so there are half as many panels.
		ClientSearchPanel[] panels = new ClientSearchPanel[expectedAndRows.length / 2];
		for (int i = 0; i < panels.length; i++)
		{
			String[] row = expectedAndRows[2 * i + 1].split(" ");
			panels[i] = addCriterion(gui, row[0].equals("D"), row[1], row[2].charAt(0), row[3]);
		}
		// The status is cleared so the check reads the message of this click.
		gui.statusBar.setStatusInfo(" ");
		onEDT(() -> ((AbstractButton)field(cfs, "oko")).doClick());
		assertTrue(status(), status().contains("Please correct marked invalid parameter(s)"));
		// A refused search creates no search thread.
		assertNull(field(gui, "cts"));
		for (int i = 0; i < panels.length; i++)
		{
			String label = ((JLabel)field(panels[i], "errorLabel")).getText(), expected = expectedAndRows[2 * i];
			// A blank expected text means the row must carry no mark; otherwise its label must
			// contain the text.
			assertTrue(expectedAndRows[2 * i + 1] + ": " + label, expected.equals(" ") ? label.equals(" ") : label.contains(expected));
		}
	}

	private void setValue(ClientSearchPanel panel, String value) throws Exception
	{
		onEDT(() -> ((JTextField)field(panel, "valueField")).setText(value));
	}

	private String status()
	{
		return ((JLabel)field(gui.statusBar, "statusInfo")).getText();
	}

	private int[] restartPoints()
	{
		return field(field(gui, "cts"), "restartPoints");
	}

	/**
	 * The cells of these columns of the cluster table, a column's rows separated by spaces.
	 */
	private String columns(int... columns)
	{
		ClientTableCluster table = field(gui, "tableCluster");
		StringBuffer sb = new StringBuffer();
		// Each column is written over all clusters before the next: rows separated by spaces,
		// columns by |, e.g. "a b|c d" for two columns over two clusters.
		for (int c = 0; c < columns.length; c++)
			for (int i = 0; i < table.getClusterSet().getNbCluster(); i++)
				sb.append(i > 0 ? " " : c > 0 ? "|" : "").append(table.getValueAt(i, columns[c]));
		return sb.toString();
	}
}
