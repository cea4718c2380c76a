/*
 * Keeps ESTs in arrival order in one list that getEST, getNbEST and getESTList all read.
 */
package client;

import java.util.ArrayList;

/**
 * The ESTs of a cluster.
 */
public class ClientESTSet
{
	private ArrayList ESTList;

	/**
	 * size only reserves room; the set starts empty.
	 */
	public ClientESTSet(int size)
	{
		ESTList = new ArrayList(size);
	}

	public void addEST(ClientEST est)
	{
		ESTList.add(est);
	}

	public int getNbEST()
	{
		return ESTList.size();
	}

	public ClientEST getEST(int i)
	{
		return (ClientEST)ESTList.get(i);
	}

	public ArrayList getESTList()
	{
		return ESTList;
	}
}
