package client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Base of the result tables of the client: a titled panel holding a JTable that shows the
 * elements of a list, one row each, column 0 being the row number. Subclasses give the columns
 * and the text of each cell.
 */
public abstract class ClientTable extends JPanel
{
	protected JTable table;
	protected ClientTableModel model;
	private JScrollPane scrollPane;

	public ClientTable(String title)
	{
		model = new ClientTableModel();
		// the model is set by the first refresh, once the subclass holds its list
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		setBorder(BorderFactory.createTitledBorder(title));
		setLayout(new BorderLayout());
		scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The list of elements shown, one row each.
	 */
	protected abstract ArrayList getList();

	protected abstract String[] getColumnNames();

	/**
	 * The text of a column (from 1) for one element.
	 */
	protected abstract String getCellText(Object element, int column);

	/**
	 * Tells the table that its list has changed.
	 */
	protected void refresh()
	{
		if (table.getModel() != model)
			table.setModel(model);
		else
			model.fireTableStructureChanged();
	}

	public void addHeaderListener(MouseListener listener)
	{
		table.getTableHeader().addMouseListener(listener);
	}

	/**
	 * Sets the size of the table's area, below the title.
	 */
	public void setPanelSize(Dimension d)
	{
		scrollPane.setPreferredSize(d);
		revalidate();
	}

	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(row, column);
	}

	/**
	 * Merge sort of list between the indices from and to (both included) by the text of the
	 * column, numbers compared as numbers.
	 */
	public void fusionSort(ArrayList list, int from, int to, int column)
	{
		if (from >= to)
			return;
		int middle = (from + to) / 2;
		fusionSort(list, from, middle, column);
		fusionSort(list, middle + 1, to, column);
		ArrayList merged = new ArrayList(to - from + 1);
		int i = from, j = middle + 1;
		while (i <= middle && j <= to)
		{
			if (compareCells(getCellText(list.get(j), column), getCellText(list.get(i), column)) < 0)
				merged.add(list.get(j++));
			else
				merged.add(list.get(i++));
		}
		while (i <= middle)
			merged.add(list.get(i++));
		while (j <= to)
			merged.add(list.get(j++));
		for (int k = 0; k < merged.size(); k++)
			list.set(from + k, merged.get(k));
	}

	/**
	 * Compares two cells by their text before the trailing digits, then by the number those
	 * digits make: "THC9" comes before "THC10", "7" before "12".
	 */
	static int compareCells(String a, String b)
	{
		int ea = a.length(), eb = b.length();
		while (ea > 0 && Character.isDigit(a.charAt(ea - 1)))
			ea--;
		while (eb > 0 && Character.isDigit(b.charAt(eb - 1)))
			eb--;
		int c = a.substring(0, ea).compareTo(b.substring(0, eb));
		if (c != 0 || ea == a.length() || eb == b.length())
			return (c != 0) ? c : (a.length() - ea) - (b.length() - eb);
		return Long.valueOf(a.substring(ea)).compareTo(Long.valueOf(b.substring(eb)));
	}

	class ClientTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return getList().size();
		}

		public int getColumnCount()
		{
			return getColumnNames().length;
		}

		public String getColumnName(int column)
		{
			return getColumnNames()[column];
		}

		public Object getValueAt(int row, int column)
		{
			if (column == 0)
				return String.valueOf(row + 1);
			return getCellText(getList().get(row), column);
		}
	}
}
