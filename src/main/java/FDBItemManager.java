/*
 * Spawns items with a chance and weighted type choice set by the stage. Each tick it moves all
 * flying items and applies the ones a bar catches. It keeps one active slot per timed type, which
 * counts down and then reverts its effect. formatItems resets all of this from the stage, so it
 * can be called again to start a stage fresh.
 */
import java.awt.Color;
import java.util.ArrayList;

public class FDBItemManager {

    /**
     * makeRate is a percentage.
     */
    int makeRate;
    /**
     * makeItemMax is the sum of all weights in makeItemRatio, which is copied from the stage's
     * itemRatio table.
     */
    int makeItemMax;
    int[][] makeItemRatio;
    ArrayList<FDBItem> flyingItemVec;
    /**
     * One slot per timed type; each holds the item whose effect is running, or null.
     */
    FDBItem[] effectiveItemArr;

    public FDBItemManager(FDBStageLoader stage) {

        formatItems(stage);
    }

    public void formatItems(FDBStageLoader stage) {

        makeRate = stage.s1.itemRate;
        makeItemMax = 0;
        makeItemRatio = new int[FDBItem.I_MAX][FDBItem.I_PAIR_MAX];
        for (int i = 0; i < FDBItem.I_MAX; i++) {
            for (int p = 0; p < FDBItem.I_PAIR_MAX; p++) {
                makeItemRatio[i][p] = stage.s1.itemRatio[i][p];
                makeItemMax += stage.s1.itemRatio[i][p];
            }
        }

        flyingItemVec = new ArrayList<FDBItem>();
        effectiveItemArr = new FDBItem[FDBItem.I_TIME_MAX];
        for (int i = 0; i < FDBItem.I_TIME_MAX; i++) {
            effectiveItemArr[i] = null;
        }
    }

    public void addItem(FDBBall ball) {

        // While the through effect runs, the chance drops to a quarter, rounded down: a rate of 20
        // becomes 5.
        if (effectiveItemArr[FDBItem.I_TIME_MONO_THROUGH] == null) {
            if (Math.random() * 100 > makeRate) {
                return;
            }
        } else {
            if (Math.random() * 100 > (makeRate >> 2)) {
                return;
            }
        }

        // Picks a type by walking cumulative weights. With weights UP 3 and DOWN 1 for type 0, rnd
        // 3 passes the first sum of 3 and stops at 4, giving type 0 DOWN. A total of 0 adds
        // nothing. DOWN weights of non-pair types count in makeItemMax but not in the walk, so
        // they add a chance of no item.
        int rnd = (int) (Math.random() * makeItemMax);
        int sum = 0;

        for (int i = 0; i < FDBItem.I_MAX; i++) {
            if (FDBItem.pairFlag[i]) {
                sum += makeItemRatio[i][FDBItem.I_PAIR_UP];
                if (rnd < sum) {
                    flyingItemVec.add(new FDBItem(i, FDBItem.I_PAIR_UP, ball));
                    return;
                }
                sum += makeItemRatio[i][FDBItem.I_PAIR_DOWN];
                if (rnd < sum) {
                    flyingItemVec.add(new FDBItem(i, FDBItem.I_PAIR_DOWN, ball));
                    return;
                }
            } else {
                sum += makeItemRatio[i][FDBItem.I_PAIR_UP];
                if (rnd < sum) {
                    flyingItemVec.add(new FDBItem(i, FDBItem.I_PAIR_UP, ball));
                    return;
                }
            }
        }
    }

    public void timePassBy(int fieldWidth, int fieldHeight, FDBBall ball,
                           FDBBars bars,
                           FDBBlocks blocks, FDBGeneral general,
                           FDBSound sounds, FDBPanel field) {

        // Removing at i shifts the next item into i, so i is stepped back to visit that item.
        for (int i = 0; i < flyingItemVec.size(); i++) {

            FDBItem fItem = flyingItemVec.get(i);

            int ret = fItem.move(fieldWidth, fieldHeight, bars);

            if (ret == FDBItem.I_RETURN_OUT) {
                flyingItemVec.remove(i);
                i--;
            } else if (ret == FDBItem.I_RETURN_CATCH) {
                fItem.putOn(ball, bars, blocks, general, field);
                sounds.playSE(FDBSound.SE_CATCH);
                // A new timed item replaces any item already in its slot without calling that
                // item's putOff, and the lifetime starts again.
                if (fItem.typeAll < FDBItem.I_TIME_MAX) {
                    effectiveItemArr[fItem.typeAll] = fItem;
                }
                flyingItemVec.remove(i);
                i--;
            }
        }

        // Slots filled during this tick are counted down at once.
        for (int i = 0; i < FDBItem.I_TIME_MAX; i++) {
            if (effectiveItemArr[i] != null) {
                if (effectiveItemArr[i].passBy()) {
                    effectiveItemArr[i].putOff(ball, bars, blocks, field);
                    effectiveItemArr[i] = null;
                }
            }
        }
    }

    /**
     * num must be a timed type below I_TIME_MAX; an empty slot gives a width of 0.
     */
    public int getTimerPaintWidth(int num, int timerWidth) {

        if (effectiveItemArr[num] == null) {
            return 0;
        } else {
            return effectiveItemArr[num].getTimerPaintWidth(timerWidth);
        }
    }

    /**
     * Timer colour: dark grey when idle, red for an UP pair item, blue for DOWN, and yellow for a
     * type with a single variant.
     */
    public Color getTimerPaintColor(int num) {

        if (effectiveItemArr[num] == null) {

            return Color.darkGray;

        } else if (FDBItem.pairFlag[num]) {

            if (effectiveItemArr[num].typePair == FDBItem.I_PAIR_UP) {
                return Color.red;
            } else {
                return Color.blue;
            }

        } else {

            return Color.yellow;
        }
    }
}
