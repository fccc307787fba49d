/*
 * Fetches a Properties XML document from a URL, which the system property "zalneto.updates" can
 * override, and records in the key "file" whether loading succeeded; chkUpdates checks that key
 * before reading the others.
 */
package zalneto;

import java.net.URL;
import java.util.Properties;

public class chkUpdates_file {

	Properties prop;
	public static String filepath = System.getProperty("zalneto.updates", "http://www.updates.example/software/ZalneTo/updates.xml");

	chkUpdates_file() {
		this.prop = new Properties();
		update_prop();
	}

	public void update_prop() {

		try {
			URL url = new URL(filepath);
			prop.loadFromXML(url.openStream());
			prop.setProperty("file", "found");
			} catch (Exception e) {
			prop.setProperty("file", "not found");
			e.printStackTrace();

		}

	}
	


	public String get_prop(String key) {
		return this.prop.getProperty(key);
	}

	public Properties get_all_prop() {
		return this.prop;

	}

}
