package client;

/**
 * An EST of a cluster: its accession and the title, tissue and development stage codes of its
 * library.
 */
public class ClientEST
{
	private String ESTCode;
	private int library;
	private int tissue;
	private int devStage;

	public ClientEST(String ESTCode, int library, int tissue, int devStage)
	{
		this.ESTCode = ESTCode;
		this.library = library;
		this.tissue = tissue;
		this.devStage = devStage;
	}

	public String getESTCode()
	{
		return ESTCode;
	}

	public int getLibrary()
	{
		return library;
	}

	public int getTissue()
	{
		return tissue;
	}

	public int getDevStage()
	{
		return devStage;
	}
}
