package client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Reads the ESTs of one cluster with the title, tissue and development stage codes of their
 * libraries.
 */
public class ClientRequestEST extends ClientRequest
{
	public ClientRequestEST(Connection con, ClientParameters cparams)
	{
		super(con, cparams);
	}

	/**
	 * The ESTs of the cluster, in the order of their accessions; empty on an error.
	 */
	public ClientESTSet getESTSet(String specie, int clusterCode)
	{
		ClientESTSet set = new ClientESTSet(0);
		String sp = specie.replace("`", "``");
		try
		{
			PreparedStatement pstmt = con.prepareStatement(new StringBuffer()
				.append("SELECT `est_accession`, `lib_title`, `tissue`, `devstage` FROM `").append(sp).append("_est`, `").append(sp).append("_lib` ")
				.append(" WHERE `code_lib_in` = `code_lib` AND `code_clu` = ? ORDER BY `est_accession`;").toString());
			stmt = pstmt;
			pstmt.setInt(1, clusterCode);
			results = pstmt.executeQuery();
			while (results.next())
				set.addEST(new ClientEST(results.getString(1), results.getInt(2), results.getInt(3), results.getInt(4)));
			pstmt.close();
		}
		catch (SQLException e)
		{
			PrintSQLError(e);
		}
		return set;
	}
}
