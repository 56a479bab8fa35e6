/*
 * Models one ball of a paddle game played in a rectangle whose four edges each act as a plain wall
 * or as a racket side, according to the flags in FDBBars. A ball is filled from stage data by
 * formatBall and placed beside a racket by setBallPosition; receiveRepelPower can bend its
 * heading. Each frame, move clips the ball's step against edges and rackets, then against blocks,
 * applies it and returns one of the R_ codes. Position, heading and the pending step addX/addY are
 * shared fields that the private reflect helpers rewrite in place before move adds the step to the
 * position.
 */
import static java.lang.Math.PI;

import java.awt.Color;
import java.awt.Point;

public class FDBBall {
	/**
	 * Results of move: keep going, ball lost with lives left (or unlimited), no lives left, or the
	 * clearing block was broken.
	 */
	static final int R_CONTINUE		= 0;
	static final int R_BALL_OUT		= 1;
	static final int R_GAME_OVER	= 2;
	static final int R_STAGE_CLEAR	= 3;

	/**
	 * A negative value means unlimited and is never changed by items, bonuses or ball loss; 1
	 * means losing the current ball ends the game.
	 */
	int	count;				// ボール数
	int	speedNormal;		// 初期値
	int	speedFast;			// 1.5倍
	int	speedSlow;			// 2/3倍
	int	speedNow;			// 現在値
	int	radiusNormal;		// 初期値
	int	radiusBig;			// 1.5倍
	int	radiusSmall;		// 2/3倍
	int	radiusNow;			// 現在値
	Color	color;			// 色
	/**
	 * Per-mille strength for receiveRepelPower: 1000 turns the heading fully onto the away
	 * direction (or, at -1000, the toward direction) in one call.
	 */
	int	effectRate;			// ボールの効果を1/1000で選択　マイナス値で引力
	int combo;				// 現在コンボ
	int	posX;				// 中心座標
	int	posY;				// 中心座標
	double	angle;			// 移動方向(rad)
	/**
	 * Position and heading before the latest step; move compares oldPos with pos to tell whether
	 * the ball moved last frame.
	 */
	int	oldPosX;			// １つ前の中心座標
	int	oldPosY;			// 　　　　〃
	double	oldAngle;		// １つ前のangle
	/**
	 * Step for this frame, recomputed from speedNow and angle at the start of move, then rewritten
	 * by wall, racket and block handling before it is added to the position.
	 */
	int	addX;				// 移動量X
	int	addY;				// 移動量Y
	int stageStartCount;	// ステージ開始時のボール数

	// コンストラクタ（複製用）
	public FDBBall(FDBBall ball, int all, int rank) {
		// コピー
		count			= ball.count;		// ボール数
		speedNormal		= ball.speedNormal;	// 初期値
		speedFast		= ball.speedFast;	// 1.5倍
		speedSlow		= ball.speedSlow;	// 2/3倍
		speedNow		= ball.speedNow;
		radiusNormal	= ball.radiusNormal;// 初期値
		radiusBig		= ball.radiusBig;	// 1.5倍
		radiusSmall		= ball.radiusSmall;	// 2/3倍
		radiusNow		= ball.radiusNow;
		color			= ball.color;		// 色
		effectRate		= ball.effectRate;	// 効果
		combo			= 0;				// コンボは新規球なので0から
		posX			= ball.posX;		// 中心座標
		posY			= ball.posY;		// 中心座標
		// 移動方向をずらす
		angle			= controlAngle(ball.angle + (PI * 2) * (rank + 1) / (all + 1));
		// 座標も初期化しておいたほうが便利な場合あり
		oldPosX			= posX;
		// The heading was turned by 2π(rank+1)/(all+1): with all = 2, ranks 0 and 1 get +2π/3 and
		// +4π/3, so the source and the clones are spread evenly. Old position equal to the current
		// one makes the clone's first block touch skip the heading reflection.
		oldPosY			= posY;
		oldAngle		= angle;

		stageStartCount = ball.stageStartCount;
	}

	// コンストラクタ
	public FDBBall(FDBStageLoader stage) {
		// Fields start at Java defaults, so a stage ballCount of -2 leaves count at 0 here.
		formatBall(stage);
	}

	// ボール初期化（ステージ開始時）
	public void formatBall(FDBStageLoader stage) {
		// -2 keeps the lives carried over from the previous stage; any other value replaces them.
		if (stage.s1.ballCount != -2) {
			count = stage.s1.ballCount;
		}
		speedNormal		= stage.s1.ballSpeed;
		// Integer math truncates: speed 10 gives fast 15 and slow 6, and the radius variants
		// follow the same rule.
		speedFast		= speedNormal * 3 / 2;
		speedSlow		= speedNormal * 2 / 3;
		speedNow		= speedNormal;
		radiusNormal	= stage.s1.ballRadius;
		radiusBig		= radiusNormal * 3 / 2;
		radiusSmall		= radiusNormal * 2 / 3;
		radiusNow		= radiusNormal;
		color			= stage.s1.ballColor;
		effectRate		= stage.s1.powerEffect;
		combo			= 0;

		// Taken after count is settled, so it holds the carried-over value when -2 was used.
		stageStartCount = count;
	}

	// 座標セット
	public void setBallPosition(int fieldWidth, int fieldHeight, FDBBars bars) {
		// Added to every launch heading, so the ball never starts straight along an axis.
		double	fuzzy	= PI / 12;	// 反射角発生用のファジー変数

		// 上から発射
		if (!bars.directionFlag[FDBBars.D_DOWN]) {
			// Edges are tried in the order down, right, up, left; the ball rests just inside the
			// first edge whose flag is clear, beyond the racket overhang, heading away from it.
			// With y measured downward, 3π/2 moves up from the bottom edge.
			posX			= bars.barPosX;
			posY			= fieldHeight - bars.barOverhang - radiusNow;
			angle			= PI * 3 / 2 + fuzzy;

		// 右から発射
		} else if (!bars.directionFlag[FDBBars.D_RIGHT]) {
			posX			= fieldWidth  - bars.barOverhang - radiusNow;
			posY			= bars.barPosY;
			angle			= PI + fuzzy;

		// 下から発射
		} else if (!bars.directionFlag[FDBBars.D_UP]) {
			posX			= bars.barPosX;
			posY			= bars.barOverhang + radiusNow;
			angle			= PI / 2 + fuzzy;

		// 左から発射
		} else if (!bars.directionFlag[FDBBars.D_LEFT]) {
			posX			= bars.barOverhang + radiusNow;
			posY			= bars.barPosY;
			angle			= 0 + fuzzy;

		// エラー？
		} else {
			// With all four flags set there is no racket edge, so the ball starts at bottom
			// centre.
			posX			= fieldWidth  / 2;
			posY			= fieldHeight - radiusNow;
			angle			= PI * 3 / 2 + fuzzy;
		}
		// Old values match the new position, so the next move sees a ball that has not moved yet.
		oldPosX			= posX;
		oldPosY			= posY;
		oldAngle		= angle;
	}

	// 現在保有しているボール数を文字列で取得
	public String getCountString() {
		// Shows lives beyond the ball in play: count 3 gives "2" and count 1 gives "0".
		if (count > 0) {
			return String.valueOf(count - 1);
		} else if (count == 0) {
			return "-";
		} else {
			return "∞";
		}
	}

	// アイテムでのライフ操作
	public void operateLifeFromItem(int typePair) {
		// ライフが∞の場合は何もしない
		if (count < 0) return;

		// プラス
		if (typePair == FDBItem.I_PAIR_UP) {
			count++;

		// マイナス
		} else {
			// The decrease stops at 1, so an item never ends the game; any type other than
			// I_PAIR_UP counts as a decrease.
			if (count > 1) {
				count--;
			}
		}
	}

	// ボールの影響を受ける計算
	public void receiveRepelPower(Point repelPoint) {
		// ボールの引力・斥力を発生させているなら
		if (repelPoint == null) return;

		// 斥力
		if (effectRate >= 0) {
			// atan2 of ball minus point gives the direction away from the point, and its wrapped
			// difference from the heading, scaled by effectRate/1000, is added. Example: rate 500
			// with the away direction π/2 ahead turns the heading by π/4.
			double relativeAngle = controlRelativeAngle(Math.atan2(posY - repelPoint.y, posX - repelPoint.x) - angle);
			angle += relativeAngle * effectRate / 1000;
		// 引力
		} else {
			// Here the direction points at the point; since effectRate is negative, the
			// subtraction still turns the heading toward it by |effectRate|/1000 of the gap.
			double relativeAngle = controlRelativeAngle(Math.atan2(repelPoint.y - posY, repelPoint.x - posX) - angle);
			angle -= relativeAngle * effectRate / 1000;
		}
	}

	// 通常移動
	public int move(int fieldWidth, int fieldHeight, FDBBlocks blocks, FDBBars bars, FDBGeneral general, FDBItemManager items, FDBSound sounds) {
		// 移動ベクトルセット
		addX = (int)(speedNow * Math.cos(angle));
		// Casting truncates toward zero: speed 10 at π/6 gives addX 8 and addY 5, so the real step
		// can be shorter than speedNow.
		addY = (int)(speedNow * Math.sin(angle));

		/******************************************************************/
		/* 上下左右の枠に触れてないかチェック							  */
		/* ラケットに触れてないかチェック								  */
		/* 接触時は跳ね返りベクトル計算									  */
		/******************************************************************/

		/*** X方向のチェック ***/
		// 次の移動量でラケットに食い込むとき（左右）
		if (posX + addX < bars.barOverhang + radiusNow) {		// 左に食い込む
			// 左方向に発射だったら
			if (bars.directionFlag[FDBBars.D_LEFT]) {
				// 完全に見えないくらい埋まったら跳ね返す
				if (posX + addX < radiusNow) {
					// A flagged edge acts as a wall: the ball may pass into the overhang zone and
					// bounces only once its predicted centre is within radiusNow of the edge.
					wallReflexLeft(sounds);
				}
			} else if (posX + addX < - radiusNow) {				// 画面外に出る
				// The predicted centre is fully past the edge. If it lies more than half barLength
				// from the racket centre along the edge, the ball is lost unless
				// I_TIME_MONO_REFLEX is active, which turns the edge into a wall. Otherwise
				// checkBarTouch tests it against the racket arc, whose circle centre lies
				// barRadius - barOverhang outside the edge, with ball radius plus barRadius as the
				// contact distance.
				if (Math.abs(posY + addY - bars.barPosY) > bars.barLength / 2) {
					// 射影がラケット幅より外（画面外に出る）ときにバリア等が張ってなければBALLOUT
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
					else wallReflexLeft(sounds);
				} else {
					// 射影の先端を球の中心と考える
					if (!checkBarTouch(posX + addX, posY + addY, bars.barOverhang - bars.barRadius, bars.barPosY, radiusNow + bars.barRadius, sounds)) {
						// ラケットに接触しておらず、バリア等が張ってなければBALLOUT
						if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
						else wallReflexLeft(sounds);
					}
				}
			} else {											// 画面外には出ない
				// 射影の先端を球の中心と考える
				if (!checkBarTouch(posX + addX, posY + addY, bars.barOverhang - bars.barRadius, bars.barPosY, radiusNow + bars.barRadius, sounds)) {
					// ラケットに接触しておらず、バリア等が張ってあれば跳ね返す
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] != null) {
						// 完全に見えないくらい埋まったら跳ね返す
						if (posX + addX < radiusNow) {
							// With no racket contact, the REFLEX item turns this side into a
							// wall; without it this step leaves the move unchanged.
							wallReflexLeft(sounds);
						}
					}
				}
			}
		} else if (posX + addX > fieldWidth - bars.barOverhang - radiusNow) {	// 右に食い込む
			// 右方向に発射だったら
			if (bars.directionFlag[FDBBars.D_RIGHT]) {
				// 完全に見えないくらい埋まったら跳ね返す
				if (posX + addX > fieldWidth - radiusNow) {
					// Mirrors the left edge: the wall limit is fieldWidth - radiusNow and the arc
					// centre is fieldWidth - barOverhang + barRadius.
					wallReflexRight(fieldWidth, sounds);
				}
			} else if (posX + addX > fieldWidth + radiusNow) {		// 画面外に出る
				if (Math.abs(posY + addY - bars.barPosY) > bars.barLength / 2) {
					// 射影がラケット幅より外（画面外に出る）ときにバリア等が張ってなければBALLOUT
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
					else wallReflexRight(fieldWidth, sounds);
				} else {
					// 射影の先端を球の中心と考える
					if (!checkBarTouch(posX + addX, posY + addY, fieldWidth - bars.barOverhang + bars.barRadius, bars.barPosY, radiusNow + bars.barRadius, sounds)) {
						// ラケットに接触しておらず、バリア等が張ってなければBALLOUT
						if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
						else wallReflexRight(fieldWidth, sounds);
					}
				}
			} else {											// 画面外には出ない
				// 射影の先端を球の中心と考える
				if (!checkBarTouch(posX + addX, posY + addY, fieldWidth - bars.barOverhang + bars.barRadius, bars.barPosY, radiusNow + bars.barRadius, sounds)) {
					// ラケットに接触しておらず、バリア等が張ってあれば跳ね返す
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] != null) {
						// 完全に見えないくらい埋まったら跳ね返す
						if (posX + addX > fieldWidth - radiusNow) {
							wallReflexRight(fieldWidth, sounds);
						}
					}
				}
			}
		}

		/*** Y方向のチェック ***/
		// 次の移動量でラケットに食い込むとき（上下）
		if (posY + addY < bars.barOverhang + radiusNow) {		// 上に食い込む
			// 上方向に発射だったら
			if (bars.directionFlag[FDBBars.D_UP]) {
				// 完全に見えないくらい埋まったら跳ね返す
				if (posY + addY < radiusNow) {
					// Vertical checks use the step the horizontal checks may already have
					// rewritten, so a corner can reflect in both axes in one frame.
					wallReflexUp(sounds);
				}
			} else if (posY + addY < - radiusNow) {				// 画面外に出る
				// For the top and bottom edges the offset along the edge is measured in x against
				// barPosX.
				if (Math.abs(posX + addX - bars.barPosX) > bars.barLength / 2) {
					// 射影がラケット幅より外（画面外に出る）ときにバリア等が張ってなければBALLOUT
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
					else wallReflexUp(sounds);
				} else {
					// 射影の先端を球の中心と考える
					if (!checkBarTouch(posX + addX, posY + addY, bars.barPosX, bars.barOverhang - bars.barRadius, radiusNow + bars.barRadius, sounds)) {
						// ラケットに接触しておらず、バリア等が張ってなければBALLOUT
						if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
						else wallReflexUp(sounds);
					}
				}
			} else {											// 画面外には出ない
				// 射影の先端を球の中心と考える
				if (!checkBarTouch(posX + addX, posY + addY, bars.barPosX, bars.barOverhang - bars.barRadius, radiusNow + bars.barRadius, sounds)) {
					// ラケットに接触しておらず、バリア等が張ってあれば跳ね返す
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] != null) {
						// 完全に見えないくらい埋まったら跳ね返す
						if (posY + addY < radiusNow) {
							wallReflexUp(sounds);
						}
					}
				}
			}
		} else if (posY + addY > fieldHeight - bars.barOverhang - radiusNow) {	// 下に食い込む
			// 下方向に発射だったら
			if (bars.directionFlag[FDBBars.D_DOWN]) {
				// 完全に見えないくらい埋まったら跳ね返す
				if (posY + addY > fieldHeight - radiusNow) {
					wallReflexDown(fieldHeight, sounds);
				}
			} else if (posY + addY > fieldHeight + radiusNow) {		// 画面外に出る
				if (Math.abs(posX + addX - bars.barPosX) > bars.barLength / 2) {
					// 射影がラケット幅より外（画面外に出る）ときにバリア等が張ってなければBALLOUT
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
					else wallReflexDown(fieldHeight, sounds);
				} else {
					// 射影の先端を球の中心と考える
					if (!checkBarTouch(posX + addX, posY + addY, bars.barPosX, fieldHeight - bars.barOverhang + bars.barRadius, radiusNow + bars.barRadius, sounds)) {
						// ラケットに接触しておらず、バリア等が張ってなければBALLOUT
						if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] == null) return ballOut();
						else wallReflexDown(fieldHeight, sounds);
					}
				}
			} else {											// 画面外には出ない
				// 射影の先端を球の中心と考える
				if (!checkBarTouch(posX + addX, posY + addY, bars.barPosX, fieldHeight - bars.barOverhang + bars.barRadius, radiusNow + bars.barRadius, sounds)) {
					// ラケットに接触しておらず、バリア等が張ってあれば跳ね返す
					if (items.effectiveItemArr[FDBItem.I_TIME_MONO_REFLEX] != null) {
						// 完全に見えないくらい埋まったら跳ね返す
						if (posY + addY > fieldHeight - radiusNow) {
							wallReflexDown(fieldHeight, sounds);
						}
					}
				}
			}
		}

		/******************************************************************/
		/* ブロックに触れてないかチェック								  */
		/* 接触時は跳ね返りベクトル計算									  */
		/******************************************************************/

		// ブロックとの接触をチェック
		int checkKind = blocks.checkTouchBlock(posX, posY, addX, addY, radiusNow, items);

		// ブロックに触れた場合
		if (checkKind != FDBBlocks.T_NO_TOUCH) {
			// 玉の移動量を変更
			addX = blocks.tmpAddX;
			// Blocks supply a corrected step. If the ball did not move last frame, no reflection
			// is computed; a zero step then gets a π/6 turn whose side depends on where the
			// previous heading lay relative to the block's reflect base.
			addY = blocks.tmpAddY;
			// 跳ね返り計算（チャック端または斜め角を除く）
			if ((oldPosX == posX) && (oldPosY == posY)) {
				// ブロックの反射方向がゼロ(コーナーに当たったときの救済措置)
				if ((addX == 0) && (addY == 0)) {
					// 最小の角度を付け加えて瞬間の詰まりを回避する
					if (controlRelativeAngle(oldAngle - blocks.tmpReflectBaseAngle) >= 0) {
						angle -= PI / 6;
					} else {
						angle += PI / 6;
					}
				}
			// 貫通でない場合跳ね返り計算
			} else if (items.effectiveItemArr[FDBItem.I_TIME_MONO_THROUGH] == null){
				// With the THROUGH item the step from blocks is kept but the heading is not
				// reflected.
				angle = calculateReflectAngle(angle, blocks.tmpReflectBaseAngle);
			}
			// スペースブロック以外なら得点計算
			if (checkKind != FDBBlocks.T_TOUCH_UNBREAKABLE) {
				// スコア計算
				if (countBonus(general.addScore(combo))) {
					// A true result from addScore grants a bonus life through countBonus, and the
					// catch sound plays only when the life was granted.
					sounds.playSE(FDBSound.SE_CATCH);
				}
				// アイテム追加
				if (checkKind == FDBBlocks.T_TOUCH_BREAK_NOT_CLEAR) {
					// Scoring used combo before this hit; it grows afterwards, and any racket
					// contact resets it.
					items.addItem(this);
					combo++;
					// ブロック削除效果音再生
					sounds.playSE(FDBSound.SE_BREAK);
				} else if (checkKind == FDBBlocks.T_TOUCH_DECREASE) {
					combo++;
					// ブロック削除效果音再生
					sounds.playSE(FDBSound.SE_BREAK);
				// クリアブロックを壊したとき
				} else if (checkKind == FDBBlocks.T_TOUCH_BREAK_CLEAR) {
					// 中心をラケットの位置にして角度と高さは変えずステージクリア
					posX += addX;
					// The clearing block applies the step and returns at once, leaving oldPos and
					// oldAngle as they were.
					posY += addY;
					return R_STAGE_CLEAR;
				}
			// スペースブロックなら跳ね返し效果音
			} else {
				// Unbreakable blocks neither score nor change combo.
				sounds.playSE(FDBSound.SE_REFLEX);
			}
		}
		// 移動量ゼロでなければ移動ベクトルをセット
		if ((addX != 0) || (addY != 0)) oldAngle = angle;
		oldPosX = posX;
		oldPosY = posY;

		// 移動ベクトルを足す（移動する）
		posX += addX;
		posY += addY;

		return R_CONTINUE;
	}

	// ボーナスのカウント
	public boolean countBonus(boolean f) {
		// Unlimited (negative) or zero lives never receive a bonus.
		if (f) {
			if (count > 0) {
				count++;
				return true;
			}
		}
		return false;
	}

	// ボールをアウトした後の計算
	private int ballOut() {
		// ただアウトした場合も中心をラケットの位置にして角度と高さは変えずBALLOUT
		posX += addX;
		// The step is still applied, so the final position lies past the edge.
		posY += addY;
		// Count 2 becomes 1 and returns R_BALL_OUT; count 1 becomes 0 and returns R_GAME_OVER;
		// negative counts are left unchanged.
		if (count > 0) {
			count--;
			if (count == 0) {
				return R_GAME_OVER;
			} else {
				return R_BALL_OUT;
			}
		// ∞の場合は同じボールを返す（入るのここだけはず）
		} else if (count < 0) {
			return R_BALL_OUT;
		} else {
			// ライフ保有数ゼロ（エラー？）
			return R_GAME_OVER;
		}
	}

	// 左壁跳ね返り
	private void wallReflexLeft(FDBSound sounds) {
		// 移動量ゼロでなければ跳ね返り座標計算を実行
		if (addX != 0) {
			// Y方向の移動量を補正
			addY = addY * (radiusNow - posX) / addX;
			// X方向の移動量を補正
			addX = radiusNow - posX;
		// X方向移動量がゼロなら跳ね返り座標計算は省略
		} else {
			// With addX nonzero, the step is cut so the centre stops exactly radiusNow from the
			// edge, and addY is scaled by the same ratio: posX 12, radius 8, addX -10, addY 6
			// gives addX -4 and addY 2. With addX zero, both parts become zero and the ball holds
			// still this frame. The heading is then mirrored about normal 0.
			addY = addX;					// addY = 0を代入しているのと同義
		}
		// 跳ね返り計算（左相当の固定角）
		angle = calculateReflectAngle(angle, 0);
		// ボール跳ね返り效果音再生
		sounds.playSE(FDBSound.SE_REFLEX);
	}

	// 右壁跳ね返り
	private void wallReflexRight(int fieldWidth, FDBSound sounds) {
		// 移動量ゼロでなければ跳ね返り座標計算を実行
		if (addX != 0) {
			// Y方向の移動量を補正
			addY = addY * (fieldWidth - radiusNow - posX) / addX;
			// X方向の移動量を補正
			addX = fieldWidth - radiusNow - posX;
		// X方向移動量がゼロなら跳ね返り座標計算は省略
		} else {
			// Same clipping with the limit fieldWidth - radiusNow and normal π.
			addY = addX;					// addY = 0を代入しているのと同義
		}
		// 跳ね返り計算（右相当の固定角）
		angle = calculateReflectAngle(angle, PI);
		// ボール跳ね返り效果音再生
		sounds.playSE(FDBSound.SE_REFLEX);
	}

	// 上壁跳ね返り
	private void wallReflexUp(FDBSound sounds) {
		// 移動量ゼロでなければ跳ね返り座標計算を実行
		if (addY != 0) {
			// X方向の移動量を補正
			addX = addX * (radiusNow - posY) / addY;
			// Y方向の移動量を補正
			addY = radiusNow - posY;
		// Y方向移動量がゼロなら跳ね返り座標計算は省略
		} else {
			// Top and bottom walls swap the roles of x and y; their normals are π/2 and 3π/2.
			addX = addY;					// addX = 0を代入しているのと同義
		}
		// 跳ね返り計算（上相当の固定角）
		angle = calculateReflectAngle(angle, PI / 2);
		// ボール跳ね返り效果音再生
		sounds.playSE(FDBSound.SE_REFLEX);
	}

	// 下壁跳ね返り
	private void wallReflexDown(int fieldHeight, FDBSound sounds) {
		// 移動量ゼロでなければ跳ね返り座標計算を実行
		if (addY != 0) {
			// X方向の移動量を補正
			addX = addX * (fieldHeight - radiusNow - posY) / addY;
			// Y方向の移動量を補正
			addY = fieldHeight - radiusNow - posY;
		// Y方向移動量がゼロなら跳ね返り座標計算は省略
		} else {
			addX = addY;					// addX = 0を代入しているのと同義
		}
		// 跳ね返り計算（下相当の固定角）
		angle = calculateReflectAngle(angle, PI * 3 / 2);
		// ボール跳ね返り效果音再生
		sounds.playSE(FDBSound.SE_REFLEX);
	}

	// ラケット跳ね返り
	private boolean checkBarTouch(int ballX, int ballY, int barX, int barY, int touchRadius, FDBSound sounds) {
		// ラケットとの距離を計算
		int	distX			=	ballX - barX;
		int	distY			=	ballY - barY;
		// Contact means the predicted centre (ballX, ballY) is within touchRadius of the arc
		// centre (barX, barY).
		double	distNow		=	Math.sqrt(Math.pow(distX, 2) + Math.pow(distY, 2));

		// 接触していれば跳ね返る
		if (distNow <= touchRadius) {
			// 球の中心がぶつかった先端になければ
			if (distNow != 0) {
				// 跳ね返り計算（動きはどのパターンであっても同じ）
				addX = (int)(barX + distX * touchRadius / distNow - posX);
				// The step is reset so the centre lands on the touch circle along the line through
				// the predicted point: arc centre x -90, touchRadius 108 and predicted x 10 (distX
				// 100) put the target at x 18. The heading mirrors about that line's angle.
				addY = (int)(barY + distY * touchRadius / distNow - posY);
				angle = calculateReflectAngle(angle, Math.atan2(distY, distX));
			} else {
				// 移動方向そのまま180度反対へ
				addX = addX * (speedNow - touchRadius) / speedNow;
				// A predicted centre exactly at the arc centre gives no line to project along, so
				// the step is scaled by (speedNow - touchRadius)/speedNow and the heading
				// reversed.
				addY = addY * (speedNow - touchRadius) / speedNow;
				angle = controlAngle(angle + PI);
			}
			// 反省の意味も込めてコンボはリセット
			combo = 0;
			// ボール跳ね返り效果音再生
			sounds.playSE(FDBSound.SE_REFLEX);
			return true;
		}
		return false;
	}

	// 反射角計算関数
	public static double calculateReflectAngle(double angleBefore, double angleBase) {
		// beforeからbaseまでの相対角
		double relativeAngle = controlRelativeAngle(angleBase - angleBefore);

		// The result equals 2·base + π - before, wrapped: before 5π/6 with base 0 gives π/6,
		// flipping only the x part.
		double angleAfter;

		// beforeからbaseまでの相対角が正（base＞beforeまでの角度）のとき
		if (relativeAngle >= 0) {
			angleAfter = angleBefore + (relativeAngle - PI / 2) * 2;

		// beforeからbaseまでの相対角が負（before＞baseまでの角度）のとき
		} else {
			angleAfter = angleBefore + (relativeAngle + PI / 2) * 2;
		}
		return controlAngle(angleAfter);
	}

	// 角度範囲制御関数（0≦angle＜2π）
	private static double controlAngle(double angleBefore) {
		// Wraps into [0, 2π) by repeated 2π steps, so -π/2 becomes 3π/2.
		double	angleAfter		=	angleBefore;
		if (angleAfter < 0) {
			// 0未満の場合
			do {
				angleAfter += PI * 2;
			} while (angleAfter < 0);
		} else if (angleAfter >= PI * 2) {
			// 2πを超える場合
			do {
				angleAfter -= PI * 2;
			} while (angleAfter >= PI * 2);
		}
		return angleAfter;
	}

	// 相対角度制御関数（ -π < relativeAngle ≦ π）
	private static double controlRelativeAngle(double relativeAngle) {
		// Applies at most one 2π shift, enough for a difference of two angles in [0, 2π); 3π/2
		// becomes -π/2.
		if (relativeAngle > PI) {
			// πを超える場合
			return relativeAngle - PI * 2;
		} else if (relativeAngle < -PI) {
			// -πを下回る場合
			return relativeAngle + PI * 2;
		} else {
			// いずれでもないとき
			return relativeAngle;
		}
	}
}
