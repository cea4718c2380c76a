package client;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One criterion of the search tab: the choice of a tissue or development stage name, an
 * operation, a percentage, a pattern with its Filter button to narrow the choice, a Remove
 * button and a line telling what is wrong with the criterion.
 */
public class ClientSearchPanel extends JPanel
{
	private boolean typeSearch;
	private int numPanel;
	// row 0 the codes, row 1 the names shown in the choice box
	private Object[][] data;

	private JComboBox dataBox;
	private JComboBox operationBox;
	private JTextField valueField;
	private JTextField patternField;
	private JButton filterButton;
	private JButton removeButton;
	private JLabel errorLabel;

	public ClientSearchPanel(boolean type, String specie, int numPanel, Object[][] data, ClientRequestManager crm)
	{
		this.typeSearch = type;
		this.numPanel = numPanel;
		this.data = data;
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(new StringBuffer(type ? " Development stage" : " Tissue").append(" criterion ").toString()));
		dataBox = new JComboBox(data[1]);
		operationBox = new JComboBox(new Character[] {new Character('>'), new Character('<'), new Character('=')});
		valueField = new JTextField("50", 4);
		patternField = new JTextField(12);
		filterButton = new JButton(" Filter ");
		removeButton = new JButton(" Remove ");
		errorLabel = new JLabel(" ");
		errorLabel.setForeground(Color.red);
		addComponent(new JLabel(" Pattern : "), 0, 0, 1);
		addComponent(patternField, 1, 0, 1);
		addComponent(filterButton, 2, 0, 1);
		addComponent(removeButton, 5, 0, 1);
		addComponent(dataBox, 0, 1, 3);
		addComponent(operationBox, 3, 1, 1);
		addComponent(valueField, 4, 1, 1);
		addComponent(new JLabel(" % "), 5, 1, 1);
		addComponent(errorLabel, 0, 2, 6);
	}

	/**
	 * Rebuilds a saved criterion with its name, operation and value chosen.
	 */
	public ClientSearchPanel(boolean type, String specie, int numPanel, Object[][] data, Object selectedName, Character operation, int value, ClientRequestManager crm)
	{
		this(type, specie, numPanel, data, crm);
		dataBox.setSelectedItem(selectedName);
		operationBox.setSelectedItem(operation);
		valueField.setText(String.valueOf(value));
	}

	private void addComponent(Component comp, int gridx, int gridy, int gridwidth)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(2, 2, 2, 2);
		add(comp, cons);
	}

	public JButton getRemoveButton()
	{
		return removeButton;
	}

	public JButton getFilterButton()
	{
		return filterButton;
	}

	public int getNumPanel()
	{
		return numPanel;
	}

	/**
	 * False for a tissue, true for a development stage.
	 */
	public boolean getTypeSearch()
	{
		return typeSearch;
	}

	public String getEnteredPattern()
	{
		return patternField.getText();
	}

	public void setData(Object[][] data)
	{
		this.data = data;
	}

	public JComboBox getDataBox()
	{
		return dataBox;
	}

	public void setDataBox(JComboBox dataBox)
	{
		this.dataBox = dataBox;
	}

	public Character getOperation()
	{
		return (Character)operationBox.getSelectedItem();
	}

	/**
	 * The code of the chosen name, or -1 when none is chosen.
	 */
	public int getDataBoxSelectedCode()
	{
		int index = dataBox.getSelectedIndex();
		return (index < 0) ? -1 : Integer.parseInt(data[0][index].toString());
	}

	/**
	 * The percentage; throws NumberFormatException when the text isn't an integer.
	 */
	public int getValue()
	{
		return Integer.parseInt(valueField.getText().trim());
	}

	public void setErrorPercentText()
	{
		errorLabel.setText(" The percentage must be an integer from 0 to 100 (not < 0, > 100 or = 0) !");
	}

	public void setErrorMaximumText()
	{
		errorLabel.setText(" The percentages of the criteria of this type pass the maximum !");
	}

	public void setErrorDuplicateText()
	{
		errorLabel.setText(" This criterion is chosen twice !");
	}

	public void setNoErrorPercentText()
	{
		errorLabel.setText(" ");
	}
}
