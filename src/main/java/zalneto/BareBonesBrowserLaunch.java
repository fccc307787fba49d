/*
 * Opens a URL in the desktop browser through java.awt.Desktop when browsing is supported,
 * otherwise by running xdg-open; failures are only printed.
 */
package zalneto;

import java.awt.Desktop;
import java.net.URI;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
