/*
 * Stands in for a browser's applet plug-in or the JDK appletviewer, neither of which runs here:
 * opens a Frame, gives the applet an AppletStub and an AppletContext whose showDocument prints
 * the URL, and calls init() and start() on the applet class named on the command line.
 *
 * Usage: AppletHost <applet class> [width height]
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {

	Applet applet;
	URL base;
	HashMap streams = new HashMap();

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: AppletHost <applet class> [width height]");
			System.exit(1);
		}
		int width = args.length > 2 ? Integer.parseInt(args[1]) : 230;
		int height = args.length > 2 ? Integer.parseInt(args[2]) : 340;
		AppletHost host = new AppletHost();
		host.base = new File(".").getCanonicalFile().toURI().toURL();
		host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		host.applet.setStub(host);

		final Frame frame = new Frame(args[0]);
		frame.add(host.applet);
		host.applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
		final Applet applet = host.applet;
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		host.applet.init();
		host.applet.start();
		frame.validate();
		frame.setVisible(true);
	}

	// AppletStub

	public boolean isActive() {
		// Always true, where an AppletStub reports an applet active only between its start and
		// stop calls.
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		// Reads system property "applet.<name>", where a browser reads the applet's PARAM tags.
		return System.getProperty("applet." + name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		applet.getParent().validate();
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		// Always null, where an AppletContext returns the document's applet of that name.
		return null;
	}

	public Enumeration getApplets() {
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}

	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null) {
			streams.remove(key);
		} else {
			streams.put(key, stream);
		}
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
