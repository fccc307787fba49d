/*
 * Builds and shows the main window, whose menu bar is its only control. main creates the frame on
 * the Swing event thread, centres it and shows it. The constructor wires a Tools menu that opens a
 * new map viewer on every click, and a Help menu whose two items construct an update check and an
 * about dialog, relying on construction alone to show them.
 */
package zalneto;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class zalneto_2 extends JFrame {

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					zalneto_2 frame = new zalneto_2();
					// A null reference centres the frame on screen, so the 100,100 position from
					// setBounds is replaced while the 450 by 300 size stays.
					frame.setLocationRelativeTo(null);
					
					frame.setVisible(true);
			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public zalneto_2() {
		setTitle("ZalneTo");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu mnTools = new JMenu("Tools");
		menuBar.add(mnTools);

		JMenuItem mntmLocationMap = new JMenuItem("Location map");
		mntmLocationMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new location_map_viewer().setVisible(true);
			}
		});
		mnTools.add(mntmLocationMap);

		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);

		JMenuItem mntmCheckForUpdates = new JMenuItem("Check for updates");
		mntmCheckForUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new chkUpdates();
			}
		});
		mnHelp.add(mntmCheckForUpdates);

		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Help_dialog();
			}
		});
		mnHelp.add(mntmAbout);
	}

}
