package client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The About window: the program's name and version as the main window's title bar gives them,
 * the credits, and a Close button.
 */
public class ClientFrameAbout extends JDialog
{
	public ClientFrameAbout()
	{
		super(getMainFrame(), " About", false);
		String name = (getOwner() == null) ? "" : ((Frame)getOwner()).getTitle().replaceAll("[.:]{2,}", " ").replaceAll("\\s+", " ").trim();
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		text.add(new JLabel(name, new ImageIcon("./ico/bioecs.png"), SwingConstants.CENTER));
		text.add(new JLabel("Created by Alex Martin", SwingConstants.CENTER));
		text.add(new JLabel("Sample University  -  SU (2004/2005)", SwingConstants.CENTER));
		JButton close = new JButton(" Close ");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * The main window of the client, or null when there is none.
	 */
	private static Frame getMainFrame()
	{
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
		{
			if (frames[i] instanceof ClientGUI)
				return frames[i];
		}
		return null;
	}
}
