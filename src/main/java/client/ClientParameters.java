package client;

import java.util.HashMap;

/**
 * The parameters of the client: the debug flag read from the settings, the species installed in
 * the database (rows of `available_species`) and the species values of the TIGR report pages.
 */
public class ClientParameters
{
	// print the SQL and connection errors on the console
	public boolean PRINT_DEBUG_INFO = false;

	// one row per installed species, in the columns order of `available_species`
	public String[][] INSTALLED_SPECIES = null;

	// species code -> species value of the TIGR report pages
	public HashMap TC_REPORT_MAP = new HashMap();

	public ClientParameters()
	{
		TC_REPORT_MAP.put("Hs", "human");
		TC_REPORT_MAP.put("Mm", "mouse");
		TC_REPORT_MAP.put("Rn", "rat");
	}

	/**
	 * Returns the row of the installed species with this code, or null when it isn't installed.
	 */
	private String[] getSpecieRow(String code)
	{
		if (INSTALLED_SPECIES == null)
			return null;
		for (int i = 0; i < INSTALLED_SPECIES.length; i++)
		{
			if (INSTALLED_SPECIES[i][0].equals(code))
				return INSTALLED_SPECIES[i];
		}
		return null;
	}

	public boolean isInstalled(String code)
	{
		return getSpecieRow(code) != null;
	}

	/**
	 * The installed NCBI release (column 1), or -1 when the species isn't installed.
	 */
	public int getNCBIVersion(String code)
	{
		String[] row = getSpecieRow(code);
		return (row == null) ? -1 : Integer.parseInt(row[1]);
	}

	/**
	 * The installed TIGR release (column 4), or -1 when the species isn't installed.
	 */
	public int getTIGRVersion(String code)
	{
		String[] row = getSpecieRow(code);
		return (row == null) ? -1 : Integer.parseInt(row[4]);
	}
}
