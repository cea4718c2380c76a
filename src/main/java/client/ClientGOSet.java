/*
 * Keeps GO terms in arrival order in one list that getGOFunction, getNbGOFunctions and getGOList
 * all read.
 */
package client;

import java.util.ArrayList;

/**
 * The GO terms of a cluster.
 */
public class ClientGOSet
{
	private ArrayList GOList;

	/**
	 * size only reserves room; the set starts empty.
	 */
	public ClientGOSet(int size)
	{
		GOList = new ArrayList(size);
	}

	public void addGOFunction(ClientGO go)
	{
		GOList.add(go);
	}

	public int getNbGOFunctions()
	{
		return GOList.size();
	}

	public ClientGO getGOFunction(int i)
	{
		return (ClientGO)GOList.get(i);
	}

	public ArrayList getGOList()
	{
		return GOList;
	}
}
