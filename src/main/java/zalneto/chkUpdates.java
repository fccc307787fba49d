/*
 * Opens a dialog that reports whether a newer release exists. A background thread loads the local
 * settings and the remote update file, then hands the result to the event thread, which replaces
 * the waiting text with an error, an up-to-date message or a download link. Remote values pass
 * through escapeHtml before they go into the HTML.
 */
package zalneto;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class chkUpdates extends JDialog {

	private final JPanel contentPanel = new JPanel();

	public chkUpdates() {
		final JDialog dialog = new JDialog();
		dialog.setVisible(true);
		dialog.setBounds(100, 100, 467, 187);
		dialog.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.activeCaption);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		final JEditorPane editorPane = new JEditorPane();
		editorPane.setEditorKit(new HTMLEditorKit());
		editorPane.setEditable(false);
		editorPane
		.setText("<br><br><center><b>Please wait....contacting server for updates.....</center><br>");
		editorPane.setBounds(6, 6, 438, 114);
		contentPanel.add(editorPane);
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String string_url = event.getURL().toString();
					BareBonesBrowserLaunch.openURL(string_url);

				}
			}
		});
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(SystemColor.activeCaption);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		dialog.getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton cancelButton = new JButton("Close");
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
		
		// Both constructors below do blocking I/O, a disk read and a network fetch, so they run on
		// this thread and the dialog stays responsive while it waits.
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				Properties_file local_settings = new Properties_file();
				chkUpdates_file updates = new chkUpdates_file();
				// Swing components are updated only from the event thread, so the text changes are
				// queued there once both settings objects are fully built.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						// chkUpdates_file sets "file" to "not found" whenever loading the remote
						// document failed.
						if(updates.get_prop("file").equals("not found")) {
							editorPane.setText("<br><br><center><b>Error: Can't connect to server to check for updates</center><br>");
						} else {
							// Versions are compared as exact strings, so any difference, for
							// example local "0.1" against remote "0.2", is reported as a new
							// version.
							if (local_settings.get_prop("version").equals(
									updates.get_prop("version"))) {

								editorPane.setText("<br><br><center><b>You are currently using the latest version: "
										+ escapeHtml(updates.get_prop("version"))
										+ "<br>Release Date: "
										+ escapeHtml(updates.get_prop("date")) + "<br><br>");
							} else {
								editorPane.setText("<br><br><center><b>Version "
										+ escapeHtml(updates.get_prop("version"))
										+ " is now available.<br>Release Date: "
										+ escapeHtml(updates.get_prop("date"))
										+ "<br><br>Click <a href='"
										+ escapeHtml(updates.get_prop("link"))
										+ "'>here</a> to download latest version.");
							}
						}
					}
				});
			}
		});
		t1.start();

		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
	}

	/**
	 * Replaces the five HTML-significant characters with entities, e.g. "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;"; the single quote matters because the link is placed inside a
	 * single-quoted href. String.valueOf turns null into the text "null".
	 */
	private static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
