import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;

/**
 * The shown classes load images, sounds and settings through getImage, getSound and getParam,
 * using relative paths.
 */
public interface FDBPanelListener {

    public void setStageMenu(int i);

    public void setSelectableStage(int i);

    public void stageChanged(int i);

    public String[] readTextFile(String s);

    public String getParam(String s, String t);

    public Image getImage(String s);

    public AudioClip getSound(String s);

    public int loadReachedStage();

    public URL changeToURL(String s);

    public void showPremiumPage(URL url);
}
