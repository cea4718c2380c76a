/*
 * Checks saving, loading, updating and exporting on real windows and the test database, with files
 * written in the working directory. Each test keeps its current window in gui for tearDown;
 * reopen() replaces it with a new ClientGUI on a new connection, which is how a test reads back
 * what an earlier window saved. An export runs on the thread held in its listener's exporter
 * field, and idle() waits for it to end before the same button is pressed again. quitSaving() sets
 * an exit trap and removes the security manager when done.
 */
package client;

import static client.ClientTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/**
 * The files of the client: saved searches, their loading and update, the save on quitting and
 * the exports.
 */
public class ClientFilesTest
{
	private ClientGUI gui;

	@After
	public void tearDown() throws Exception
	{
		close(gui);
	}

	@Test
	public void saveWritesACluFileOrSaysThereIsNothingToSave() throws Exception
	{
		gui = openGUI();
		// With no search yet, Save only reports that there is nothing to save.
		menu(gui, "Save Cluster Search");
		waitStatus(gui, "Nothing to save at this time");
		search(0, "50");
		File f = file("saved");
		save(gui, f);
		// The .clu extension is appended to the chosen name, so the bare path stays absent, and
		// dir keeps the full path written.
		assertFalse(f.exists());
		ClientClusterSet saved = ClientClusterSet.getClusterSet(f + ".clu");
		assertEquals("THC102 THC104 THC108", clusterIds(saved));
		assertEquals(f + ".clu", field(gui, "dir"));
	}

	@Test
	public void loadRebuildsTheCriteriaAndShowsTheSavedClusters() throws Exception
	{
		search(0, "30");
		addCriterion(gui, true, "adult", '>', "40");
		runSearch(gui);
		File f = file("criteria");
		save(gui, f);
		// A new window must rebuild both criteria from the file alone: a tissue (false) and then a
		// stage (true).
		reopen();
		load(gui, f + ".clu");
		waitStatus(gui, "Previous search was loaded successfully !");
		assertEquals("THC102 THC103 THC108", clusterIds(gui));
		// Loading selects tab 0, the tab a finished search shows, not the parameters tab at index
		// 1.
		assertEquals(0, ((JTabbedPane)field(gui, "tabbedPane")).getSelectedIndex());
		StringBuffer criteria = new StringBuffer();
		for (Object o : (ArrayList)field(field(gui, "cfs"), "panelList"))
		{
			ClientSearchPanel p = (ClientSearchPanel)o;
			// Each criterion is written as type, item, operation and value with no separator, e.g.
			// falsebrain>30.
			criteria.append(p.getTypeSearch()).append(p.getDataBox().getSelectedItem()).append(p.getOperation()).append(p.getValue()).append(' ');
		}
		assertEquals("falsebrain>30 trueadult>40 ", criteria.toString());
		File broken = file("broken.clu");
		// A file that isn't a saved search must end in a status message.
		Files.write(broken.toPath(), "not a search".getBytes());
		load(gui, broken.getPath());
		waitStatus(gui, "Can't load this previous search");
		// Setting ins_tigr of Hs to -1 is what the next load reports as an uninstalled species;
		// the window is reopened so it reads the species again.
		update("UPDATE available_species SET ins_tigr = ? WHERE code_specie = ?", -1, "Hs");
		reopen();
		load(gui, f + ".clu");
		waitStatus(gui, "This specie was uninstalled");
	}

	@Test
	public void loadAfterANewTIGRReleaseUpdatesTheClustersToTheirNewCodes() throws Exception
	{
		search(0, "50");
		File hs = file("hs");
		save(gui, hs);
		close(gui);
		search(1, "50");
		File mm = file("mm");
		save(gui, mm);
		// Raising tigr_release of every species makes both saved files older than the installed
		// release, so loading them goes through the update.
		update("UPDATE available_species SET tigr_release = tigr_release + ?", 1);
		// in the new release cluster 102 takes a code above 65535
		update("UPDATE Hs_est SET code_clu = ? WHERE code_clu = ?", 70102, 102);
		update("UPDATE Hs_clu_nb SET code_clu_list = ? WHERE code_clu_list = ?", 70102, 102);
		// Hs_old maps old code 102 to 70102; the loaded result shows the new code, with the old
		// one in column 5.
		update("UPDATE Hs_old SET new_code_clu = ? WHERE old_code_clu = ?", 70102, 102);
		reopen();
		load(gui, hs + ".clu");
		waitStatus(gui, "data update done");
		assertEquals("THC70102", clusterIds(gui));
		assertEquals("(OLD: THC102)", cluster(0, 5));
		// The status is cleared so the next wait sees the message of the Mm load, not the one
		// already shown.
		gui.statusBar.setStatusInfo(" ");
		load(gui, mm + ".clu");
		waitStatus(gui, "data update done");
		assertEquals("TC201", clusterIds(gui));
		// Mm codes are unchanged, so the old code shown is the same as the new one.
		assertEquals("(OLD: TC201)", cluster(0, 5));
	}

	@Test
	public void quitOffersToSaveTheResultInTheLastFileOrANewOne() throws Exception
	{
		search(0, "50");
		File f = file("quit");
		// Quitting with Yes writes the result to the chosen file before the exit.
		quitSaving(f);
		assertEquals("THC102 THC104 THC108", clusterIds(ClientClusterSet.getClusterSet(f + ".clu")));
		close(gui);
		search(1, "50");
		File g = file("last");
		save(gui, g);
		// The file saved last is deleted and a search is run again; quitting without choosing a
		// file must write it back to g, the last file used.
		new File(g + ".clu").delete();
		runSearch(gui);
		quitSaving(null);
		assertEquals("TC201 TC204", clusterIds(ClientClusterSet.getClusterSet(g + ".clu")));
	}

	@Test
	public void exportClusterWritesItsESTsAndGOTermsInTXTAndCSV() throws Exception
	{
		search(1, "50");
		// Menu 1 holds the export items; the button is kept so idle() can wait on its exporter
		// thread.
		AbstractButton txt = button(gui.getJMenuBar().getMenu(1), "Export cluster in *.txt");
		menu(gui, "Export cluster in *.txt");
		waitStatus(gui, "No cluster selected to export");
		// Waits for the first export's thread to end before the menu item is used again.
		idle(txt);
		pressCluster(gui, "TC201");
		String ests = query("SELECT GROUP_CONCAT(CONCAT_WS(CHAR(9), est_accession, title_cc, tissue_cc, dev_stage_cc) ORDER BY est_accession SEPARATOR '\\n') "
			+ "FROM Mm_est JOIN Mm_lib ON code_lib_in = code_lib JOIN Mm_cc_title ON lib_title = code_title_cc JOIN Mm_cc_tissue ON tissue = code_tissue_cc "
			+ "JOIN Mm_cc_dev_stage ON devstage = code_dev_stage_cc WHERE code_clu = ?", 201);
		String gos = query("SELECT GROUP_CONCAT(CONCAT_WS(CHAR(9), go_id, go_term, go_type, go_pep) ORDER BY go_id SEPARATOR '\\n') FROM Mm_go WHERE code_clu_go = ?", 201);
		menu(gui, "Export cluster in *.txt");
		waitStatus(gui, "Informations about TC201 saved in TC201.txt !");
		// The TXT export doubles each tab between fields, leaves one blank line after the header
		// and two between the EST and GO parts, and ends with a newline.
		assertEquals("TIGR Cluster: TC201\nNCBI Unigene: Mm.1130\n\n" + ests.replace("\t", "\t\t") + "\n\n\n" + gos.replace("\t", "\t\t") + "\n",
			new String(Files.readAllBytes(new File("TC201.txt").toPath())));
		menu(gui, "Export cluster in *.csv");
		waitStatus(gui, "Informations about TC201 saved in TC201.csv !");
		// csv() drops empty records, so blank lines are ignored; the two header fields form one
		// record.
		assertEquals("TIGR Cluster: TC201\tNCBI Unigene: Mm.1130\n" + ests + "\n" + gos, csv(new File("TC201.csv")));
	}

	@Test
	public void exportAssociationWritesOneLinePerUniGeneClusterOrSaysItFailed() throws Exception
	{
		gui = openGUI();
		Object cfs = field(gui, "cfs");
		AbstractButton txt = field(cfs, "exportAssocTXT");
		File out = new File("Hs-assoc.txt");
		out.delete();
		// A directory with the export's name makes the write fail, so the error message is
		// checked; deleting it lets the next export succeed.
		out.mkdir();
		click(txt);
		waitStatus(gui, " ERROR : in exporting NCBI Unigene/TIGR TGI in Hs-assoc.txt !");
		out.delete();
		idle(txt);
		click(txt);
		waitStatus(gui, "NCBI Unigene/TIGR TGI association written in Hs-assoc.txt");
		// The leading newline lets contains() match any line, the first one too, by the newline
		// before it.
		String lines = "\n" + new String(Files.readAllBytes(out.toPath()));
		// One line per distinct UniGene id above 0 plus the heading; split gives an extra empty
		// element for the added leading newline, hence the -1.
		String count = query("SELECT COUNT(DISTINCT unigene) + 1 FROM Hs_clu_nb WHERE unigene > ?", 0);
		assertEquals(count, String.valueOf(lines.split("\n").length - 1));
		assertTrue(lines, lines.startsWith("\nAssociation for Hs") && lines.contains("\nHs.2012\tTHC102\tTHC108\n") && lines.contains("\nHs.75\tTHC101\n"));
		click(field(cfs, "exportAssocCSV"));
		waitStatus(gui, "NCBI Unigene/TIGR TGI association written in Hs-assoc.csv");
		// Newlines at both ends let contains() match the first and the last record alike.
		lines = "\n" + csv(new File("Hs-assoc.csv")) + "\n";
		assertEquals(count, String.valueOf(lines.split("\n").length - 1));
		assertTrue(lines, lines.contains("\nHs.2012\tTHC102\tTHC108\n") && lines.contains("\nHs.75\tTHC101\n"));
	}

	private void search(int species, String value) throws Exception
	{
		gui = openGUI();
		stepOne(gui, species);
		addCriterion(gui, false, "brain", '>', value);
		runSearch(gui);
	}

	/**
	 * A new window on the database as it is, as when the client starts again.
	 */
	private void reopen() throws Exception
	{
		close(gui);
		gui = new ClientGUI(connect(), new ClientParameters());
		gui.setVisible(true);
	}


	private String cluster(int row, int column)
	{
		return (String)((ClientTableCluster)field(gui, "tableCluster")).getValueAt(row, column);
	}

	/**
	 * Waits for the thread of the first listener of that button to end.
	 */
	private static void idle(AbstractButton b)
	{
		Thread t = field(b.getActionListeners()[0], "exporter");
		waitFor("export end", () -> !t.isAlive());
	}

	/**
	 * Quits, answers Yes to saving, chooses the file when one is given, and waits for the exit.
	 */
	private void quitSaving(File chosen) throws Exception
	{
		// exit[0] stays -1 until the trapped exit stores its status; removing the security manager
		// in finally keeps the trap from outliving this call.
		int[] exit = trapExit();
		try
		{
			menu(gui, "Quit");
			// Quit asks for confirmation first; the save question comes next because the window
			// holds a result not yet saved.
			answerDialog("Quit");
			assertTrue(answerDialog("Yes").contains("Do you want to save your search ?"));
			if (chosen != null)
				chooseFile(chosen);
			waitFor("exit", () -> exit[0] == 0);
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	/**
	 * The records of a CSV file that aren't empty, their fields tab-separated, one line each.
	 */
	private static String csv(File f) throws Exception
	{
		// Inside quotes a doubled quote gives one quote and commas or newlines are kept; outside
		// them a comma ends a field, \r is dropped and \n ends the record, e.g. a,"b""c" then \r\n
		// gives a\tb"c.
		String s = new String(Files.readAllBytes(f.toPath()));
		List<String> records = new ArrayList<>();
		List<String> record = new ArrayList<>();
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quoted && c == '"' && i + 1 < s.length() && s.charAt(i + 1) == '"')
				field.append(s.charAt(++i));
			else if (c == '"')
				quoted = !quoted;
			else if (quoted || (c != ',' && c != '\r' && c != '\n'))
				field.append(c);
			else if (c != '\r')
			{
				record.add(field.toString());
				field.setLength(0);
				if (c == '\n')
				{
					// A record made of one empty field is a blank line and is skipped.
					if (record.size() > 1 || record.get(0).length() > 0)
						records.add(String.join("\t", record));
					record = new ArrayList<>();
				}
			}
		}
		return String.join("\n", records);
	}
}
