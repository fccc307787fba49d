/*
 * Loads properties from the XML properties file at the given path, closing the stream even when
 * parsing fails.
 */
package zalneto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadXMLFile {

	public static Properties ReadSimplePropertiesfromXML(String path) throws IOException {
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			prop.loadFromXML(in);
		}
		return prop;
	}

}
