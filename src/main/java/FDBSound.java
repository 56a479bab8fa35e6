/*
 * Loads one audio clip per sound effect from the folder named by the host's "sound" parameter, and
 * plays, loops or stops the clips by index. The value "off" skips all loading and playback.
 */
import java.applet.AudioClip;

public class FDBSound {

    //サウンド関係
    final static int SE_BREAK = 0;
    final static int SE_REFLEX = 1;
    final static int SE_CATCH = 2;
    final static int SE_POWER = 3;
    final static int SE_OUT = 4;
    final static int SE_OVER = 5;
    final static int SE_CLEAR = 6;
    final static int SE_ALLCLEAR = 7;
    final static int SE_ALL = 8;
    /**
     * SOUND_NAME order must match the SE_ constants, and SE_ALL, 8, is its length.
     */
    final static String SOUND_NAME[] = {"break", "reflex", "catch", "power",
                                        "out", "over", "clear", "allclear" };

    AudioClip[] soundEffect = new AudioClip[SE_ALL];
    boolean playFlag;

    public FDBSound(FDBPanelListener listener) {

        String folderName = listener.getParam("sound", "se");
        if (folderName.equals("off")) playFlag = false;
        else playFlag = true;

        if (playFlag) {
            String ext = listener.getParam("soundtype", "au");
            // Any soundtype other than "wav" gives ".au"; with the defaults the first file is
            // se/break.au.
            if (ext.equals("wav")) ext = ".wav";
            else ext = ".au";

            for (int s = 0; s < SE_ALL; s++) {
                soundEffect[s] = listener.getSound(folderName + '/'
                                                   + SOUND_NAME[s] + ext);
            }
        }
    }

    public void playSE(int soundNum) {

        if (!playFlag) return;
        // Indices at or above SE_ALL are ignored.
        if (soundNum < SE_ALL) {
            soundEffect[soundNum].play();
        }
    }

    public void loopSE(int soundNum) {

        if (!playFlag) return;
        if (soundNum < SE_ALL) {
            soundEffect[soundNum].loop();
        }
    }

    public void stopSE(int soundNum) {

        if (!playFlag) return;
        if (soundNum < SE_ALL) {
            soundEffect[soundNum].stop();
        }
    }
}
