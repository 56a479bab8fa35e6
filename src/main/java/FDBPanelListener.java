/*
 * Callbacks the game core uses to reach its host: stage menu updates, reading text files and
 * parameters, loading images and sounds, stage progress, and opening a page by URL.
 */
import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;

public interface FDBPanelListener {

    public void setStageMenu(int maxStage);

    public void setSelectableStage(int reachedMaxStage);

    public void stageChanged(int stage);

    public String[] readTextFile(String fileOrder);

    public String getParam(String name, String defaultStr);

    public Image getImage(String target);

    public AudioClip getSound(String target);

    public int loadReachedStage();

    public URL changeToURL(String urlName);

    public void showPremiumPage(URL jumpURL);
}
