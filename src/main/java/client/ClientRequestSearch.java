package client;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Object containing a set of Request to the Client Database and giving methods to getting results of the requests.
 */
public class ClientRequestSearch extends ClientRequest
{
	/**
	 * Create a ClientRequest with the connection and the parameter o the client
	 *
	 * @param conn the connection
	 * @param param the parameters of the client
	 */
	public ClientRequestSearch(Connection conn, ClientParameters param)
	{
		super(conn, param);
	}
	
	
	/**
	 * Escape a value so it can be put between single quotes in a request
	 *
	 * @param value the value to escape
	 * @return the escaped text of the value
	 */
	private static String escapeSql(Object value)
	{
		String text = String.valueOf(value);
		return text.replace("\\", "\\\\").replace("'", "''");
	}
	
	
	/**
 	 * Select the code_lib of the libraries corresponding to the Search parameter and store them in the temporary table of the client
 	 *
 	 * @param spe Search parameter
 	 * @param specie the specie of the search
 	 * @param clientId the id of the client
 	 */
 	public void searchStep1(ClientSearchParameter spe, String specie, String clientId)
 	{
 		String sqlRequest = null;
 		if (!spe.getType())
 		{
			sqlRequest = new StringBuffer().append("SELECT `code_lib` FROM `").append(specie).append("_lib` ")
 										   .append(" WHERE (`tissue` = '").append(escapeSql(spe.getHValue())).append("');").toString();
 		}
 		else
 		{
			sqlRequest = new StringBuffer().append("SELECT `code_lib` FROM `").append(specie).append("_lib` ")
 										   .append(" WHERE (`devstage` = '").append(escapeSql(spe.getHValue())).append("');").toString();
 		}
 		doRequestSEL(sqlRequest);
 		createSearchStep1TemporaryTable(clientId);
 	}
	
 	
 	/**
 	 * Create the Step1 temporary table with the result of the search of step 1
 	 *
	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 */
 	private void createSearchStep1TemporaryTable(String clientId)
 	{
 		try
 		{
			String sqlRequest = null;
 			// Create the temporary table which will contains the results.
 			doRequestDML(new StringBuffer().append("DROP TABLE IF EXISTS `client_tmp_").append(clientId).append("`;").toString());
 			sqlRequest = new StringBuffer().append("CREATE TABLE `client_tmp_").append(clientId).append("` ( ")
						  				   .append(" `tmp_code_lib` MEDIUMINT NOT NULL, ")
						  				   .append(" PRIMARY KEY (`tmp_code_lib`));").toString();
 			doRequestDML(sqlRequest);
 			
 			// Main request to create the results
 			lockTable(new StringBuffer().append("client_tmp_").append(clientId).toString());
 			int codeLib = -1;
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
 				codeLib = results.getInt(1);
				sqlRequest = new StringBuffer().append("INSERT INTO `client_tmp_").append(clientId).append("` (`tmp_code_lib`) ")
											   .append(" VALUES ('").append(codeLib).append("');").toString();
 				doRequestDML(sqlRequest);
 				moreResult = results.next();
 			}
 			unlockTables();
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 			unlockTables();
 		}
 	}
 	
 	
 	
 	/**
 	 * Count the matching EST per cluster for the step 2 of the search and store them in a temporary table
 	 *
 	 * @param spe the Search parameter we want to do the search
 	 * @param nbParam the number of parameters in the search
 	 * @param specie the specie of the search
 	 * @param clientId the id of the client
 	 */
 	public void searchStep2(ClientSearchParameter spe, int nbParam, String specie, String clientId)
 	{
 		int previousParam = nbParam-1;
 		if (nbParam == 1)
 		{
 			lockTables(new String[][] { {new StringBuffer().append("client_tmp_").append(clientId).toString(),"WRITE"},
 									    {new StringBuffer().append(specie).append("_est").toString(),"READ"},
 									    {new StringBuffer().append(specie).append("_clu_nb").toString(),"READ"} });
 			doRequestSEL(new StringBuffer().append("SELECT `code_clu`, COUNT(*), `").append(specie).append("_clu_nb`.`nb_est` ")
 										   .append(" FROM `client_tmp_").append(clientId).append("`, ")
 										   .append(" `").append(specie).append("_est`, `").append(specie).append("_clu_nb` ")
 										   .append(" WHERE (`code_lib_in` = `tmp_code_lib` ")
 										   .append("  AND `code_clu` = `code_clu_list`) ")
 										   .append(" GROUP BY `code_clu`;").toString());
 		}
 		else
 		{
 			lockTables(new String[][] { {new StringBuffer().append("client_tmp_").append(clientId).toString(),"WRITE"},
 									    {new StringBuffer().append("client_result").append(previousParam).append("_").append(clientId).toString(),"READ"},
 									    {new StringBuffer().append(specie).append("_est").toString(),"READ"},
 									    {new StringBuffer().append(specie).append("_clu_nb").toString(),"READ"} });
			doRequestSEL(new StringBuffer().append("SELECT `cluster`, COUNT(*), `").append(specie).append("_clu_nb`.`nb_est` ")
 										   .append(" FROM `client_tmp_").append(clientId).append("`, `").append(specie).append("_est`, ")
 										   .append(" `").append(specie).append("_clu_nb`, `client_result").append(previousParam).append("_").append(clientId).append("` ")
 										   .append(" WHERE (`code_lib_in` = `tmp_code_lib` ")
 										   .append("  AND `code_clu` = `cluster` AND `code_clu` = `code_clu_list`) ")
 										   .append(" GROUP BY `cluster`;").toString());
 		}
 		unlockTables();
 		createSearchStep2TemporaryTable(clientId, nbParam);
 	}
 	
 	
 	/**
 	 * Create the Step2 temporary table witH the result of the search of step 2.
 	 *
	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 * @param nbParam the order of the parameter present in this search
 	 */
 	private void createSearchStep2TemporaryTable(String clientId, int nbParam)
 	{
 		try
 		{
 			int codeClu = -1, nbEstMatch = -1, nbEstTotal = -1;
 			String sqlRequest = null;
 			
 			// Create the temporary table which will contains the results.
 			doRequestDML(new StringBuffer().append("DROP TABLE IF EXISTS `client_ncresult").append(nbParam).append("_").append(clientId).append("`;").toString());
 			sqlRequest = new StringBuffer().append("CREATE TABLE `client_ncresult").append(nbParam).append("_").append(clientId).append("` ( ")
						  				   .append(" `tmp_code_clu` MEDIUMINT UNSIGNED NOT NULL, ")
						  				   .append(" `tmp_nb_est_match` SMALLINT UNSIGNED NOT NULL, ")
						  				   .append(" `tmp_nb_est_total` SMALLINT UNSIGNED NOT NULL, ")
						  				   .append(" PRIMARY KEY (`tmp_code_clu`));").toString();
 			doRequestDML(sqlRequest);

 			
 			lockTable(new StringBuffer().append("client_ncresult").append(nbParam).append("_").append(clientId).toString());
 			// Main request to create the results
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
 				codeClu = results.getInt(1);
 				nbEstMatch = results.getInt(2);
 				nbEstTotal = results.getInt(3);
 			
 				sqlRequest = new StringBuffer().append("INSERT INTO `client_ncresult").append(nbParam).append("_").append(clientId).append("` ")
 											   .append(" (`tmp_code_clu`, `tmp_nb_est_match`, `tmp_nb_est_total`) ")
 											   .append(" VALUES ('").append(codeClu).append("', '")
 											   .append(nbEstMatch).append("', '")
 											   .append(nbEstTotal).append("');").toString();
 				doRequestDML(sqlRequest);
 				moreResult = results.next();
 			}
 			unlockTables();
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 			unlockTables();
 		}
 	}
 	
 	
 	
 	/**
 	 * Keep the clusters of step 2 whose percentage of matching EST satisfies the search parameter and store them in the result table
 	 *
 	 * @param spe the Search parameter we want to do the search
 	 * @param nbParam the number of parameters in the search
 	 * @param specie the specie of the search
 	 * @param clientId the id of the client
 	 */
 	public void searchStep3(ClientSearchParameter spe, int nbParam, String specie, String clientId)
 	{
 		if (nbParam == 1)
 		{
 			lockTables(new String[][] { {new StringBuffer().append("client_ncresult").append(nbParam).append("_").append(clientId).toString(),"READ"},
 									    {new StringBuffer().append(specie).append("_clu_nb").toString(),"READ"} });
 			doRequestSEL(new StringBuffer().append("SELECT `tmp_code_clu`, `tmp_nb_est_match`, `tmp_nb_est_total`, ") 
 										   .append(" `nb_go`, `unigene` FROM `client_ncresult").append(nbParam).append("_").append(clientId).append("`, `")
 										   .append(specie).append("_clu_nb`  ")
 										   .append(" WHERE ((`code_clu_list` = `tmp_code_clu`) AND ")
 										   .append(" ((`tmp_nb_est_match` / `tmp_nb_est_total`) * 100) ") 
 										   .append(" ").append(spe.getOperation())
 										   .append(" ").append(spe.getValue()).append(");").toString());
 		}
 		else
 		{
 			int previousParam = nbParam-1;
 			lockTables(new String[][] { {new StringBuffer().append("client_ncresult").append(nbParam).append("_").append(clientId).toString(),"WRITE"},
 									    {new StringBuffer().append("client_result").append(previousParam).append("_").append(clientId).toString(),"WRITE"},
 									    {new StringBuffer().append(specie).append("_clu_nb").toString(),"READ"} });
 			doRequestSEL(new StringBuffer().append("SELECT `tmp_code_clu`, `tmp_nb_est_match`, `tmp_nb_est_total`, ") 
						                   .append(" `").append(specie).append("_clu_nb`.`nb_go`, `").append(specie).append("_clu_nb`.`unigene`")
 										   .append(" FROM `client_ncresult").append(nbParam).append("_").append(clientId).append("`, ")
 										   .append(" `client_result").append(previousParam).append("_").append(clientId).append("`, `").append(specie).append("_clu_nb`") 
 										   .append(" WHERE ((`tmp_code_clu` = `cluster`) AND (`code_clu_list` = `cluster`) AND")
 										   .append(" (((`tmp_nb_est_match` / `tmp_nb_est_total`) * 100) ")
 										   .append(" ").append(spe.getOperation())
 										   .append(" ").append(spe.getValue()).append("));").toString());
 		}
 		unlockTables();
 		createSearchResultTable(clientId, nbParam);
 	}
 	
 	/**
 	 * Create the Step3 temporary table with the result of the search of step 3.
 	 *
	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 * @param nbParam the order of the parameter present in this search
 	 */
 	public void createSearchResultTable(String clientId, int nbParam)
 	{
 		try
 		{
 			int codeClu = -1, nbEstMatch = -1, nbEstTotal = -1, nbGoTotal = -1, unigene = -1;
 			String sqlRequest = "";
 			
 			// Create the temporary table which will contains the results.
 			doRequestDML(new StringBuffer().append("DROP TABLE IF EXISTS `client_result").append(nbParam).append("_").append(clientId).append("`;").toString());
 			sqlRequest = new StringBuffer().append("CREATE TABLE `client_result").append(nbParam).append("_").append(clientId).append("` ( ")
						  				   .append("\t`cluster` MEDIUMINT UNSIGNED NOT NULL, ")
						  				   .append(" `nb_est_match` SMALLINT UNSIGNED NOT NULL, ")
						  				   .append(" `nb_est_total` SMALLINT UNSIGNED NOT NULL, ")
						  				   .append(" `nb_go_total` SMALLINT UNSIGNED NOT NULL, ")
						  				   .append(" `unigene` MEDIUMINT UNSIGNED NOT NULL, ")
						  				   .append(" PRIMARY KEY (`cluster`));").toString();
 			doRequestDML(sqlRequest);
 			
 			lockTable(new StringBuffer().append("client_result").append(nbParam).append("_").append(clientId).toString());
 			// Main request to create the results 
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
 				codeClu = results.getInt(1);
 				nbEstMatch = results.getInt(2);
 				nbEstTotal = results.getInt(3);
 				nbGoTotal = results.getInt(4);
 				unigene = results.getInt(5);
 			
 				sqlRequest = new StringBuffer().append("INSERT INTO `client_result").append(nbParam).append("_").append(clientId).append("` ")
 											   .append(" (`cluster`, `nb_est_match`, `nb_est_total`, `nb_go_total`, `unigene`) ")
 											   .append(" VALUES ('").append(codeClu).append("', '")
 											   .append(nbEstMatch).append("', '")
 											   .append(nbEstTotal).append("', ")
 											   .append(" '").append(nbGoTotal).append("', '")
 											   .append(unigene).append("');").toString();
 				doRequestDML(sqlRequest);

 				moreResult = results.next();
 			}
 			unlockTables();
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 			unlockTables();
 		}
 	}
 	
 	
 	
 	/**
 	 * Return the ClusterSet corresponding to the search parameters of type Search
 	 *
 	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 */
 	public ClientClusterSet getSearchResultClusterSet(String clientId, int nbParam, ClientSearchParameterSet spSet)
 	{
 		try
 		{
 			int cluId = -1, nbEst = -1, nbGo = -1, unigene = -1;
 			String sqlRequest = "";
 			
 			ClientClusterSet result = new ClientClusterSet(spSet);
 			sqlRequest = new StringBuffer().append("SELECT `cluster`, `nb_est_total`, `nb_go_total`, `unigene` ")
 			                               .append(" FROM `client_result").append(nbParam).append("_").append(clientId).append("`;").toString();
 			doRequestSEL(sqlRequest);
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
 				cluId = results.getInt(1);
 				nbEst = results.getInt(2);
 				nbGo = results.getInt(3);
 				unigene = results.getInt(4);
 				result.addCluster(new ClientCluster(cluId, unigene, nbEst, nbGo, ""));
 				moreResult = results.next();
 			}
 			// Set up the map of EST details if there are some clusters in the result
 			if (result.getNbCluster() > 0)
 		 	{
 				result.setVectorMap(getESTDetails(spSet, clientId));
 		 	}
 		 	
 		 	results.close();
 		 	return result;
 	
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 		}
 		return null;
 	}
 	
 	
 	
 	///////////
 	// UPDATE
 	///////////
 	
 	
 	/**
 	 * Create the temporary table of the client with the old and new codes of the clusters matching the where clause
 	 *
 	 * @param where the where clause applied on the old codes table
 	 * @param specie the specie of the search
 	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 */
 	public void createUpdateCodeTable(String where, String specie, String clientId)
 	{
 		try
 		{
 			String sqlRequest = null;
 			int oldCode = -1, newCode = -1;
 			lockTables(new String[][] { {new StringBuffer().append(specie).append("_old").toString(),"READ"} });
 			sqlRequest = new StringBuffer().append("SELECT `old_code_clu`, `new_code_clu` FROM `").append(specie).append("_old` ")
										   .append(" WHERE ").append(where).append(";").toString();
			doRequestSEL(sqlRequest);
			unlockTables();
 			// Create the temporary table which will contains the results.
 			doRequestDML(new StringBuffer().append("DROP TABLE IF EXISTS `client_tmp_").append(clientId).append("`;").toString());
 			sqlRequest = new StringBuffer().append("CREATE TABLE `client_tmp_").append(clientId).append("` ( ")
						  				   .append("\t`old` MEDIUMINT UNSIGNED NOT NULL, ")
						  				   .append(" `new` MEDIUMINT UNSIGNED NOT NULL, ")
						  				   .append(" PRIMARY KEY (`old`));").toString();
 			doRequestDML(sqlRequest);
 			lockTable(new StringBuffer().append("client_tmp_").append(clientId).toString());
 			// Main request to create the results 
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
 				oldCode = results.getInt(1);
 				newCode = results.getInt(2);
 				
 				sqlRequest = new StringBuffer().append("INSERT INTO `client_tmp_").append(clientId).append("` ")
 											   .append(" (`old`, `new`) ")
 											   .append(" VALUES ('").append(oldCode).append("', '")
 											   .append(newCode).append("');").toString();
 			
 				doRequestDML(sqlRequest);
 				moreResult = results.next();
 			}
 			unlockTables();
 			
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 			unlockTables();
 		}
 	}
 	
 	
 	
 	/**
 	 * Return the ClusterSet corresponding to the search parameters of type Update
 	 *
 	 * @param clientId the number of the temporary table. Have to be unique for each user.
 	 */
 	public ClientClusterSet getUpdateResultClusterSet(String clientId, int nbParam, ClientSearchParameterSet spSet)
 	{
 		try
 		{
 			int cluId = -1, nbEst = -1, nbGo = -1, unigene = -1, oldCode = -1;
 			String sqlRequest = "", oldClusterName = "";
 			
 			ClientClusterSet result = new ClientClusterSet(spSet);
 			sqlRequest = new StringBuffer().append("SELECT `cluster`, `nb_est_total`, `nb_go_total`, `unigene`, `old` ")
 			                               .append(" FROM `client_result").append(nbParam).append("_").append(clientId).append("`, ")
 			                               .append("`client_tmp_").append(clientId).append("` ")
                                           .append(" WHERE `cluster` = `new`;").toString();
 			doRequestSEL(sqlRequest);
 			boolean moreResult = results.next();
 			while (moreResult)
 			{
				cluId = results.getInt(1);
 				nbEst = results.getInt(2);
 				nbGo = results.getInt(3);
 				unigene = results.getInt(4);
 				oldCode = results.getInt(5);
 				if (spSet.getSpecieSearch().equals("Hs"))
 					oldClusterName = new StringBuffer().append("(OLD: THC").append(oldCode).append(")").toString();
 				else
 					oldClusterName = new StringBuffer().append("(OLD: TC").append(oldCode).append(")").toString();
 				result.addCluster(new ClientCluster(cluId, unigene, nbEst, nbGo, oldClusterName));
 				moreResult = results.next();
 			}
 			// Set up the map of EST details if there are some clusters in the result
 			if (result.getNbCluster() > 0)
 		 	{
 				result.setVectorMap(getESTDetails(spSet, clientId));
 		 	}
 		 	
 		 	results.close();
 		 	return result;
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 		}
 		return null;
 	}
 	
 	
 	
 	/**
 	 * Return the EST details of the clusters found by the search
 	 *
 	 * @param spSet the search parameters
 	 * @param clientId the id of the client
 	 * @return HashMap of the cluster codes to their EST counts, or null on error
 	 */
 	private HashMap getESTDetails(ClientSearchParameterSet spSet, String clientId)
 	{
 		try
 		{
 			if (spSet.getNbParameter() == 1)
 			{
 				return getDetailsFor1Param(clientId);
 			}
 			else
 			{
 				int nbSearch = 1;
 				boolean type = spSet.getSearchParameter(0).getType();
 				for (int i=1; i<spSet.getNbParameter();i++)
 				{
 					if (spSet.getSearchParameter(i).getType() != type)
 					{
 						nbSearch = 0;
 						break;
 					}
 				}
 				if (nbSearch == 0)
 				{
 					return getDetailsForDifferentTypes(clientId, spSet);
 				}
 				else
 				{
 					return getDetailsForSameTypes(clientId, spSet.getNbParameter());
 				}
 			}
 		}
 		catch (SQLException e)
 		{
 			PrintSQLError(e);
 		}
 		catch (Exception e)
 		{
 			if (cparams != null && cparams.PRINT_DEBUG_INFO)
 				System.out.println("** Exception : " + e.getMessage());
 			return null;
 		}
 		return null;
 	}
 	
 	
 	
 	/**
 	 * Return the EST details when the search is corresponding to only 1 parameters search
 	 *
 	 * @param clientId the id of the client
 	 * @return HashMap of the cluster codes to their EST counts.
 	 */
 	private HashMap getDetailsFor1Param(String clientId) throws Exception
 	{
 		String sqlRequest = "";
 		HashMap<String, int[]> result = new HashMap<String, int[]>();
 		int codeClu, nbEst;
 		codeClu = nbEst = 0;
 		sqlRequest = new StringBuffer().append("SELECT `cluster`, `nb_est_match` ")
										   .append(" FROM `client_result1_").append(clientId).append("`;").toString();
 		doRequestSEL(sqlRequest);
 		boolean moreResult = results.next();
 		while (moreResult)
 		{
 			codeClu = results.getInt(1);
 			int[] value = new int[2];
 			value[1] = nbEst = results.getInt(2);
 			value[0] = nbEst;
 			result.put(new StringBuffer().append("").append(codeClu).toString(), value);
 			moreResult = results.next();
 		}
 		return result;
 	}
 	
 	
 	
 	/**
 	 * Return the EST details when we made the search with parameters of the same type
 	 *
 	 * @param clientId the id of the client
 	 * @param nbParam the number of parameters in the search
 	 * @return HashMap of the cluster codes to their EST counts.
 	 */
 	private HashMap getDetailsForSameTypes(String clientId, int nbParam) throws Exception
 	{
 		HashMap<String, int[]> result = new HashMap<String, int[]>();
 		int codeClu = 0;
 		int i = 1;
 		int[] value;
 		String sqlRequest = "";
 		String columns = "", table = "", where = "";
 		where = "(";
 		while (i<=nbParam)
 		{
 			if (i+1 <= nbParam)
 				where = new StringBuffer().append(where).append(" `client_result").append(i).append("_").append(clientId).append("`.`cluster` = ").append(" `client_result").append(i+1).append("_").append(clientId).append("`.`cluster` AND").toString();
 			columns = new StringBuffer().append(columns).append(" `client_result").append(i).append("_").append(clientId).append("`.`nb_est_match`,").toString();
 			table = new StringBuffer().append(table).append(" `client_result").append(i).append("_").append(clientId).append("`,").toString();
 			i++;
 		}
 		columns = columns.substring(0, columns.length()-1);
 		table = table.substring(0, table.length()-1);
 		where = where.substring(0, where.length()-3);
 		where += ")";
 		
 		sqlRequest = new StringBuffer().append("SELECT DISTINCT `client_result").append(nbParam).append("_").append(clientId).append("`.`cluster`, ").append(columns).append(" ")
										   .append(" FROM ").append(table).append(" ")
										   .append(" WHERE ").append(where).append(";").toString();
 		doRequestSEL(sqlRequest);
 		boolean moreResult = results.next();
 		int nbEstTemp = 0;
 		while (moreResult)
 		{
 			nbEstTemp = 0;
 			codeClu = results.getInt(1);
 			value = new int[nbParam+1];
 			for (i=0;i<nbParam;i++)
 			{
 				value[i+1] = results.getInt(i+2);
 				nbEstTemp += value[i+1];
 			}
 			value[0] = nbEstTemp;
 			result.put(new StringBuffer().append("").append(codeClu).toString(), value);
 			
 			moreResult = results.next();
 		}
 		return result;
 	}
 	
 	
 	
 	/**
 	 * Return the EST details when we made the search with parameters of different type (tissue and devstage)
 	 *
 	 * @param clientId the id of the client
 	 * @param spSet the search parameters
 	 * @return HashMap of the cluster codes to their EST counts.
 	 */
 	private HashMap getDetailsForDifferentTypes(String clientId, ClientSearchParameterSet spSet) throws Exception
 	{
 		int nbParam = spSet.getNbParameter();
 		HashMap<String, int[]> result = new HashMap<String, int[]>();
 		HashMap<String, String> nbEstPerCluster = new HashMap<String, String>();
 		int codeClu = 0;
 		int i = 1;
 		int[] value;
 		String sqlRequest = "";
 		
 		//-------------------------------------
 		// Get the total number of est per cluster in the new search
 		String specieSearch = spSet.getSpecieSearch();
 		
 		String where0 = "(`code_lib_in` = `code_lib` AND (";
 		while (i<= nbParam)
 		{
 			ClientSearchParameter spe = spSet.getSearchParameter(i-1);
 			if (!spe.getType())
 			{
 				where0 = new StringBuffer().append(where0).append(" `tissue` = '").append(escapeSql(spe.getHValue())).append("' OR ").toString();
 			}
 			else
 			{
 				where0 = new StringBuffer().append(where0).append(" `devstage` = '").append(escapeSql(spe.getHValue())).append("' OR ").toString();
 			}
 			i++;
 		}
 		where0 = where0.substring(0, where0.length()-3);
 		where0 += "))";
 		
 		sqlRequest = new StringBuffer().append("SELECT `code_clu`, COUNT(*) ")
 									   .append(" FROM `").append(specieSearch).append("_est`, `").append(specieSearch).append("_lib` ")
 									   .append(" WHERE ").append(where0)
 									   .append(" GROUP BY `code_clu`;").toString();
 		
 		doRequestSEL(sqlRequest);
 		boolean moreResult = results.next();
 		int nbEstTemp = -1;
 		int codeCluTemp = -1;
 		while (moreResult)
 		{
 			codeCluTemp = results.getInt(1);
 			nbEstTemp = results.getInt(2);
 			nbEstPerCluster.put(new StringBuffer().append("").append(codeCluTemp).toString(), new StringBuffer().append("").append(nbEstTemp).toString());
 			moreResult = results.next();
 		}
 		//----------------------------------------
 		
 		// Get the details of the search
 		i = 1;
 		String columns = "", table = "", where = "";
 		where = "(";
 		while (i<= nbParam)
 		{
 			if (i+1 <= nbParam)
 				where = new StringBuffer().append(where).append(" `client_result").append(i).append("_").append(clientId).append("`.`cluster` = ").append(" `client_result").append(i+1).append("_").append(clientId).append("`.`cluster` AND").toString();
 			columns = new StringBuffer().append(columns).append(" `client_result").append(i).append("_").append(clientId).append("`.`nb_est_match`,").toString();
 			table = new StringBuffer().append(table).append(" `client_result").append(i).append("_").append(clientId).append("`,").toString();
 			i++;
 		}
 		columns = columns.substring(0, columns.length()-1);
 		table = table.substring(0, table.length()-1);
 		where = where.substring(0, where.length()-3);
 		where += ")";
 	
 		sqlRequest = new StringBuffer().append("SELECT DISTINCT `client_result").append(nbParam).append("_").append(clientId).append("`.`cluster`, ").append(columns).append(" ")
										   .append(" FROM ").append(table).append(" ")
										   .append(" WHERE ").append(where).append(";").toString();
 		doRequestSEL(sqlRequest);
 		moreResult = results.next();
 		while (moreResult)
 		{
 			codeClu = results.getInt(1);
 			value = new int[nbParam+1];
 			for (i=0;i<nbParam;i++)
 			{
 				value[i+1] = results.getInt(i+2);
 			}
 			value[0] = Integer.parseInt(nbEstPerCluster.get(new StringBuffer().append("").append(codeClu).toString()));
 			result.put(new StringBuffer().append("").append(codeClu).toString(), value);
 			moreResult = results.next();
 		}
 		
 		return result;
 	}
}
