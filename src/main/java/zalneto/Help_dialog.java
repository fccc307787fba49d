/*
 * Builds and shows a modal, fixed-size about box whose HTML text includes the version read through
 * Properties_file, an OK button that disposes it, and link handling that passes activated links to
 * BareBonesBrowserLaunch.openURL. Everything is assembled on a separate JDialog inside the
 * constructor, which only returns once that dialog is closed.
 */
package zalneto;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class Help_dialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	
	/**
	 * Create the dialog.
	 */
	public Help_dialog() {
		// Components go onto this local dialog, not onto the instance being constructed; being
		// final lets the OK listener dispose it.
		final JDialog  dialog = new JDialog();
		// Constructing Properties_file loads the settings file and may rewrite it, so opening this
		// box can touch disk.
		Properties_file properties = new Properties_file();
		
		dialog.getContentPane().setBackground(Color.WHITE);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dialog.setBounds(100, 100, 283, 217);
		dialog.getContentPane().setLayout(null);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBounds(0, 0, 269, 145);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		
		
		JEditorPane dtrpnAbout = new JEditorPane();
		dtrpnAbout.setEditorKit(new HTMLEditorKit());
		dtrpnAbout.setEditable(false);
		dtrpnAbout.setText("<b>ZalneTo - network test tools</b><br>\r\nVersion " + properties.get_prop("version") + "<br>\r\n<br>\r\n<a href =\"mailto:contact@support.example\">Email support</a><br>\r\n<a href=\"http://www.support.example\">http://www.support.example</a><br>Twitter: @example_user");
		dtrpnAbout.setBounds(10, 11, 241, 132);
		contentPanel.add(dtrpnAbout);
		
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setBounds(0, 144, 269, 33);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		dialog.getContentPane().add(buttonPane);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		dialog.getRootPane().setDefaultButton(okButton);
		
		dtrpnAbout.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent event) {
				// Only clicks act; hover enter and exit events also arrive here and are ignored.
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String string_url = event.getURL().toString();
					BareBonesBrowserLaunch.openURL(string_url);
					
				}
			}
		});

		
				
		// Because the dialog is modal this call blocks until it is disposed, so every listener has
		// to be attached above it.
		dialog.setVisible(true);

	}
}
