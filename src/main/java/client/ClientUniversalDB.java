/*
 * Builds JDBC connections from a type key plus server, port, database name and logon. A
 * per-instance table maps each type key to a driver class name; it starts with four entries and
 * can be changed with addDriver and delDriver. Setters swap null for a default, so every field
 * holds a string and connect compares them without null checks. connect loads the driver for the
 * current type, builds a URL in that type's format and sends login and password as connection
 * properties.
 */
package client;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 *
 * This class represent a universal database connection<br>
 *
 * Supported database by default : <br>
 *   - MySQL (type=mysql, server, port, name, log & pass)<br>
 *   - sqlserver (type=microsoft, server, port, name, log & pass)<br>
 *   - Oracle (type=oracle, driver only)<br>
 *   - ODBC (type=odbc, name)<br>
 */
 public class ClientUniversalDB
{
    /**
     * Keys are matched exactly, case included, against the type field.
     */
    private Hashtable suportedDataBase=new Hashtable();
    private Properties properties = new Properties();
    private String login = "", password="";
    private String type = "", name = "", server = "", port = "";
    private String option = "";

    public ClientUniversalDB(){ this(null, null, null); }
    public ClientUniversalDB(String n, String s, String p)
    {
        this(null, n, s, p);
    }
    public ClientUniversalDB(String t, String n, String s, String p)
    {
        this(null, null, t, n, s, p);
    }
    /**
     * Drivers are registered before the setters run; null arguments take the setter defaults, so
     * type becomes "odbc" and server "localhost".
     */
    public ClientUniversalDB(String l, String ps, String t, String n, String s, String p)
    {
        initSuportedDataBase();

        setLogon(l, ps);
        setType(t);
        setName(n);
        setServer(s);
        setPort(p);
    }

    public void setLogon(String l, String p)
    {
        setLogin(l);
        setPassword(p);
    }
    public void setLogin(String l)
    {
        if (l==null) {setLogin(""); return;}
        this.login=l;
    }
    public String getLogin() { return this.login; }
    public void setPassword(String p)
    {
        if (p==null) {setPassword(""); return;}
        this.password=p;
    }
    public String getPassword() { return this.password; }
    public void setName(String n)
    {
        if (n==null) {setName(""); return;}
        this.name=n;
    }
    public String getName() { return this.name; }
    public void setType(String t)
    {
        // A null type falls back to "odbc", whose URL needs only a name.
        if (t==null) {setType("odbc"); return;}
        this.type=t;
    }
    public String getType() { return this.type; }
    public void setServer(String s)
    {
        if (s==null) {setServer("localhost"); return;}
        this.server=s;
    }
    public String getServer() { return this.server; }
    public void setPort(String p)
    {
        if (p==null) {setPort(""); return;}
        this.port=p;
    }
    public String getPort() { return this.port; }
    public void setOption(String o)
    {
        if (o==null) {setOption(""); return;}
        this.option=o;
    }
    public String getOption() { return this.option; }

    private void initSuportedDataBase()
    {
        suportedDataBase.put("mysql","com.mysql.jdbc.Driver");
        suportedDataBase.put("microsoft","com.microsoft.jdbc.sqlserver.SQLServerDriver");
        suportedDataBase.put("oracle","oracle.jdbc.driver.OracleDriver");
        suportedDataBase.put("odbc","sun.jdbc.odbc.JdbcOdbcDriver");
    }

    /**
     * Putting an existing type replaces its driver class; removing a built-in type affects only
     * this instance.
     */
    public void addDriver(String type, String nameclass)
    {
        suportedDataBase.put(type, nameclass);
    }
    public void delDriver(String type)
    {
        suportedDataBase.remove(type);
    }

    public Enumeration getAllType()
    {
        return suportedDataBase.keys();
    }
    public boolean isSuportedType(String type)
    {
        return suportedDataBase.containsKey(type);
    }
    public String getDriverName(String type)
    {
        return (String)suportedDataBase.get(type);
    }

    /**
     * An unregistered type gives a null class name, so Class.forName throws before any URL is
     * built; only mysql, microsoft and odbc get a host or name part, and other types get just
     * "jdbc:type:".
     */
    public Connection connect() throws Exception
    {
        StringBuffer url = new StringBuffer();
        String portUrl = "";

        //Load the driver
        Class.forName(getDriverName(getType()));
        //create the url
        url.append("jdbc:");
        url.append(getType()+":");
        if (!getType().equals("odbc"))
        {
            if (!getPort().equals("")) portUrl= ":"+getPort();
            if (getType().equals("mysql")) url.append("//"+getServer()+portUrl);
            if (getType().equals("microsoft")) url.append("sqlserver://"+getServer()+portUrl);
        }
        if (!getName().equals(""))
        {
            if (getType().equals("odbc")) url.append(name);
            if (getType().equals("mysql")) url.append("/"+name);
            if (getType().equals("microsoft")) url.append(";DatabaseName="+name);
        }
        //setup login and password
        properties.setProperty( "user", login );
        // Empty strings are sent when no logon was set, since the setters never store null.
        properties.setProperty( "password", password );

        //Create the connection
        return DriverManager.getConnection(url.toString(), properties);
    }
}
