package client;

import java.io.Serializable;

/**
 * A TIGR cluster found by a search: its code, its UniGene number (0 for none), its numbers of
 * ESTs and GO terms, and its name in the previous release when the search was an update.
 */
public class ClientCluster implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int clusterCode;
	private int unigene;
	private int nbEst;
	private int nbGo;
	private String oldName;

	public ClientCluster(int clusterCode, int unigene, int nbEst, int nbGo, String oldName)
	{
		this.clusterCode = clusterCode;
		this.unigene = unigene;
		this.nbEst = nbEst;
		this.nbGo = nbGo;
		this.oldName = oldName;
	}

	public int getClusterCode()
	{
		return clusterCode;
	}

	public int getUnigene()
	{
		return unigene;
	}

	public int getNbEst()
	{
		return nbEst;
	}

	public int getNbGo()
	{
		return nbGo;
	}

	public String getOldName()
	{
		return oldName;
	}
}
