/*
 * Holds the settings of one stage, read from "name=value" lines. setDefaultData fills built-in
 * values and then applies the lines of file 000; setStageData copies another instance as its base
 * and then applies one stage's lines, so a stage file only lists what it changes. Each line is
 * applied on its own, and a line that fails keeps the earlier value.
 */
import java.awt.Color;
import java.net.URL;

/*
 * Setup File (settings of one stage)
 * One "name=value" a line, the name being the field name below. Lines without "=", unknown names
 * and values that do not parse are skipped and leave the value before them.
 */
public class FDBSetFile {
	FDBPanelListener parent;

	// 全体設定（ファイル000の値を使う）
	int gStageMax;
	int gStageStart;
	boolean gStageContinue;		// GAME OVER後に同じステージから
	String gPremiumPage;		// ALL CLEAR後のページ　nullでなし

	// ステージ設定
	int lifeupScore;
	int barsLength;
	int barsOverhang;
	Color barsColor;
	boolean[] direction;		// D_UP, D_DOWN, D_LEFT, D_RIGHT　trueで壁、falseでラケット
	int itemRate;				// アイテムの出る確率(%)
	int[][] itemRatio;			// [FDBItem.I_MAX][FDBItem.I_PAIR_MAX] の重み
	String backImage;			// nullで背景色のみ
	Color backColor;
	int ballCount;				// マイナス値で無限　-2は前ステージのまま
	int ballSpeed;
	int ballRadius;
	Color ballColor;
	int powerEffect;
	int frontLine;
	int clearRate;

	//
	// Constructor
	//
	public FDBSetFile(FDBPanelListener listener) {
		parent = listener;
	}

	//
	// Built-in defaults, then the lines of file 000
	//
	public void setDefaultData(String[] lines) {
		gStageMax = 1;
		gStageStart = 1;
		gStageContinue = true;
		gPremiumPage = null;
		lifeupScore = 100;
		barsLength = 80;
		barsOverhang = 10;
		barsColor = new Color(0x3399ff);
		// By default the top, left and right are walls and the racket is on the bottom only.
		direction = new boolean[]{true, false, true, true};
		itemRate = 20;
		// Every item type gets weight 1 for its up variant, and weight 1 for its down variant only
		// where the type has a pair; other weights stay 0.
		itemRatio = new int[FDBItem.I_MAX][FDBItem.I_PAIR_MAX];
		for (int i = 0; i < FDBItem.I_MAX; i++) {
			itemRatio[i][FDBItem.I_PAIR_UP] = 1;
			if (FDBItem.pairFlag[i]) itemRatio[i][FDBItem.I_PAIR_DOWN] = 1;
		}
		backImage = null;
		backColor = new Color(0x203040);
		ballCount = 3;
		ballSpeed = 6;
		ballRadius = 6;
		ballColor = Color.white;
		powerEffect = 50;
		frontLine = 150;
		clearRate = 100;

		setLines(lines);
	}

	//
	// The values of base, then the lines of the stage file
	//
	public void setStageData(String[] lines, boolean ballFormatFlag, FDBSetFile base) {
		gStageMax = base.gStageMax;
		gStageStart = base.gStageStart;
		gStageContinue = base.gStageContinue;
		gPremiumPage = base.gPremiumPage;
		lifeupScore = base.lifeupScore;
		barsLength = base.barsLength;
		barsOverhang = base.barsOverhang;
		barsColor = base.barsColor;
		// Own copies of the arrays, so changing this stage's arrays cannot reach the base.
		direction = base.direction.clone();
		itemRate = base.itemRate;
		itemRatio = new int[FDBItem.I_MAX][];
		for (int i = 0; i < FDBItem.I_MAX; i++) {
			itemRatio[i] = base.itemRatio[i].clone();
		}
		backImage = base.backImage;
		backColor = base.backColor;
		ballCount = base.ballCount;
		ballSpeed = base.ballSpeed;
		ballRadius = base.ballRadius;
		ballColor = base.ballColor;
		powerEffect = base.powerEffect;
		frontLine = base.frontLine;
		clearRate = base.clearRate;

		// Lines are applied after the copy, so any name in the stage file overrides the base.
		setLines(lines);
		// 次のステージへはボール数を持ち越す
		if (!ballFormatFlag) ballCount = -2;
	}

	public URL getPremiumPageURL() {
		if (gPremiumPage == null) return null;
		// Null when no page is set; otherwise the host turns the text into a URL.
		return parent.changeToURL(gPremiumPage);
	}

	private void setLines(String[] lines) {
		for (int l = 0; l < lines.length; l++) {
			// Splits at the first '=', so a value may itself contain '='; name and value are
			// trimmed.
			int eq = lines[l].indexOf('=');
			if (eq < 0) continue;
			try {
				setValue(lines[l].substring(0, eq).trim(), lines[l].substring(eq + 1).trim());
			} catch (IllegalArgumentException e) {
				// 読めない値は前の値のまま
			}
		}
	}

	private void setValue(String name, String value) {
		// Names match exactly and are case-sensitive; an unknown name is ignored.
		switch (name) {
		case "gStageMax":		gStageMax = Integer.parseInt(value);	break;
		case "gStageStart":		gStageStart = Integer.parseInt(value);	break;
		case "gStageContinue":	gStageContinue = toBoolean(value);	break;
		// An empty value clears the page to null.
		case "gPremiumPage":	gPremiumPage = value.isEmpty() ? null : value;	break;
		case "lifeupScore":		lifeupScore = Integer.parseInt(value);	break;
		case "barsLength":		barsLength = Integer.parseInt(value);	break;
		case "barsOverhang":	barsOverhang = Integer.parseInt(value);	break;
		case "barsColor":		barsColor = Color.decode(value);	break;
		case "direction":		direction = toDirection(value);	break;
		case "itemRate":		itemRate = Integer.parseInt(value);	break;
		case "itemRatio":		itemRatio = toItemRatio(value);	break;
		case "backImage":		backImage = value.isEmpty() ? null : value;	break;
		case "backColor":		backColor = Color.decode(value);	break;
		case "ballCount":		ballCount = Integer.parseInt(value);	break;
		case "ballSpeed":		ballSpeed = Integer.parseInt(value);	break;
		case "ballRadius":		ballRadius = Integer.parseInt(value);	break;
		case "ballColor":		ballColor = Color.decode(value);	break;
		case "powerEffect":		powerEffect = Integer.parseInt(value);	break;
		case "frontLine":		frontLine = Integer.parseInt(value);	break;
		case "clearRate":		clearRate = Integer.parseInt(value);	break;
		default:	break;
		}
	}

	/**
	 * Accepts only lowercase "true" or "false"; anything else throws, and the line is skipped.
	 */
	private static boolean toBoolean(String value) {
		if (value.equals("true")) return true;
		if (value.equals("false")) return false;
		throw new IllegalArgumentException(value);
	}

	private static boolean[] toDirection(String value) {
		String[] cut = value.split(",");
		// Needs exactly four entries in D_UP, D_DOWN, D_LEFT, D_RIGHT order; "true,false" is
		// rejected, and any bad entry keeps the old array, because the result is assigned only
		// when all of them parse.
		if (cut.length != 4) throw new IllegalArgumentException(value);
		boolean[] ret = new boolean[4];
		for (int d = 0; d < 4; d++) {
			ret[d] = toBoolean(cut[d].trim());
		}
		return ret;
	}

	// 種類0のup, 種類0のdown, 種類1のup, …の順
	private static int[][] toItemRatio(String value) {
		String[] cut = value.split(",");
		// The count must equal types times pair variants, or the line is skipped and the old
		// weights stay.
		if (cut.length != FDBItem.I_MAX * FDBItem.I_PAIR_MAX) throw new IllegalArgumentException(value);
		int[][] ret = new int[FDBItem.I_MAX][FDBItem.I_PAIR_MAX];
		for (int i = 0; i < FDBItem.I_MAX; i++) {
			for (int p = 0; p < FDBItem.I_PAIR_MAX; p++) {
				// Flat index i * I_PAIR_MAX + p: with up and down per type, entry 3 is the down
				// weight of type 1.
				ret[i][p] = Integer.parseInt(cut[i * FDBItem.I_PAIR_MAX + p].trim());
			}
		}
		return ret;
	}
}
