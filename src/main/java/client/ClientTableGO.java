/*
 * Shows a ClientGOSet through the ClientTable base: setGOSet stores the set and calls refresh,
 * after which the model asks getList for rows and getCellText for each cell from column 1.
 */
package client;

import java.util.ArrayList;

/**
 * The table of the GO terms of the selected cluster: id, term, type and protein reference.
 */
public class ClientTableGO extends ClientTable
{
	private ClientGOSet GOSet;

	public ClientTableGO(String title, ClientGOSet GOSet)
	{
		super(title);
		setGOSet(GOSet);
	}

	public ClientGOSet getGOSet()
	{
		return GOSet;
	}

	public void setGOSet(ClientGOSet GOSet)
	{
		this.GOSet = GOSet;
		refresh();
	}

	protected ArrayList getList()
	{
		return GOSet.getGOList();
	}

	protected String[] getColumnNames()
	{
		return new String[] {"#", "GO id", "GO term", "Type", "Protein"};
	}

	protected String getCellText(Object element, int column)
	{
		ClientGO go = (ClientGO)element;
		switch (column)
		{
			case 1:
				return go.getGOCode();
			case 2:
				return go.getGOTerm();
			case 3:
				return go.getGOType();
			// Column 4, and any column past it, gives the protein reference.
			default:
				return go.getGOpep();
		}
	}
}
