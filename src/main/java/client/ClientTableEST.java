package client;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table of the ESTs of the selected cluster: accession, then the names of the library's
 * title, tissue and development stage, looked up by code in the maps the search tab fills.
 */
public class ClientTableEST extends ClientTable
{
	// code -> name maps of the selected species
	public HashMap HTitle = new HashMap();
	public HashMap HTissue = new HashMap();
	public HashMap HDevStage = new HashMap();

	private ClientESTSet ESTSet;

	public ClientTableEST(String title, ClientESTSet ESTSet)
	{
		super(title);
		setESTSet(ESTSet);
	}

	public ClientESTSet getESTSet()
	{
		return ESTSet;
	}

	public void setESTSet(ClientESTSet ESTSet)
	{
		this.ESTSet = ESTSet;
		refresh();
	}

	protected ArrayList getList()
	{
		return ESTSet.getESTList();
	}

	protected String[] getColumnNames()
	{
		return new String[] {"#", "EST", "Library", "Tissue", "Development stage"};
	}

	/**
	 * The name of a code in a map, or the code itself when the map doesn't hold it.
	 */
	private static String getName(HashMap names, int code)
	{
		Object name = (names == null) ? null : names.get(String.valueOf(code));
		return (name == null) ? String.valueOf(code) : name.toString();
	}

	protected String getCellText(Object element, int column)
	{
		ClientEST est = (ClientEST)element;
		switch (column)
		{
			case 1:
				return est.getESTCode();
			case 2:
				return getName(HTitle, est.getLibrary());
			case 3:
				return getName(HTissue, est.getTissue());
			default:
				return getName(HDevStage, est.getDevStage());
		}
	}
}
