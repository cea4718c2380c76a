package client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Reads the GO terms of one cluster.
 */
public class ClientRequestGO extends ClientRequest
{
	public ClientRequestGO(Connection con, ClientParameters cparams)
	{
		super(con, cparams);
	}

	/**
	 * The GO terms of the cluster, in the order of their ids; empty on an error.
	 */
	public ClientGOSet getGOSet(String specie, int clusterCode)
	{
		ClientGOSet set = new ClientGOSet(0);
		try
		{
			PreparedStatement pstmt = con.prepareStatement(new StringBuffer()
				.append("SELECT `go_id`, `go_term`, `go_type`, `go_pep` FROM `").append(specie.replace("`", "``")).append("_go` ")
				.append(" WHERE `code_clu_go` = ? ORDER BY `go_id`;").toString());
			stmt = pstmt;
			pstmt.setInt(1, clusterCode);
			results = pstmt.executeQuery();
			while (results.next())
				set.addGOFunction(new ClientGO(results.getString(1), results.getString(2), results.getString(3), results.getString(4)));
			pstmt.close();
		}
		catch (SQLException e)
		{
			PrintSQLError(e);
		}
		return set;
	}
}
