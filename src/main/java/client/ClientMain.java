package client;

import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The start of the client: reads the settings file of the working directory, connects to the
 * database and shows the main window. A failed start says why and exits with 1.
 */
public class ClientMain
{
	public static final String SETTINGS_FILE = "client.properties";

	public static void main(String[] args)
	{
		try
		{
			Properties settings = new Properties();
			FileInputStream in = new FileInputStream(SETTINGS_FILE);
			settings.load(in);
			in.close();
			ClientParameters params = new ClientParameters();
			params.PRINT_DEBUG_INFO = Boolean.parseBoolean(settings.getProperty("debug", "false").trim());
			Connection connection = connect(settings);
			new ClientGUI(connection, params).setVisible(true);
		}
		catch (Exception e)
		{
			String message = new StringBuffer("The client can't start : ").append(e.getMessage()).toString();
			System.err.println(message);
			if (!GraphicsEnvironment.isHeadless())
				JOptionPane.showMessageDialog(null, message, "Start failed !", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Opens the MySQL connection that the settings describe.
	 */
	public static Connection connect(Properties settings) throws Exception
	{
		ClientUniversalDB db = new ClientUniversalDB(settings.getProperty("login"), settings.getProperty("password"), "mysql",
			settings.getProperty("name"), settings.getProperty("server"), settings.getProperty("port"));
		return db.connect();
	}
}
