package client;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the requests of the client: holds the connection, the statement of the last selection
 * and its results, and runs selections, updates and table locks.
 */
public class ClientRequest
{
	protected Connection con;
	protected Statement stmt;
	protected ResultSet results;
	protected ClientParameters cparams;

	public ClientRequest(Connection con, ClientParameters cparams)
	{
		this.con = con;
		this.cparams = cparams;
	}

	/**
	 * Runs a selection and keeps its rows in results.
	 */
	public void doRequestSEL(String sql)
	{
		try
		{
			stmt = con.createStatement();
			results = stmt.executeQuery(sql);
		}
		catch (SQLException e)
		{
			PrintSQLError(e);
		}
	}

	/**
	 * Runs an update on a statement of its own, so the results being read stay open.
	 */
	public void doRequestDML(String sql)
	{
		Statement dml = null;
		try
		{
			dml = con.createStatement();
			dml.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			PrintSQLError(e);
		}
		finally
		{
			try
			{
				if (dml != null)
					dml.close();
			}
			catch (SQLException e)
			{
				PrintSQLError(e);
			}
		}
	}

	public void lockTable(String name)
	{
		lockTables(new String[][] { {name, "WRITE"} });
	}

	/**
	 * Locks the tables given as {name, "READ" or "WRITE"} rows.
	 */
	public void lockTables(String[][] tables)
	{
		StringBuffer sql = new StringBuffer("LOCK TABLES ");
		for (int i = 0; i < tables.length; i++)
		{
			if (i > 0)
				sql.append(", ");
			sql.append("`").append(tables[i][0].replace("`", "``")).append("` ").append(tables[i][1]);
		}
		doRequestDML(sql.append(";").toString());
	}

	public void unlockTables()
	{
		doRequestDML("UNLOCK TABLES;");
	}

	public void PrintSQLError(SQLException e)
	{
		if (cparams != null && cparams.PRINT_DEBUG_INFO)
		{
			System.out.println("** SQL Exception :");
			System.out.println("*  Message: " + e.getMessage());
			System.out.println("*  SQLState: " + e.getSQLState());
			System.out.println("*  ErrorCode: " + e.getErrorCode());
		}
	}
}
