/*
 * Keeps the application's settings in a Properties object backed by an XML file in the user's home
 * directory, read and written through ReadXMLFile and WriteXMLFile. Construction loads the file,
 * falls back to writing defaults when reading fails, and rewrites the file when the stored version
 * is missing or "1.0".
 */
package zalneto;

import java.io.IOException;
import java.util.Properties;

public class Properties_file {
	
	Properties prop; 
	static String homeDir = System.getProperty("user.home");
	public static String macfilepath = homeDir+"/DNSthingsettings.xml";
	public static String windowsfilepath = homeDir+"/DNSthingsettings.xml";

	int force_update = 0;
	

	Properties_file()  {
		this.prop = new Properties();	
		update_prop();
		
		// Example: a file holding version "1.0" triggers update_file, which stores "0.1"; the next
		// construction sees "0.1" and leaves the file alone.
		if (force_update == 1 || prop.getProperty("version") == null ||  prop.getProperty("version").equals("1.0")) {
			update_file();
		}

	}
	
	public void update_prop()  {
		if (OSDetector.isWindows()) {
			try {
				this.prop = ReadXMLFile.ReadSimplePropertiesfromXML(windowsfilepath);
			} catch (Exception e) {
				// Defaults are layered onto whatever prop currently holds, then saved so the next
				// read can succeed.
				initialise_prop();
				write_file();
				e.printStackTrace();
			}
		}
		else {
			try {
				this.prop = ReadXMLFile.ReadSimplePropertiesfromXML(macfilepath);
			} catch (Exception e) {
				initialise_prop();
				write_file();
				e.printStackTrace();
			}
		}

	}

	public String get_prop(String key)  {
		return this.prop.getProperty(key);
	}
	
	public Properties get_all_prop() {
		return this.prop;
		
	}
	
	public void set_prop(String propname, String propvalue) {
		this.prop.setProperty(propname, propvalue);
	}
	
	public void write_file() {

 
		if (OSDetector.isWindows()) {
			try {
				WriteXMLFile.WriteSimplePropertiestoXML(windowsfilepath,"ZalneTo", this.prop);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				WriteXMLFile.WriteSimplePropertiestoXML(macfilepath,"ZalneTo", this.prop);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}




	}
	
	public void initialise_prop() {
		this.prop.setProperty("version", "0.1");
		this.prop.setProperty("licence_string", "LICENCE_STRING_PLACEHOLDER");
		this.prop.setProperty("current_project", "None");
	}
	
	/**
	 * Unlike initialise_prop, this leaves current_project as it was loaded.
	 */
	public void clear_prop() {
		this.prop.setProperty("version", "0.1");
		this.prop.setProperty("licence_string", "LICENCE_STRING_PLACEHOLDER");


	}

	public void update_file() {
		update_prop();
		clear_prop();
		write_file();

	}

}
