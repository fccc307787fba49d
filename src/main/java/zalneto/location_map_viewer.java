/*
 * Shows an OpenStreetMap map in a frame where each click replaces any marker with a single dot at
 * the clicked position and recentres the map there at zoom 10. Callers can also add markers,
 * recentre, attach hover labels that appear when the pointer is near a given coordinate, and
 * remove those labels' listeners. The frame registers itself as the map's mouse listener; apart
 * from clicks, its mouse callbacks only print the event name.
 */
package zalneto;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.Waypoint;
import org.jdesktop.swingx.mapviewer.WaypointPainter;
import org.jdesktop.swingx.mapviewer.WaypointRenderer;

public class location_map_viewer extends JFrame implements MouseListener {

	private JPanel contentPane;

	
	
	
	private JXMapKit mapKit = new JXMapKit(); 

	/**
	 * All markers currently drawn; every painter built by addWaypoint or clearWaypoints is handed
	 * this same set.
	 */
	Set<Waypoint> waypoints = new HashSet<Waypoint>();
	Double lat;
	Double lon;
	String mess;
	private JEditorPane tweetPanel = new JEditorPane();


	


	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					location_map_viewer frame = new location_map_viewer();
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
	
	
	
	public location_map_viewer() {

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 200, 694, 620);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout the map, label and text area are placed by absolute bounds, and the
		// text area's scroll pane sits over the lower part of the map's area.
		contentPane.setLayout(null);
		
		tweetPanel.setEditorKit(new HTMLEditorKit());

		

		mapKit.setBounds(5, 35, 668, 546);

		mapKit.setDefaultProvider(JXMapKit.DefaultProviders.OpenStreetMaps);
		mapKit.setAddressLocationShown(false);
		mapKit.setDataProviderCreditShown(false);
		mapKit.setCenterPosition(new GeoPosition(50, 0));
		mapKit.setMiniMapVisible(false);
		mapKit.setZoom(15);
		contentPane.add(mapKit);
		
		// Clicks on the main map reach mouseClicked below, which moves the single marker.
		mapKit.getMainMap().addMouseListener(this);
	

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBounds(5, 505, 668, 76);
		contentPane.add(scrollPane);
		
		
		tweetPanel.setEditable(false);
		scrollPane.setViewportView(tweetPanel);
		
		JLabel lblIpLocationsAre = new JLabel("Locations shown may not always be accurate.");
		lblIpLocationsAre.setBounds(10, 10, 344, 14);
		contentPane.add(lblIpLocationsAre);
		

		this.tweetPanel.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					System.out.println("Clicked:" + event.getURL());
					
					String string_url = event.getURL().toString();
					
					if (string_url.startsWith("http://reply")) {
					
												
					} else if (string_url.startsWith("http://retweet")) {
	

					} else if (string_url.startsWith("http://follower")) {
					
					} else if (string_url.startsWith("http://moretweets")) {
						
						}

				}

			}
		});
		
		
	
	}
	

	
	public void addWaypoint(double lat, double lon)
	{
	    waypoints.add(new Waypoint(lat,lon));
	    // A fresh painter over the whole set replaces the previous overlay, so old and new
	    // waypoints are all redrawn.
	    WaypointPainter painter = new WaypointPainter();
	    painter.setWaypoints(waypoints);
	    painter.setRenderer(new WaypointRenderer() {
            public boolean paintWaypoint(Graphics2D g, JXMapViewer map, Waypoint wp) {
                
                Image markerImg = Toolkit.getDefaultToolkit().getImage(zalneto_2.class.getResource("/zalneto/dot.png"));
                // The graphics origin is at the waypoint, so drawing at -5,-5 puts the image's
                // top-left corner 5 pixels up and left of the point.
                g.drawImage(markerImg, -5, -5, map);

                return true;
            }
            
        });
	    mapKit.getMainMap().setOverlayPainter(painter);
	    mapKit.setZoom(10);
	    mapKit.setCenterPosition(new GeoPosition(lat,lon));
	}
	
	public void centre_map(double lat, double lon)
	{

	    mapKit.setCenterPosition(new GeoPosition(lat,lon));

	} 
	
	public void clearWaypoints()
	{
	    waypoints.clear();
	    WaypointPainter painter = new WaypointPainter();
	    painter.setWaypoints(waypoints);
	    mapKit.getMainMap().setOverlayPainter(painter);
	}
	
	public void clearpopups() {
		// Remove the hover listeners, keeping the first listener
		MouseMotionListener[] listeners = mapKit.getMainMap().getMouseMotionListeners();
		for (int j = 1; j < listeners.length; j++) {
			mapKit.getMainMap().removeMouseMotionListener(listeners[j]);
		}
		
		// Redraw
		mapKit.getMainMap().validate();
		mapKit.getMainMap().repaint();
		
		tweetPanel.setText("");

	}
	

	public void add_hover_pop_up(final String label_text, final double lat, final double lon) {
		
				
		// The label starts hidden and is shown only by the motion listener below.
		final JLabel hoverLabel = new JLabel(label_text);
		hoverLabel.setIcon(new ImageIcon(location_map_viewer.class.getResource("/gmittook/graph_icon.png"))); //$NON-NLS-1$
		hoverLabel.setBackground(Color.WHITE);
		hoverLabel.setVisible(false);

		mapKit.getMainMap().add(hoverLabel);
		
		// Each call adds another listener, so every label is tested on every mouse move until
		// clearpopups removes the listeners after the first.
		mapKit.getMainMap().addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {

			}

			@Override
			public void mouseMoved(MouseEvent e) {
				
				JXMapViewer map = mapKit.getMainMap();
				GeoPosition gp = new GeoPosition(lat, lon);
				// World pixel coordinates at the current zoom minus the viewport origin give the
				// point inside the map component. Example: world pixel (1200, 800) with viewport
				// origin (1000, 700) gives (200, 100); a pointer at (205, 103) is about 5.8 pixels
				// away, under 10, so the label is shown there.
				Point2D gp_pt = map.getTileFactory().geoToPixel(gp, map.getZoom());
				Rectangle rect = map.getViewportBounds();
				Point converted_gp_pt = new Point((int)gp_pt.getX()-rect.x,
						(int)gp_pt.getY()-rect.y);
				if ( converted_gp_pt.distance(e.getPoint()) < 10) {
					hoverLabel.setLocation(converted_gp_pt);
					hoverLabel.setVisible(true);
				} else {
					hoverLabel.setVisible(false);
				}
				
			}
			
		});
		
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		System.out.println("mouseClicked");
		JXMapViewer map = mapKit.getMainMap();
	    Point2D mpos = e.getPoint();
	    // Converts the component-relative click point to latitude and longitude for the current
	    // view.
	    GeoPosition gp = map.convertPointToGeoPosition(mpos);
	    System.out.println("Mouse position= " + mpos.getX() + " , " + mpos.getY() );
	    System.out.println("Geo position= " + gp.getLatitude() + " , " + gp.getLongitude() );
	    
	    // Clearing first means a click always leaves exactly one marker in the set.
	    clearWaypoints();
	    addWaypoint(gp.getLatitude(),gp.getLongitude());
	    
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		System.out.println("mouseEntered");
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		System.out.println("mouseExited");
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		System.out.println("mousePressed");
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		System.out.println("mouseReleased");
		
	}

}
