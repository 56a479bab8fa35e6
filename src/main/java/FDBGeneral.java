/*
 * Tracks the current stage number, the score and the highest stage reached, and reports changes to
 * the panel listener. formatStage turns an order code or a stage number into the stage to play and
 * has the stage loader load it. It then refreshes the life-up threshold from the newly loaded
 * settings. addScore turns a combo into points and tells whether a life-up threshold was crossed.
 */
import java.net.URL;

public class FDBGeneral {
	/*-------------- 定数 -------------------*/
	static final int O_FIRST = 0;		//一番最初のステージ
	static final int O_FINAL = -1;		//一番最後のステージ
	static final int O_NEXT = -2;		//次のステージ
	static final int O_SAME = -3;		//同じステージの最初

	/*------------- クラス変数 ---------------*/
	FDBPanelListener parent;
	//ステージ
	int stageMax;
	int stageStart;
	int stageNow;
	boolean stageContinue;

	//プレミアムページ
	URL premiumPage;

	//スコア
	int score;
	int lifeUpScore;
	int reachedMaxStage;
	int stageStartScore;

	/*-------------- コンストラクタ -------------*/
	public FDBGeneral(FDBStageLoader stage, FDBPanelListener listener) {
		parent = listener;

		stageMax = stage.s0.gStageMax;
		stageStart = stage.s0.gStageStart;
		stageNow = stageStart;
		stageContinue = stage.s0.gStageContinue;
		premiumPage = stage.s0.getPremiumPageURL();
		score = 0;
		lifeUpScore = stage.s1.lifeupScore;
		// A saved value outside 1 to stageMax is treated as 1. The reached stage is the larger of
		// that value and the starting stage.
		int savedReach = listener.loadReachedStage();
		if((savedReach <= 0) || (savedReach > stageMax)) {	savedReach = 1;	}
		reachedMaxStage = (stageNow >= savedReach)? stageNow : savedReach;
		stageStartScore = score;
		parent.setStageMenu(stageMax);
		parent.stageChanged(stageNow);
		parent.setSelectableStage(reachedMaxStage);
	}

	/**
	 * O_NEXT keeps the score and stays on the last stage once there. O_FIRST, O_SAME and stage
	 * numbers reset the score, with numbers clamped to 1..stageMax; codes below O_SAME also land
	 * on stage 1. O_FINAL keeps the score.
	 */
	public void formatStage(int order, FDBStageLoader stage) {
		if(order == O_NEXT) {
			if(stageNow < stageMax) {	stageNow++;	}
			stage.loadStage(stageNow, false);
		} else {
			if(order == O_FIRST) {
				stageNow = stageStart;
				score = 0;
			} else if(order == O_SAME) {
				score = 0;
			} else if(order == O_FINAL) {
				stageNow = stageMax;
			} else {
				if(order < 1) {
					stageNow = 1;
				} else if(order > stageMax) {
					stageNow = stageMax;
				} else {
					stageNow = order;
				}
				score = 0;
			}
			stage.loadStage(stageNow, true);
		}

		// Read after loadStage, since the loaded stage supplies a new threshold.
		lifeUpScore = stage.s1.lifeupScore;

		if(reachedMaxStage < stageNow) {
			reachedMaxStage = stageNow;
			parent.setSelectableStage(stageNow);
		}
		stageStartScore = score;
		parent.stageChanged(stageNow);
	}

	public boolean checkLastStage() {
		if(stageNow == stageMax) {
			return true;
		} else {
			return false;
		}
	}

	//残機が加わったらtrue
	public boolean addScore(int combo) {
		int additionalScore;

		if(combo <= 0) {	additionalScore = 1;	}
		else {	additionalScore = 2 + combo / 5;	}
		score += additionalScore;

		// A life-up is due when the score passes a multiple of lifeUpScore, which shows as the
		// remainder shrinking. Combo 12 adds 2 + 12 / 5 = 4; with lifeUpScore 50, going from 48 to
		// 52 gives remainders 48 and 2, so the result is true.
		if(lifeUpScore <= 0) {	return false;	}
		else if(lifeUpScore <= additionalScore) {	return true;	}
		else {	//加算の途中でLifeEXTENDを超えたとき
			if((score - additionalScore) % lifeUpScore < score % lifeUpScore) {
				return false;
			} else {
				return true;
			}
		}
	}

	public void operateScoreFromItem(int typePair, int num, FDBBall ball) {
		if(typePair == FDBItem.I_PAIR_UP) {	//加える
			// Passing (num - 2) * 5 as the combo makes addScore add exactly num points when num is
			// above 2, and 1 point otherwise.
			ball.countBonus(addScore((num - 2) * 5));
		} else {	//減らす
			if(score >= num) {	score -= num;	}
			else {	score = 0;	}
		}
	}

	public int getStageMax() {
		return stageMax;
	}
}
