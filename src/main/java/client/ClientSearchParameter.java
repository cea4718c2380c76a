package client;

import java.io.Serializable;

/**
 * One criterion of a search: a tissue (type false) or a development stage (type true) given by
 * its code, an operation ('<', '>' or '=') and a percentage. The wage orders the criteria.
 */
public class ClientSearchParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int numPanel;
	private int wage;
	private boolean type;
	private int hValue;
	private Character operation;
	private int value;

	public ClientSearchParameter(int numPanel, int wage, boolean type, int hValue, Character operation, int value)
	{
		this.numPanel = numPanel;
		this.wage = wage;
		this.type = type;
		this.hValue = hValue;
		this.operation = operation;
		this.value = value;
	}

	public int getNumPanel()
	{
		return numPanel;
	}

	public int getWage()
	{
		return wage;
	}

	public boolean getType()
	{
		return type;
	}

	public int getHValue()
	{
		return hValue;
	}

	public Character getOperation()
	{
		return operation;
	}

	public int getValue()
	{
		return value;
	}
}
