/*
 * Hosts an FDBPanel in an applet and serves as its FDBPanelListener, reading parameters, text
 * files, images and sounds relative to the page's document base, and opening pages. The public
 * page-call methods only forward to the panel, which is created in init, so init must run before
 * they are called. The three stage-notification callbacks do nothing, and loadReachedStage always
 * reports 1.
 */
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;

public class FDBlock extends JApplet implements FDBPanelListener {
	private static final long serialVersionUID = 0L;
	FDBPanel field;

	//
	// Init
	//
	public void init() {
		// The panel receives this applet as its listener and the applet's size; focus is requested
		// so key input reaches it.
		field = new FDBPanel(this, getSize());
		Container cp = getContentPane();
		cp.add(field);
		field.requestFocus();
	}

	//
	// Page calls
	//
	public boolean selectStagePart(int part, String sMax) {
		return field.selectStagePart(part, sMax);
	}

	public boolean selectStageAll(int stage) {
		return field.selectStageAll(stage);
	}

	public String getSaveDataStage() {
		return field.getSaveDataStage();
	}

	public String getSaveDataScore() {
		return field.getSaveDataScore();
	}

	public String getSaveDataLife() {
		return field.getSaveDataLife();
	}

	public boolean setSaveData(String sStage, String sScore, String sLife) {
		return field.setSaveData(sStage, sScore, sLife);
	}
	
	//
	// FDBPanelListener I/F
	//
	public void setStageMenu(int maxStage){
	}

	public void setSelectableStage(int reachedMaxStage){
	}

	public void stageChanged(int stage) {
	}
	
	/**
	 * Returns defaultStr when the page sets no such parameter; for example, a missing
	 * "blockfilename" gives "b".
	 */
	public String getParam(String name, String defaultStr) {
		String ret = getParameter(name);
		if (ret == null) {
			ret = defaultStr;
		}
		return ret;
	}
	
	public String[] readTextFile(String fileOrder) {
		String[] ret;
		try {
			// The name is resolved against the document base, so "s001.txt" refers to a file next
			// to the page.
			URL targetURL = new URL(getDocumentBase(), fileOrder);
			BufferedReader br;
			br = new BufferedReader(new InputStreamReader(targetURL.openStream()));
			Vector<String> vec = new Vector<String>();
			String str;
			try {
				while ((str = br.readLine()) != null) {
					vec.addElement(str);
				}
			} finally {
				// The inner finally closes the reader even when readLine throws; that exception is
				// then handled by the outer catch.
				br.close();
			}
			// Lines keep their read order, without their line terminators.
			ret = new String[vec.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = vec.elementAt(i);
			}

			return ret;

		} catch (IOException e) {
			// Any IOException, including a malformed URL or a missing file, gives an empty array,
			// which FDBStageLoader treats as "no data".
			ret = new String[0];
		}
		return ret;
	}
	
	public Image getImage(String target) {
		MediaTracker mt = new MediaTracker(this);
		Image ret = getImage(getDocumentBase(), target);
		mt.addImage(ret, 0);
		try {
			// Blocks until image ID 0 finishes loading; an interrupt returns null instead of the
			// image.
			mt.waitForID(0);
		} catch (java.lang.InterruptedException e) {
			return null;
		}
		return ret;
	}
	
	public AudioClip getSound(String target) {
		return getAudioClip(getDocumentBase(), target);
	}

	public int loadReachedStage() {
		return 1;
	}

	public URL changeToURL(String urlName) {
		try {
			// Returns null when the name cannot form a URL.
			return new URL(getDocumentBase(), urlName);
		} catch (MalformedURLException e) {
			return null;
		}
		
	}

	public void showPremiumPage(URL jumpURL){
		// "_self" makes the new page replace the current one.
		getAppletContext().showDocument(jumpURL, "_self");
	}	
}
