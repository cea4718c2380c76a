package client;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The criteria of a search on one species, kept in the order of their wages (the smallest
 * first, equal wages in the order they were added), with the NCBI and TIGR releases the search
 * was made on.
 */
public class ClientSearchParameterSet implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String specieSearch;
	private ArrayList parameters = new ArrayList();
	private int ncbiVersion = -1;
	private int tigrVersion = -1;

	public ClientSearchParameterSet(String specie)
	{
		specieSearch = specie;
	}

	public void addNewSearchParameter(ClientSearchParameter parameter)
	{
		int i = 0;
		while (i < parameters.size() && ((ClientSearchParameter)parameters.get(i)).getWage() <= parameter.getWage())
			i++;
		parameters.add(i, parameter);
	}

	public int getNbParameter()
	{
		return parameters.size();
	}

	/**
	 * Returns null for an index past the end.
	 */
	public ClientSearchParameter getSearchParameter(int i)
	{
		if (i < 0 || i >= parameters.size())
			return null;
		return (ClientSearchParameter)parameters.get(i);
	}

	public String getSpecieSearch()
	{
		return specieSearch;
	}

	public int getNCBIVersion()
	{
		return ncbiVersion;
	}

	public void setNCBIVersion(int version)
	{
		ncbiVersion = version;
	}

	public int getTIGRVersion()
	{
		return tigrVersion;
	}

	public void setTIGRVersion(int version)
	{
		tigrVersion = version;
	}
}
