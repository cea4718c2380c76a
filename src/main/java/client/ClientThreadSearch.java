package client;

/**
 * Runs a search on its own thread: the three steps of each criterion from the first one whose
 * restart point is 1 (the result tables of the unchanged criteria before it are reused), then
 * the cluster set of the result, or of the update when old cluster codes were given.
 */
public class ClientThreadSearch extends Thread
{
	private ClientSearchParameterSet spSet;
	private ClientRequestSearch request;
	private int[] restartPoints;
	private String clientId;
	private String oldClusterCodes = null;
	private ClientClusterSet clusterSet = null;
	private long searchTime = 0;

	public ClientThreadSearch(ClientParameters cp, ClientSearchParameterSet spSet, ClientRequestSearch request, int[] restartPoints, String clientId)
	{
		this.spSet = spSet;
		this.request = request;
		this.restartPoints = restartPoints;
		this.clientId = clientId;
	}

	/**
	 * Makes the search an update: the where clause on `old_code_clu` of the species' old codes
	 * table.
	 */
	public void setOldClusterCodes(String where)
	{
		oldClusterCodes = where;
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		String specie = spSet.getSpecieSearch();
		int nbParam = spSet.getNbParameter();
		// a search stopped on this shared connection may have left its tables locked
		request.unlockTables();
		int first = 0;
		while (first < nbParam && restartPoints[first] == 0)
			first++;
		for (int i = first; i < nbParam; i++)
		{
			ClientSearchParameter spe = spSet.getSearchParameter(i);
			request.searchStep1(spe, specie, clientId);
			request.searchStep2(spe, i + 1, specie, clientId);
			request.searchStep3(spe, i + 1, specie, clientId);
		}
		if (oldClusterCodes == null)
		{
			clusterSet = request.getSearchResultClusterSet(clientId, nbParam, spSet);
		}
		else
		{
			request.createUpdateCodeTable(oldClusterCodes, specie, clientId);
			clusterSet = request.getUpdateResultClusterSet(clientId, nbParam, spSet);
		}
		searchTime = (System.currentTimeMillis() - start) / 1000;
	}

	public ClientClusterSet getClusterSet()
	{
		return clusterSet;
	}

	/**
	 * The time of the search in seconds.
	 */
	public long getSearchTime()
	{
		return searchTime;
	}
}
