package client;

import java.awt.event.MouseListener;
import java.util.ArrayList;

/**
 * The table of the clusters found by a search. Column 2 is the TIGR id (THC<code> for Hs,
 * TC<code> for the other species), column 3 the UniGene cluster or "---", column 6 the total of
 * ESTs; the last columns give the matching ESTs of each criterion.
 */
public class ClientTableCluster extends ClientTable
{
	private ClientClusterSet clusterSet;
	// true while the shown result hasn't been saved
	private boolean savable = false;

	public ClientTableCluster(String title, ClientClusterSet clusterSet)
	{
		super(title);
		setClusterSet(clusterSet);
	}

	public void addListener(MouseListener listener)
	{
		table.addMouseListener(listener);
	}

	public ClientClusterSet getClusterSet()
	{
		return clusterSet;
	}

	/**
	 * A null set (the result of a stopped search) shows as an empty one.
	 */
	public void setClusterSet(ClientClusterSet clusterSet)
	{
		this.clusterSet = (clusterSet == null) ? new ClientClusterSet() : clusterSet;
		refresh();
	}

	public boolean getSavable()
	{
		return savable;
	}

	public void setSavable(boolean savable)
	{
		this.savable = savable;
	}

	protected ArrayList getList()
	{
		return clusterSet.getClusterList();
	}

	protected String[] getColumnNames()
	{
		ClientSearchParameterSet spSet = clusterSet.getSearchParameterSet();
		int nbParam = (spSet == null) ? 0 : spSet.getNbParameter();
		String[] names = new String[7 + nbParam];
		names[0] = "#";
		names[1] = "Matching EST";
		names[2] = "TIGR TGI";
		names[3] = "NCBI UniGene";
		names[4] = "GO-Functions";
		names[5] = "Previous release";
		names[6] = "Total EST";
		for (int i = 0; i < nbParam; i++)
			names[7 + i] = new StringBuffer(spSet.getSearchParameter(i).getType() ? "Stage " : "Tissue ")
				.append(spSet.getSearchParameter(i).getOperation()).append(" ").append(spSet.getSearchParameter(i).getValue()).append("%").toString();
		return names;
	}

	protected String getCellText(Object element, int column)
	{
		ClientCluster cluster = (ClientCluster)element;
		String specie = clusterSet.getSpecie();
		int[] vector = clusterSet.getVector(cluster.getClusterCode());
		switch (column)
		{
			case 1:
				return (vector == null) ? "---" : String.valueOf(vector[0]);
			case 2:
				return new StringBuffer("Hs".equals(specie) ? "THC" : "TC").append(cluster.getClusterCode()).toString();
			case 3:
				return (cluster.getUnigene() == 0) ? "---" : new StringBuffer(specie).append(".").append(cluster.getUnigene()).toString();
			case 4:
				return String.valueOf(cluster.getNbGo());
			case 5:
				return (cluster.getOldName() == null) ? "" : cluster.getOldName();
			case 6:
				return String.valueOf(cluster.getNbEst());
			default:
				return (vector == null || column - 6 >= vector.length) ? "---" : String.valueOf(vector[column - 6]);
		}
	}
}
