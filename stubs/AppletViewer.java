/*
 * Stand-in for the applet host (browser plug-in or appletviewer), which no longer exists for
 * Java 17. It does the host's part and no more: a frame, the AppletStub and AppletContext, sizing,
 * init() and start() of the real FDBlock.
 *
 *   java -cp target/classes stubs/AppletViewer.java FOLDER [WIDTH HEIGHT] [name=value ...]
 *
 * FOLDER is the document and code base; the name=value arguments are the applet parameters.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
	URL base;
	Map<String, String> params;

	public AppletViewer(File folder, Map<String, String> params) throws MalformedURLException {
		base = folder.getAbsoluteFile().toURI().toURL();
		this.params = params;
	}

	// The applet as the host prepares it: stub set, sized, init() called.
	public FDBlock load(int width, int height) {
		FDBlock applet = new FDBlock();
		applet.setStub(this);
		applet.setSize(width, height);
		applet.setPreferredSize(new Dimension(width, height));
		applet.init();
		return applet;
	}

	public static void main(String[] args) throws Exception {
		int width = 400, height = 480, a = 1;
		if (args.length >= 3 && args[1].matches("\\d+") && args[2].matches("\\d+")) {
			width = Integer.parseInt(args[1]);
			height = Integer.parseInt(args[2]);
			a = 3;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (; a < args.length; a++) {
			int eq = args[a].indexOf('=');
			if (eq > 0) params.put(args[a].substring(0, eq), args[a].substring(eq + 1));
		}
		FDBlock applet = new AppletViewer(new File(args.length > 0 ? args[0] : "web"), params).load(width, height);
		JFrame frame = new JFrame("FDBlock");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
		applet.start();
	}

	// AppletStub
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
