package client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class took care of all direct requests to the database and result
 * transformations operation.
 */
public class ClientRequestManager extends ClientRequest {

  public ClientRequestManager( final Connection con, final ClientParameters cparams ) {
    super( con, cparams );
  }

  public void closeConnection() {
	try {
	  // The statement is closed before the connection that created it.
	  stmt.close();
	  con.close();
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}  
  }
  
  /**
   * Return all the matches codes between the original name of a tissue, and its
   * converted name.
   * 
   */
  public HashMap get_code_converter_tissue( final String namespace ) {
	try {
	  stmt = con.createStatement();
	  results = stmt
	      .executeQuery( "SELECT `tissue_cc`, `code_tissue_cc`  " +
	          "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_tissue`;" );
	  return getResultsInHashMap( results, false );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	// Null signals a failed query; an empty map means no rows.
	return null;
  }
  
  /**
   * Return all codes for the matches containing filter string the original name of a tissue, and its
   * converted name.
   * 
   */
  public HashMap get_code_converter_tissue( final String namespace, final String filter ) {
	try {
	  final PreparedStatement pstmt = con
	      .prepareStatement( "SELECT `tissue_cc`, `code_tissue_cc`  " +
	          "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_tissue` " +
	          " WHERE `tissue_cc` LIKE ?;" );
	  // Kept in the shared field so closeConnection closes the last statement.
	  stmt = pstmt;
	  // The filter matches anywhere in the name, e.g. "liv" is sent as "%liv%".
	  pstmt.setString( 1, "%" + filter + "%" );
	  results = pstmt.executeQuery();
	  return getResultsInHashMap( results, false );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;
  }

  /**
   * Return all the matches codes between the original name of a dev stage, and its
   * converted name.
   * 
   */
  public HashMap get_code_converter_dev_stage( final String namespace ) {
	try {
	  stmt = con.createStatement();
	  results = stmt.executeQuery( "SELECT `dev_stage_cc`, `code_dev_stage_cc`  " +
      "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_dev_stage`;" );
	  return getResultsInHashMap( results, false );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;
  }
  
  /**
   * Return all codes for the matches containing filter string dev stage, and its
   * converted name.
   * 
   */
  public HashMap get_code_converter_dev_stage( final String namespace, final String filter ) {
	try {
	  final PreparedStatement pstmt = con
	      .prepareStatement( "SELECT `dev_stage_cc`, `code_dev_stage_cc`  " +
	          "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_dev_stage` " +
	          " WHERE `dev_stage_cc` LIKE ?;" );
	  stmt = pstmt;
	  pstmt.setString( 1, "%" + filter + "%" );
	  results = pstmt.executeQuery();
	  return getResultsInHashMap( results, false );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;
  }

  /**
   * Return all the matches codes between the original name of a title, and its
   * converted name.
   * 
   */
  public HashMap get_code_converter_title( final String namespace ) {
	try {
	  stmt = con.createStatement();
	  results = stmt.executeQuery( "SELECT `title_cc`, `code_title_cc`  " +
	      "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_title`;" );
	  return getResultsInHashMap( results, false );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;
  }

  /**
   * Return all the wages values for the tissues.
   * 
   */
  public HashMap get_wage_tissue( final String namespace ) {
	try {
	  stmt = con.createStatement();
	  results = stmt.executeQuery( "SELECT `code_tissue_cc`, `tissue_wage`  " +
	      "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_tissue`;" );
	  // The first column is the key here, mapping each tissue code to its wage.
	  return getResultsInHashMap( results, true );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;
  }

  /**
   * Return all the wages values for the dev stages.
   * 
   */
  public HashMap get_wage_dev_stage( final String namespace ) {
	try {
	  stmt = con.createStatement();
	  results =
	      stmt.executeQuery( "SELECT `code_dev_stage_cc`, `dev_stage_wage`  " +
	          "FROM `"+ quoteIdentifierPart( namespace ) +"_cc_dev_stage`;" );
	  // The first column is the key here, mapping each dev stage code to its wage.
	  return getResultsInHashMap( results, true );
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
	return null;

  }

  /**
   * Return all the species installed in the db.
   * 
   */
  public String[][] get_INSTALLED_SPECIES() {
	// Only species installed from both NCBI and TIGR sources are kept.
	doRequestSEL( "SELECT * FROM `available_species`  " +
	    "WHERE `ins_ncbi` > -1 AND `ins_tigr` > -1;" );
	return toStringTable( getResultsInArrayList( results ) );
  }

  /**
   * Return the information for a specified organism (given for by its code).
   * 
   * @param code
   *          organism specie code
   * 
   */
  public String get_INSTALLED_SPECIE_INFO( final String code ) {
	try {
	  final PreparedStatement pstmt = con
	      .prepareStatement( "SELECT `info` FROM `available_species_info`  " +
	          "WHERE `code_specie` = ?;" );
	  stmt = pstmt;
	  pstmt.setString( 1, code );
	  results = pstmt.executeQuery();
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	  return "";
	}
	// Several info rows are concatenated, one line each.
	return getResultsInStringBuffer( results ).toString();
  }

  /**
   * @param IP
   *          IP of client
   */
  public void add_Client_IP( final String IP ) {
	try {
	  final PreparedStatement pstmt = con
	      .prepareStatement( "INSERT INTO `client_ip` (`ip`)  VALUES (?);" );
	  stmt = pstmt;
	  pstmt.setString( 1, IP.replace( '.', '_' ) );
	  pstmt.executeUpdate();
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
  }

  /**
   * Deletes the client tables and the client entry from the DB.
   * 
   * @param IP
   *          IP of client
   */
  public void deleteClientTables( final String IP ) {
	// The IP is used as given, both in table names and in the client_ip match, so it must already
	// have the underscored form that add_Client_IP stores for that row to be removed.
	final String tableIP = quoteIdentifierPart( IP );
	doRequestDML( "DROP TABLE IF EXISTS `client_tmp_" + tableIP + "`;" );
	// Drops result tables with indexes 0 through 29 only; IF EXISTS makes absent ones harmless.
	for( int i = 0;i < 30;++i ) {
	  doRequestDML( "DROP TABLE IF EXISTS `client_ncresult" + i + "_" + tableIP +
	      "`;" );
	  doRequestDML( "DROP TABLE IF EXISTS `client_result" + i + "_" + tableIP +
	      "`;" );
	}
	try {
	  final PreparedStatement pstmt = con
	      .prepareStatement( "DELETE FROM `client_ip` WHERE `ip` = ?;" );
	  stmt = pstmt;
	  pstmt.setString( 1, IP );
	  pstmt.executeUpdate();
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	}
  }

  /**
   * Lists, for each NCBI Unigene cluster of a species, the TIGR TGI clusters
   * associated with it.
   * 
   * @param specie
   *          Specie prefix (code)
   */
  public StringBuffer checkAssociationInfo( final String specie ) {

	final StringBuffer associations =
	    new StringBuffer( "Association for " + specie + " : " +
	        "NCBI Unigene / TIGR TGI " + '\n' );
	int ncb = -1, tgi = -1, mem = 0;
	String TGI_prefix = "TC";
	// Human TGI clusters take the "THC" prefix, every other species "TC".
	if( specie.equals( "Hs" ) ) {
	  TGI_prefix = "THC";
	}

	// Ordering by unigene keeps all rows of one cluster adjacent, which the grouping loop below
	// relies on.
	doRequestSEL( "SELECT `unigene`, `code_clu_list` FROM `" +
	    quoteIdentifierPart( specie ) +
	    "_clu_nb` " + " WHERE  `unigene` > '0' " + "ORDER BY `unigene` ASC;" );

	try {
	  boolean flag = results.next();
	  results.getMetaData().getColumnCount();

	  while( flag ) {
		ncb = results.getInt( 1 );
		tgi = results.getInt( 2 );

		// A row for the same cluster as the previous one adds its TGI code to the current line; a
		// new cluster starts a new line. For "Mm" and rows (12,5), (12,7), (15,3) the text ends
		// "\nMm.12\tTC5\tTC7\nMm.15\tTC3".
		if( ncb == mem ) {
		  associations.append( "\t" + TGI_prefix + tgi );
		  mem = ncb;

		} else {
		  associations.append( "\n" + specie + "." + ncb + "\t" +
		      TGI_prefix + tgi );

		  mem = ncb;

		}

		flag = results.next();
	  }
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	  return null;
	}

	return associations;
  }

  /**
   * Takes results to transform it into a StringBuffer.
   * 
   * @param rs
   *          Results from an SQL query
   */
  private StringBuffer getResultsInStringBuffer( final ResultSet rs ) {
	// Each row becomes one line with tab-separated columns; SQL nulls print as "null", and no rows
	// give "".
	final StringBuffer sb = new StringBuffer( "" );
	try {
	  boolean flag = rs.next();
	  final int columncount = rs.getMetaData().getColumnCount();

	  while( flag ) {
		for( int i = 1;i <= columncount;i++ ) {
		  if( i == columncount ) {
			sb.append( rs.getObject( i ) + "\n" );
		  } else {
			sb.append( rs.getObject( i ) + "\t" );
		  }
		}
		flag = rs.next();
	  }
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	  return null;
	}
	return sb;
  }

  /**
   * Takes results to transform it into a {@link java.util.List}.
   * 
   * @param rs
   *          Results from an SQL query
   */
  private ArrayList getResultsInArrayList( final ResultSet rs ) {
	final ArrayList results = new ArrayList();
	try {
	  boolean flag = rs.next();
	  final int columncount = rs.getMetaData().getColumnCount();
	  while( flag ) {
		final String[] array = new String[columncount];
		for( int i = 1;i <= columncount;i++ ) {
		  array[i - 1] = rs.getString( i );
		}
		results.add( array );
		flag = rs.next();
	  }
	} catch( final SQLException e ) {
	  PrintSQLError( e );
	  return null;
	}
	return results;
  }

  private String[][] toStringTable( final ArrayList results ) {
	final int length = results.size();
	// An empty result gives null, not an empty table.
	if( length == 0 ) {
	  return null;
	}
	// The column count comes from the first row; each row is then replaced by the list's own
	// array.
	final String[][] table =
	    new String[length][((String[])results.get( 0 )).length];
	for( int i = 0;i < length;i++ ) {
	  table[i] = (String[])results.get( i );
	}
	
	return table;
  }
  
  public Object[][] toObjectTable( final HashMap results ) {
	if( results == null ) {
	  return null;
	}	
	// Row 0 holds the keys and row 1 the values. Both loops walk the same unmodified HashMap, so
	// keys and values line up by index, e.g. {a=1} gives [[a],[1]]. Keys and values must be
	// Strings.
	final String[][] table = new String[2][results.size()];
	int cpt = 0;
	for(Iterator it = results.keySet().iterator(); it.hasNext(); ) {
	  table[0][cpt] = (String) it.next();
	  cpt++;
	}
	cpt = 0;
	for(Iterator it = results.values().iterator(); it.hasNext(); ) {
	  table[1][cpt] = (String) it.next();
	  cpt++;
	}
	  
	return table;
  }

  /**
   * Escapes a value used inside a back-quoted table name.
   */
  private static String quoteIdentifierPart( final String name ) {
	// Doubling a back-quote keeps it inside the quoted name, e.g. "a`b" becomes "a``b".
	return name.replace( "`", "``" );
  }

  private HashMap getResultsInHashMap( final ResultSet rs,
      final boolean FirstIsKey ) throws SQLException {

	final HashMap results = new HashMap();

	boolean flag = rs.next();

	// When a key appears in several rows, the last row read wins.
	if( !FirstIsKey ) {
	  // the second column is the key, the first one the value
	  while( flag ) {
		final String value = rs.getString( 1 );
		final String key = rs.getString( 2 );
		results.put( key, value );
		flag = rs.next();
	  }
	} else {
	  while( flag ) {
		final String key = rs.getString( 1 );
		final String value = rs.getString( 2 );
		results.put( key, value );
		flag = rs.next();
	  }
	}

	return results;

  }

}
