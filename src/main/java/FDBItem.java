/**
 * Models one falling power-up. It starts at a ball's position and moves at half the ball's speed
 * along the ball's last angle. Each move call either continues, reports that the item left the
 * field, or reports that a bar caught it. A wall stops it only on sides where the bars' direction
 * flag is set; on the other sides a bar can catch it or it can fly out. After a catch, putOn
 * applies the effect. Timed types below I_TIME_MAX then count down through passBy, and putOff
 * restores the normal values. Type codes also index the static tables here and the manager's slot
 * array.
 */
public class FDBItem {

    /**
     * Results of move: keep flying, left the field, or caught by a bar.
     */
    static final int I_RETURN_CONTINUE = 0;
    static final int I_RETURN_OUT = 1;
    static final int I_RETURN_CATCH = 2;

    /**
     * Type codes 0 to 5 are timed and index effectiveTime, timerString and FDBItemManager's active
     * slots; codes 6 to 9 act once. I_TIME_MAX and I_ONCE_PAIR_LIFE share the value 6, which marks
     * the boundary.
     */
    static final int I_TIME_PAIR_BARLENGTH = 0;
    static final int I_TIME_PAIR_BALLSIZE = 1;
    static final int I_TIME_PAIR_SPEED = 2;
    static final int I_TIME_MONO_BLOCKVIEW = 3;
    static final int I_TIME_MONO_THROUGH = 4;
    static final int I_TIME_MONO_REFLEX = 5;
    static final int I_TIME_MAX = 6;
    static final int I_ONCE_PAIR_LIFE = 6;
    static final int I_ONCE_PAIR_BLOCKNUM = 7;
    static final int I_ONCE_PAIR_SCORE = 8;
    static final int I_ONCE_MONO_DIVIDE = 9;
    static final int I_MAX = 10;

    /**
     * Pair side of an item. I_PAIR_MID shares 0 with I_PAIR_UP, so items that are not pairs use
     * slot 0.
     */
    static final int I_PAIR_MID = 0;
    static final int I_PAIR_UP = 0;
    static final int I_PAIR_DOWN = 1;
    static final int I_PAIR_MAX = 2;

    /**
     * Marks types that come in an UP and a DOWN variant. The six set below are true; the rest keep
     * the default false.
     */
    static final boolean[] pairFlag = new boolean[I_MAX];

    static {
        pairFlag[I_TIME_PAIR_BARLENGTH] = true;
        pairFlag[I_TIME_PAIR_BALLSIZE] = true;
        pairFlag[I_TIME_PAIR_SPEED] = true;
        pairFlag[I_ONCE_PAIR_LIFE] = true;
        pairFlag[I_ONCE_PAIR_BLOCKNUM] = true;
        pairFlag[I_ONCE_PAIR_SCORE] = true;
    }

    /**
     * Lifetime of each timed type, counted in passBy calls; its six entries must match I_TIME_MAX.
     */
    static final int[] effectiveTime =
            new int[] {300, 300, 300, 150, 150, 150};

    /*
       I_TIME_PAIR_BARLENGTH = 0;
       バーの長さの変化

       I_TIME_PAIR_BALLSIZE = 1;
       ボールのサイズの変化

       I_TIME_PAIR_SPEED = 2;
       ボールの速さの変化
     */

    static final String[] timerString = new String[] {"Bar", "Ball",
                                            "Speed", "Block", "Through", "Reflex"};

    /**
     * Type code, one of the I_ constants below I_MAX.
     */
    int typeAll;
    /**
     * I_PAIR_UP or I_PAIR_DOWN; it is only read for pair types.
     */
    int typePair;

    int posX;
    int posY;
    /**
     * Length of one move step in field units.
     */
    int speed;
    double angle;
    /**
     * Both counters stay 0 for one-shot types. In FDBItemManager, only timed types reach passBy
     * and the timer.
     */
    int effectiveTimeMax;
    int effectiveTimeRemain;

    public FDBItem(int typeA, int typeP, FDBBall ball) {

        this.typeAll = typeA;
        this.typePair = typeP;

        posX = ball.posX;
        posY = ball.posY;

        // Half the ball's current speed, rounded down: a ball speed of 7 gives 3.
        speed = ball.speedNow >> 1;

        angle = ball.oldAngle;

        if (typeAll < I_TIME_MAX) {
            effectiveTimeMax = effectiveTime[typeAll];
            effectiveTimeRemain = effectiveTimeMax;
        }

        int dY = (int) (speed * Math.sin(angle));
        int dX = (int) (speed * Math.cos(angle));

        // Nudges the start until the step moves on both axes. When both parts are 0 the speed
        // grows by one. Otherwise the angle drops by pi/8 when its remainder modulo pi/2 is at
        // least pi/4, and rises by pi/8 when it is not. Example: speed 3 and angle 0 give dX 3 and
        // dY 0. The remainder 0 is below pi/4, so the angle becomes pi/8, giving dX 2 and dY 1,
        // and the loop ends.
        while (dY == 0 || dX == 0) {
            if (dY == 0 && dX == 0) {
                speed++;
            } else if (angle % (Math.PI / 2) >= Math.PI / 4) {
                angle -= Math.PI / 8;
            } else {
                angle += Math.PI / 8;
            }
            dY = (int) (speed * Math.sin(angle));
            dX = (int) (speed * Math.cos(angle));
        }
    }

    /**
     * Advances the item one step against the four field edges. It checks x first, then y using the
     * possibly clipped step. The position only changes when the item keeps flying, because OUT and
     * CATCH return before the update.
     */
    public int move(int fieldWidth, int fieldHeight,
                    FDBBars bars) {

        // Components are truncated toward zero on every call, as in the constructor.
        int addX = (int) (speed * Math.cos(angle));
        int addY = (int) (speed * Math.sin(angle));
        int radius = 11; // itemwidthとところどころにあるmarginの総和

        // Only the side of the half the item is heading into is checked; a target in the left half
        // is tested against the left edge.
        if (posX + addX < fieldWidth / 2) {
            if (bars.directionFlag[FDBBars.D_LEFT]) {
                // Clips the step so the item stops exactly radius away from the wall, and scales
                // addY by the same ratio. Example: posX 15, addX -8 and addY 4 give addY =
                // 4*(11-15)/-8 = 2 and addX = -4, landing at x 11. The clipped step is still
                // applied on this call; the new angle only affects later calls.
                if (posX + addX < radius) {
                    if (addX != 0) { //比を使う処理なので危険
                        addY = addY * (radius - posX) / addX;
                        addX = radius - posX;
                    } else {
                        // With addX at 0, this sets addY to 0 as well, so the item does not move
                        // in y on this call.
                        addY = addX;
                    }

                    angle = FDBBall.calculateReflectAngle(
                                    angle, 0);
                }
            } else {
                // Without a wall, the item may go up to radius past the edge before it counts as
                // out. Short of that, it is caught when it comes within radius plus barRadius of
                // the left bar's centre, at x = barOverhang - barRadius and y = barPosY.
                if (posX + addX < -radius) {
                    return I_RETURN_OUT;
                } else if (checkBarTouch(posX + addX, posY + addY,
                                         bars.barOverhang - bars.barRadius,
                                         bars.barPosY, radius + bars.barRadius)) {
                    return I_RETURN_CATCH;
                }
            }
        } else {
            if (bars.directionFlag[FDBBars.D_RIGHT]) {
                if (posX + addX > fieldWidth - radius) {
                    if (addX != 0) {
                        addY = addY * (fieldWidth - radius - posX) / addX;
                        addX = fieldWidth - radius - posX;
                    } else {
                        addY = addX;
                    }
                    angle = FDBBall.calculateReflectAngle(
                                    angle, Math.PI);
                }
            } else {
                // Mirrors the left side: the item is out beyond fieldWidth plus radius, and is
                // caught near the right bar centred at x = fieldWidth - barOverhang + barRadius.
                if (posX + addX > fieldWidth + radius) {
                    return I_RETURN_OUT;
                } else if (checkBarTouch(posX + addX, posY + addY,
                                         fieldWidth - bars.barOverhang
                                         + bars.barRadius, bars.barPosY,
                                         radius + bars.barRadius)) {
                    return I_RETURN_CATCH;
                }
            }
        }

        // The y checks repeat the x logic for the top and bottom edges; the top and bottom bars
        // are centred at x = barPosX.
        if (posY + addY < fieldHeight / 2) {
            if (bars.directionFlag[FDBBars.D_UP]) {
                if (posY + addY < radius) {
                    if (addY != 0) { //比を使う処理なので危険
                        addX = addX * (radius - posY) / addY;
                        addY = radius - posY;
                    } else {
                        addX = addY;
                    }
                    angle = FDBBall.calculateReflectAngle(
                                    angle, Math.PI / 2);
                }
            } else {
                if (posY + addY < -radius) {
                    return I_RETURN_OUT;
                } else if (checkBarTouch(posX + addX, posY + addY,
                                         bars.barPosX, bars.barOverhang - bars.barRadius,
                                         radius + bars.barRadius)) {
                    return I_RETURN_CATCH;
                }
            }
        } else {
            if (bars.directionFlag[FDBBars.D_DOWN]) {
                if (posY + addY > fieldHeight - radius) {
                    if (addY != 0) {
                        addX = addX * (fieldHeight - radius - posY) / addY;
                        addY = fieldHeight - radius - posY;
                    } else {
                        addX = addY;
                    }
                    angle = FDBBall.calculateReflectAngle(
                                    angle, Math.PI * 1.5);
                }
            } else {
                if (posY + addY > fieldHeight + radius) {
                    return I_RETURN_OUT;
                } else if (checkBarTouch(posX + addX, posY + addY,
                                         bars.barPosX, fieldHeight - bars.barOverhang
                                         + bars.barRadius, radius + bars.barRadius)) {
                    return I_RETURN_CATCH;
                }
            }
        }
        posX += addX;
        posY += addY;

        return I_RETURN_CONTINUE;
    }

    /**
     * True when the squared distance from the item to the bar centre is strictly below touchRadius
     * squared. With touchRadius 31 and offsets of 20 and 20, the sum 800 is below 961, so they
     * touch; a distance of exactly 31 does not count.
     */
    private boolean checkBarTouch(int ballX, int ballY,
                                  int barX, int barY, int touchRadius) {

        int distX = ballX - barX;
        int distY = ballY - barY;

        if (Math.pow(touchRadius, 2) >
                Math.pow(distX, 2) + Math.pow(distY, 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts one tick off the lifetime and reports true once it reaches 0 or below; a fresh
     * 300-tick item reports true on its 300th call.
     */
    public boolean passBy() {

        effectiveTimeRemain--;

        if (effectiveTimeRemain <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies a caught item's effect. Ball size and speed changes also reach every ball in
     * field.divideBallVec. The once-only types pass fixed amounts to other objects: 5 blocks, 150
     * points, 5 balls.
     */
    public void putOn(FDBBall ball, FDBBars bars,
                      FDBBlocks blocks, FDBGeneral general, FDBPanel field) {

        switch (typeAll) {
        case I_TIME_PAIR_BARLENGTH:
            if (typePair == I_PAIR_UP) {
                bars.barRadius = bars.barRadiusLong;
            } else {
                bars.barRadius = bars.barRadiusShort;
            }
            break;

        case I_TIME_PAIR_BALLSIZE:
            if (typePair == I_PAIR_UP) {
                ball.radiusNow = ball.radiusBig;
                for (int b = 0; b < field.divideBallVec.size(); b++) {
                    FDBBall dBall = field.divideBallVec.get(b);
                    dBall.radiusNow = dBall.radiusBig;
                }
            } else {
                ball.radiusNow = ball.radiusSmall;
                for (int b = 0; b < field.divideBallVec.size(); b++) {
                    FDBBall dBall = field.divideBallVec.get(b);
                    dBall.radiusNow = dBall.radiusSmall;
                }
            }
            break;

        case I_TIME_PAIR_SPEED:
            if (typePair == I_PAIR_UP) {
                ball.speedNow = ball.speedFast;
                for (int b = 0; b < field.divideBallVec.size(); b++) {
                    FDBBall dBall = field.divideBallVec.get(b);
                    dBall.speedNow = dBall.speedFast;
                }

            } else {
                ball.speedNow = ball.speedSlow;
                for (int b = 0; b < field.divideBallVec.size(); b++) {
                    FDBBall dBall = field.divideBallVec.get(b);
                    dBall.speedNow = dBall.speedSlow;
                }

            }
            break;

        case I_ONCE_PAIR_LIFE:
            ball.operateLifeFromItem(typePair);
            break;

        case I_ONCE_PAIR_BLOCKNUM:
            blocks.operateBlockNumFromItem(typePair, 5);
            break;

        case I_ONCE_PAIR_SCORE:
            general.operateScoreFromItem(typePair, 150, ball);
            break;

        case I_ONCE_MONO_DIVIDE:
            field.operateBallNumFromItem(5);
            break;

        // These timed types change nothing here. For the through type, FDBItemManager.addItem
        // checks whether its slot is filled.
        case I_TIME_MONO_BLOCKVIEW:
        case I_TIME_MONO_THROUGH:
        case I_TIME_MONO_REFLEX:
        default:
            break;
        }
    }

    /**
     * Undoes a timed effect by setting the normal bar radius, ball radius or speed. This includes
     * balls added to divideBallVec after the item was caught. Once-only types have nothing to
     * undo.
     */
    public void putOff(FDBBall ball, FDBBars bars,
                       FDBBlocks blocks, FDBPanel field) {

        switch (typeAll) {
        case I_TIME_PAIR_BARLENGTH:
            bars.barRadius = bars.barRadiusNormal;
            break;

        case I_TIME_PAIR_BALLSIZE:
            ball.radiusNow = ball.radiusNormal;
            for (int b = 0; b < field.divideBallVec.size(); b++) {
                FDBBall dBall = field.divideBallVec.get(b);
                dBall.radiusNow = dBall.radiusNormal;
            }
            break;

        case I_TIME_PAIR_SPEED:
            ball.speedNow = ball.speedNormal;
            for (int b = 0; b < field.divideBallVec.size(); b++) {
                FDBBall dBall = field.divideBallVec.get(b);
                dBall.speedNow = dBall.speedNormal;
            }
            break;

        case I_ONCE_PAIR_LIFE:
        case I_ONCE_PAIR_BLOCKNUM:
        case I_ONCE_PAIR_SCORE:
        case I_ONCE_MONO_DIVIDE:
        case I_TIME_MONO_BLOCKVIEW:
        case I_TIME_MONO_THROUGH:
        case I_TIME_MONO_REFLEX:
        default:
            break;
        }
    }

    /**
     * Scales the timer bar by remaining lifetime over total lifetime, using integer division: a
     * width of 60 at 150 of 300 gives 30. This needs a timed type, since effectiveTimeMax is 0
     * otherwise.
     */
    public int getTimerPaintWidth(int timerWidth) {

        return timerWidth * effectiveTimeRemain / effectiveTimeMax;
    }
}
