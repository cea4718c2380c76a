/*
 * Runs request.getESTSet for one species and cluster code on a separate thread; getESTSet returns
 * an empty set of size 0 until run has stored the result, so callers should join first.
 */
package client;

/**
 * Fetches the ESTs of a cluster on its own thread.
 */
public class ClientThreadRetrieveEST extends Thread
{
	private String specie;
	private int clusterCode;
	private ClientRequestEST request;
	private ClientESTSet ESTSet = new ClientESTSet(0);

	public ClientThreadRetrieveEST(String specie, int clusterCode, ClientRequestEST request)
	{
		this.specie = specie;
		this.clusterCode = clusterCode;
		this.request = request;
	}

	public void run()
	{
		ESTSet = request.getESTSet(specie, clusterCode);
	}

	public ClientESTSet getESTSet()
	{
		return ESTSet;
	}
}
