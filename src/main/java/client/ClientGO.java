package client;

/**
 * A GO term of a cluster: its id, term, type and the reference of the protein it comes from.
 */
public class ClientGO
{
	private String GOCode;
	private String GOTerm;
	private String GOType;
	private String GOpep;

	public ClientGO(String GOCode, String GOTerm, String GOType, String GOpep)
	{
		this.GOCode = GOCode;
		this.GOTerm = GOTerm;
		this.GOType = GOType;
		this.GOpep = GOpep;
	}

	public String getGOCode()
	{
		return GOCode;
	}

	public String getGOTerm()
	{
		return GOTerm;
	}

	public String getGOType()
	{
		return GOType;
	}

	public String getGOpep()
	{
		return GOpep;
	}
}
