package client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The clusters found by a search, with its parameters and the map of cluster code to EST counts
 * (index 0 the matching ESTs, then one count per criterion). Saved whole in .clu files.
 */
public class ClientClusterSet implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ArrayList clusterList = new ArrayList();
	private ClientSearchParameterSet searchParameterSet;
	private HashMap vectorMap = new HashMap();

	public ClientClusterSet()
	{
		this(null);
	}

	public ClientClusterSet(ClientSearchParameterSet searchParameterSet)
	{
		this.searchParameterSet = searchParameterSet;
	}

	public void addCluster(ClientCluster cluster)
	{
		clusterList.add(cluster);
	}

	public int getNbCluster()
	{
		return clusterList.size();
	}

	public ClientCluster getCluster(int i)
	{
		return (ClientCluster)clusterList.get(i);
	}

	public ArrayList getClusterList()
	{
		return clusterList;
	}

	public void setVectorMap(HashMap vectorMap)
	{
		this.vectorMap = vectorMap;
	}

	/**
	 * The EST counts of a cluster, or null when the search gave none.
	 */
	public int[] getVector(int clusterCode)
	{
		return (vectorMap == null) ? null : (int[])vectorMap.get(String.valueOf(clusterCode));
	}

	public String getSpecie()
	{
		return (searchParameterSet == null) ? null : searchParameterSet.getSpecieSearch();
	}

	public ClientSearchParameterSet getSearchParameterSet()
	{
		return searchParameterSet;
	}

	/**
	 * Writes the whole set to the file.
	 */
	public static void saveClusterSet(ClientClusterSet set, String path)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(set);
			out.close();
		}
		catch (Exception e)
		{
			System.out.println("** Can't save the search in " + path + " : " + e.getMessage());
		}
	}

	/**
	 * Reads a set from the file, or returns null when the file can't be read.
	 */
	public static ClientClusterSet getClusterSet(String path)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try
			{
				return (ClientClusterSet)in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
