package client;

import java.io.PrintWriter;

/**
 * Writes comma-separated values that a spreadsheet reads. writeField adds text to the current
 * field, endBlock ends the field, endLine ends the field and the record. A field holding a
 * comma, a quote, a line break or an outer space is quoted, its quotes doubled.
 */
public class ClientCSVWriter
{
	private PrintWriter out;
	private StringBuffer field = new StringBuffer();
	private boolean fieldOpen = false;
	private boolean firstInLine = true;

	public ClientCSVWriter(PrintWriter out)
	{
		this.out = out;
	}

	public void writeField(String text)
	{
		if (text != null)
			field.append(text);
		fieldOpen = true;
	}

	public void endBlock()
	{
		String text = field.toString();
		if (!firstInLine)
			out.print(',');
		if (text.indexOf(',') > -1 || text.indexOf('"') > -1 || text.indexOf('\n') > -1 || text.indexOf('\r') > -1 || !text.equals(text.trim()))
			out.print(new StringBuffer("\"").append(text.replace("\"", "\"\"")).append("\"").toString());
		else
			out.print(text);
		field.setLength(0);
		fieldOpen = false;
		firstInLine = false;
	}

	public void endLine()
	{
		if (fieldOpen)
			endBlock();
		out.print("\r\n");
		firstInLine = true;
	}

	public void close()
	{
		if (fieldOpen)
			endLine();
		out.close();
	}
}
