/*
 * Reports whether the os.name system property starts with windows, ignoring case.
 */
package zalneto;

public class OSDetector {

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

}
