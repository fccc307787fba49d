/*
 * Stores the properties as an XML file at the path under the given comment, replacing any file
 * already there.
 */
package zalneto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class WriteXMLFile {

	public static void WriteSimplePropertiestoXML(String path, String comment, Properties prop) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			prop.storeToXML(out, comment);
		}
	}

}
