package client;

/**
 * Fetches the GO terms of a cluster on its own thread.
 */
public class ClientThreadRetrieveGO extends Thread
{
	private String specie;
	private int clusterCode;
	private ClientRequestGO request;
	private ClientGOSet GOSet = new ClientGOSet(0);

	public ClientThreadRetrieveGO(String specie, int clusterCode, ClientRequestGO request)
	{
		this.specie = specie;
		this.clusterCode = clusterCode;
		this.request = request;
	}

	public void run()
	{
		GOSet = request.getGOSet(specie, clusterCode);
	}

	public ClientGOSet getGOSet()
	{
		return GOSet;
	}
}
