/*
 * Drives the program through its Swing windows under JUnit. Each test starts from setUp's state: a
 * settings path with no file, an update URL on a port where nothing listens, and an xdg-open
 * script on the PATH that appends each URL it gets to browserLog. Helpers wait for windows to
 * show, search component trees, click HTML links and serve update files from an in-process
 * HttpServer. tearDown disposes every window and deletes the settings file, so no test sees
 * another's windows or settings.
 */
package zalneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ZalneToTest {

	File settings;
	Path browserLog = Paths.get("target/test-bin/xdg-open.log");
	/**
	 * Read by the update server's handler on every request, so changing it alters the next answer
	 * without restarting the server.
	 */
	String servedVersion;

	@Before
	public void setUp() throws Exception {
		settings = File.createTempFile("DNSthingsettings", ".xml");
		// Only the unique name is wanted: deleting the file lets Properties_file take its
		// first-run path.
		settings.delete();
		// Both platform paths are pointed at the temp file so the test behaves the same on any OS.
		Properties_file.macfilepath = Properties_file.windowsfilepath = settings.getPath();
		// freePort has already closed its socket, so nothing answers here and an update check
		// fails to connect unless a test starts updateServer.
		chkUpdates_file.filepath = "http://127.0.0.1:" + freePort() + "/updates.xml";
		// the pom puts target/test-bin first on the PATH: this xdg-open logs what it is asked to open
		Path open = Files.createDirectories(browserLog.getParent()).resolve("xdg-open");
		// $0 is the script's own path, so each URL goes on its own line in xdg-open.log, the file
		// browserLog names.
		Files.writeString(open, "#!/bin/sh\necho \"$1\" >> \"$0.log\"\n");
		open.toFile().setExecutable(true);
		// Emptied so clickLinks counts only the URLs opened by the current test.
		Files.deleteIfExists(browserLog);
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		settings.delete();
	}

	@Test
	public void startOpensMainWindowAndEachMenuItem() throws Exception {
		zalneto_2.main(null);
		JMenuBar menuBar = shown(zalneto_2.class).getJMenuBar();
		SwingUtilities.invokeAndWait(() -> menuBar.getMenu(0).getItem(0).doClick());
		shown(location_map_viewer.class);
		// invokeLater rather than invokeAndWait, so the test thread does not wait for the About
		// click to return and can look for its dialog.
		SwingUtilities.invokeLater(() -> menuBar.getMenu(1).getItem(1).doClick());
		assertTrue(text(find(shown(JDialog.class), JEditorPane.class)).contains("ZalneTo - network test tools"));
		// The About dialog is disposed so the next shown(JDialog.class) finds the update dialog
		// rather than this one.
		SwingUtilities.invokeAndWait(() -> shown(JDialog.class).dispose());
		SwingUtilities.invokeAndWait(() -> menuBar.getMenu(1).getItem(0).doClick());
		JEditorPane updates = find(shown(JDialog.class), JEditorPane.class);
		// The failure text arrives only after the connection attempt ends, so it is polled for.
		waitFor(() -> text(updates).contains("Can't connect to server"));
	}

	@Test
	public void settingsFirstRunWritesDefaultsAndValuesAreReadBack() throws Exception {
		Properties_file properties = new Properties_file();
		// Merely constructing Properties_file on a missing file must have written the defaults
		// checked below.
		Properties written = ReadXMLFile.ReadSimplePropertiesfromXML(settings.getPath());
		assertEquals("0.1", written.getProperty("version"));
		assertEquals("LICENCE_STRING_PLACEHOLDER", written.getProperty("licence_string"));
		assertEquals("None", written.getProperty("current_project"));
		properties.set_prop("current_project", "Office LAN");
		properties.write_file();
		// A fresh instance reads the value that write_file saved, proving it reached the file.
		assertEquals("Office LAN", new Properties_file().get_prop("current_project"));
	}

	@Test
	public void settingsOldVersionIsUpgradedAndUnreadableFileReset() throws Exception {
		Properties old = new Properties();
		old.setProperty("version", "1.0");
		old.setProperty("licence_string", "OLD");
		old.setProperty("current_project", "Office LAN");
		WriteXMLFile.WriteSimplePropertiestoXML(settings.getPath(), "old", old);
		// A stored version other than the current one makes construction rewrite version and
		// licence_string while keeping current_project.
		new Properties_file();
		Properties upgraded = ReadXMLFile.ReadSimplePropertiesfromXML(settings.getPath());
		assertEquals("0.1", upgraded.getProperty("version"));
		assertEquals("LICENCE_STRING_PLACEHOLDER", upgraded.getProperty("licence_string"));
		assertEquals("Office LAN", upgraded.getProperty("current_project"));

		Files.writeString(settings.toPath(), "not a settings file");
		// Content that is not XML properties is replaced by the defaults rather than failing
		// construction.
		assertEquals("None", new Properties_file().get_prop("current_project"));
		assertEquals("0.1", ReadXMLFile.ReadSimplePropertiesfromXML(settings.getPath()).getProperty("version"));
	}

	@Test
	public void aboutShowsVersionFromSettingsAndOpensItsLinks() throws Exception {
		Properties_file properties = new Properties_file();
		properties.set_prop("version", "0.7");
		properties.write_file();
		SwingUtilities.invokeLater(Help_dialog::new);
		JDialog dialog = shown(JDialog.class);
		JEditorPane pane = find(dialog, JEditorPane.class);
		assertTrue(text(pane).contains("Version 0.7"));
		// Both links go through the logging xdg-open; the list is sorted, so order of clicking
		// does not matter.
		assertEquals(List.of("http://www.support.example", "mailto:contact@support.example"), clickLinks(pane));
		SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class).doClick());
		// The dialog's button disposes it, so it is no longer displayable.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void mapClickLeavesOneWaypointUnderThePointerAndCentresThere() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to check the position the click handler prints; finally
		// restores it even if an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(() -> {
				location_map_viewer viewer = openMap();
				JXMapViewer map = find(viewer, JXMapKit.class).getMainMap();
				assertAt(new GeoPosition(50, 0), map.getCenterPosition());
				for (Point p : new Point[] { new Point(334, 165), new Point(100, 400) }) {
					// Computed before the click, because the click recentres the map and the same
					// pixel would then fall on another position.
					GeoPosition under = map.convertPointToGeoPosition(p);
					map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
					// After the second click the count is still 1, so each click replaces the
					// waypoint instead of adding one.
					assertEquals(1, viewer.waypoints.size());
					assertAt(under, viewer.waypoints.iterator().next().getPosition());
					assertAt(under, map.getCenterPosition());
					assertTrue(printed.toString().contains("Geo position= " + under.getLatitude() + " , " + under.getLongitude()));
				}
			});
		} finally {
			System.setOut(stdout);
		}
	}

	@Test
	public void mapCallsMarkCentreAndClear() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			location_map_viewer viewer = openMap();
			JXMapViewer map = find(viewer, JXMapKit.class).getMainMap();
			viewer.addWaypoint(51.5, -0.1);
			assertAt(new GeoPosition(51.5, -0.1), map.getCenterPosition());
			// centre_map moves the view without marking: after the next addWaypoint there are two
			// waypoints, not three.
			viewer.centre_map(40, 10);
			assertAt(new GeoPosition(40, 10), map.getCenterPosition());
			viewer.addWaypoint(40, 10);
			assertEquals(2, viewer.waypoints.size());
			viewer.clearWaypoints();
			assertTrue(viewer.waypoints.isEmpty());
		});
	}

	@Test
	public void hoverLabelShowsNearItsPlaceAndClearpopupsRemovesHovering() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			location_map_viewer viewer = openMap();
			JXMapViewer map = find(viewer, JXMapKit.class).getMainMap();
			// Counted before any pop-up, so clearpopups can be checked to remove exactly the
			// listeners the pop-ups added.
			int ownListeners = map.getMouseMotionListeners().length;
			viewer.add_hover_pop_up("Host A", 50, 0);
			viewer.add_hover_pop_up("Host B", 10, 10);
			// find returns the first label, the one for Host A, which was added first.
			JLabel label = find(map, JLabel.class);
			Point2D pixel = map.getTileFactory().geoToPixel(new GeoPosition(50, 0), map.getZoom());
			Rectangle viewport = map.getViewportBounds();
			// Subtracting the viewport origin turns the world pixel of 50,0 into the map
			// component's own coordinates.
			int x = (int) pixel.getX() - viewport.x, y = (int) pixel.getY() - viewport.y;
			assertEquals("Host A", label.getText());
			// The label shows when the pointer is 6 pixels from its place and hides at 12, so the
			// hover radius lies between.
			moveTo(map, x + 6, y);
			assertTrue(label.isVisible());
			moveTo(map, x + 12, y);
			assertFalse(label.isVisible());

			// Text is put in the pane so the check after this block can show that clearpopups
			// emptied it.
			find(viewer, JEditorPane.class).setText("Host A: 10 ms");
			viewer.clearpopups();
			assertEquals(ownListeners, map.getMouseMotionListeners().length);
			moveTo(map, x, y);
			// With the listeners gone, moving onto the exact spot no longer shows the label.
			assertFalse(label.isVisible());
		});
		assertEquals("", text(find(shown(location_map_viewer.class), JEditorPane.class)).trim());
	}

	@Test
	public void updateDialogTellsOfNewerSameOrUnreachableServer() throws Exception {
		// Creates the settings file holding version 0.1, the version the update dialog compares
		// with the served one.
		new Properties_file();
		List<String> offEventThread = new Vector<>();
		// Records every repaint asked for from a thread other than the event thread, to prove the
		// dialog is only updated there.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEventThread.add(c.getClass().getSimpleName() + " in " + Thread.currentThread().getName());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		// Serving 0.2 against the installed 0.1 makes the dialog announce a newer version.
		HttpServer server = updateServer("0.2");
		JEditorPane pane = updateDialog("is now available");
		assertTrue(text(pane).contains("Version 0.2 is now available."));
		assertTrue(text(pane).contains("Release Date: 2026-12-01"));
		assertEquals(List.of("http://127.0.0.1/ZalneTo-0.2.zip"), clickLinks(pane));

		servedVersion = "0.1";
		assertTrue(text(updateDialog("latest version")).contains("You are currently using the latest version: 0.1"));
		// Stopping the server makes the next check fail to connect.
		server.stop(0);
		updateDialog("Error: Can't connect to server to check for updates");
		// Restores a default repaint manager before asserting, so a failure does not leave the
		// recording one installed for later tests.
		RepaintManager.setCurrentManager(null);
		// the dialog is changed on the event thread alone, not by the thread that asks the server
		assertEquals(List.of(), offEventThread);
	}

	HttpServer updateServer(String version) throws Exception {
		servedVersion = version;
		// Port 0 lets the system pick a free port, read back below to build the update URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/software/ZalneTo/updates.xml", exchange -> {
			Properties updates = new Properties();
			updates.setProperty("version", servedVersion);
			updates.setProperty("date", "2026-12-01");
			updates.setProperty("link", "http://127.0.0.1/ZalneTo-" + servedVersion + ".zip");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			updates.storeToXML(body, null);
			// The length is sent exactly, so the client reads the whole XML body and the exchange
			// ends cleanly.
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		server.start();
		chkUpdates_file.filepath = "http://127.0.0.1:" + server.getAddress().getPort() + "/software/ZalneTo/updates.xml";
		return server;
	}

	JEditorPane updateDialog(String expected) throws Exception {
		// Earlier dialogs are disposed first, so shown finds the one about to be created.
		disposeAll();
		SwingUtilities.invokeAndWait(chkUpdates::new);
		JEditorPane pane = find(shown(JDialog.class), JEditorPane.class);
		// Constructing chkUpdates returns before the server answers, so the expected text is
		// polled for.
		waitFor(() -> text(pane).contains(expected));
		return pane;
	}

	static void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static location_map_viewer openMap() {
		location_map_viewer viewer = new location_map_viewer();
		viewer.setVisible(true);
		return viewer;
	}

	/** Clicks each link of the pane as a user would; returns what the browser was asked to open, sorted. */
	List<String> clickLinks(JEditorPane pane) throws Exception {
		// With a working Desktop browser, BareBonesBrowserLaunch would not call xdg-open and the
		// log would never fill, so the test is skipped instead.
		Assume.assumeFalse("a real browser would open",
				Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		List<Rectangle> links = new ArrayList<>();
		// the pane is laid out on the event thread, so its links are found there too
		SwingUtilities.invokeAndWait(() -> {
			HTMLDocument.Iterator it = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
			for (; it.isValid(); it.next()) {
				try {
					// The start of each anchor is mapped to its on-screen box so a click can be
					// aimed at it.
					links.add(pane.modelToView2D(it.getStartOffset()).getBounds());
				} catch (BadLocationException e) {
					throw new AssertionError(e);
				}
			}
			for (Rectangle r : links) {
				// Clicks 2 pixels inside the link's left edge at mid-height, where the text of the
				// anchor lies.
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		// Each xdg-open runs as its own process, so the log is polled until it holds one line per
		// link; a missing log counts as not yet.
		waitFor(() -> Files.readAllLines(browserLog).size() == links.size());
		return Files.readAllLines(browserLog).stream().sorted().toList();
	}

	static void moveTo(JXMapViewer map, int x, int y) {
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	static void assertAt(GeoPosition expected, GeoPosition actual) {
		assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
		assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
	}

	static String text(JEditorPane pane) throws Exception {
		return pane.getDocument().getText(0, pane.getDocument().getLength());
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	interface Check {
		boolean done() throws Exception;
	}

	/** Waits up to ten seconds for the check to pass; an exception counts as not yet. */
	static void waitFor(Check check) {
		// 200 tries with a 50 ms pause between them give the ten seconds.
		for (int i = 0; i < 200; i++) {
			try {
				if (check.done()) {
					return;
				}
			} catch (Exception e) {
			}
			LockSupport.parkNanos(50_000_000);
		}
		throw new AssertionError("timed out");
	}

	/** The first showing window of this type, waiting for it. */
	static <T extends Window> T shown(Class<T> type) {
		List<T> found = new ArrayList<>();
		// The lambda cannot assign a local variable, so the match is handed out through the list.
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found.add(type.cast(w));
					return true;
				}
			}
			return false;
		});
		// waitFor returned normally, so the list holds exactly the first showing match.
		return found.get(0);
	}

	/**
	 * Depth-first search that returns the first match in component order, or null when the tree
	 * holds none.
	 */
	static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			T inside = c instanceof Container ? find((Container) c, type) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
