/*
 * Holds the rackets' geometry: each edge whose direction flag is false is guarded by a circular
 * arc that spans barLength and bulges barOverhang into the field. barPosX places the top and
 * bottom rackets and barPosY the side ones. formatBars loads stage values and derives the arc
 * radius, and setBarsPosition clamps a pointer position into the field.
 */
import java.awt.Color;

public class FDBBars {
	// D_はdirection
	static final int D_UP		=	0;
	static final int D_DOWN		=	1;
	static final int D_LEFT		=	2;
	static final int D_RIGHT	=	3;
	static final int D_ALL		=	4;
	
	int		barLength;			// ラケットの長さ
	int		barOverhang;		// ラケットのとび出し
	int		barRadiusNormal;	// 初期値
	int		barRadiusLong;		// 1.5倍
	int		barRadiusShort;		// 2/3倍
	int		barRadius;			// 現在値
	Color	barColor;			// 色
	boolean	directionFlag[];	// 方向フラグ
	int		barPosX;			// 中心座標
	int		barPosY;			// 中心座標
	
	// コンストラクタ
	public FDBBars(FDBStageLoader stage) {
		formatBars(stage);
	}
	
	// 再初期化メソッド（ステージ開始時に呼出）
	public void formatBars(FDBStageLoader stage) {
		barLength		=	stage.s1.barsLength;
		barOverhang		=	stage.s1.barsOverhang;
		barRadiusNormal	=	calculateBarsRadius(barLength, barOverhang);
		barRadiusLong	=	barRadiusNormal * 3 / 2;
		barRadiusShort	=	barRadiusNormal * 2 / 3;
		barRadius		=	barRadiusNormal;
		barColor		=	stage.s1.barsColor;
		// A fresh array for each stage, filled from the stage's four flags.
		directionFlag	=	new boolean[D_ALL];
		directionFlag[D_UP]	=	stage.s1.direction[D_UP];
		directionFlag[D_DOWN]	=	stage.s1.direction[D_DOWN];
		directionFlag[D_LEFT]	=	stage.s1.direction[D_LEFT];
		directionFlag[D_RIGHT]	=	stage.s1.direction[D_RIGHT];
	}
	
	// 座標を決める（マウスカーソルに合わせるとき等）
	public void setBarsPosition(int tmpX, int tmpY, int fieldWidth, int fieldHeight) {
		// 縦画面の場合と横画面の場合で変えてもいい
		if (tmpX < 0) {
			tmpX = 0;
		} else if (tmpX > fieldWidth) {
			tmpX = fieldWidth;
		}
		if (tmpY < 0) {
			tmpY = 0;
		} else if (tmpY > fieldHeight) {
			tmpY = fieldHeight;
		}
		barPosX = tmpX;
		barPosY = tmpY;
	}
	
	// ラケット幅からラケットの円弧半径を計算
	private int calculateBarsRadius(int length, int overhang) {
		// Circle radius from chord L and height h, L²/(8h) + h/2 with h/2 truncated: L 100, h 10
		// gives 125 + 5 = 130. An overhang of 0 yields an infinite quotient, and the cast then
		// gives Integer.MAX_VALUE.
		return (int)(Math.pow(length, 2) / (8 * overhang) + overhang / 2);
	}
}
