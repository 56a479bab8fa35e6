/*
 * Builds a grid of blocks from the stage's comma-separated rows, sizes it to the field space not
 * reserved for bars, and detects a moving ball hitting those blocks. formatBlocks must run first,
 * and the constructor calls it, because it fills the corner arrays, the cell state and the
 * counters that every other method reads. checkTouchBlock scans the cells the ball's swept box
 * covers and tests each cell's faces, then a corner. Through renewFasterData it keeps the shortest
 * move to contact in tmpAddX, tmpAddY and tmpReflectBaseAngle, then wears down the hit block and
 * reports whether the clear threshold was reached. operateBlockNumFromItem restores or breaks
 * random blocks while keeping the same counters in step.
 */
import java.awt.Point;
import java.util.StringTokenizer;

public class FDBBlocks {
	/*-------------- 定数 -------------------*/
	static final int T_NO_TOUCH = 0;
	static final int T_TOUCH = 1;
	static final int T_TOUCH_UNBREAKABLE = 2;
	static final int T_TOUCH_DECREASE = 3;
	static final int T_TOUCH_BREAK_NOT_CLEAR = 4;
	static final int T_TOUCH_BREAK_CLEAR = 5;

	/*------------- クラス変数 ---------------*/
	//ブロックの座標・大きさ関連
	int horizontalNum;
	int verticalNum;
	/**
	 * Pixel boundaries of the columns: cell h spans cornerX[h] up to cornerX[h + 1] - 1, so the
	 * array holds one more entry than there are columns. cornerY works the same way for rows.
	 */
	int[] cornerX;
	int[] cornerY;
	//残りブロック数
	int restBreakableBlockStart;
	int restBreakableBlockNow;
	int clearBlockNum;
	//ブロック状態
	int[][] blockColor;
	int[][] blockResistStart;
	int[][] blockResistNow;
	//最速の衝突データ
	int tmpAddX, tmpAddY;
	double tmpReflectBaseAngle;


	/*-------------- コンストラクタ -------------*/
	public FDBBlocks(FDBStageLoader stage, int fieldWidth, int fieldHeight) {
		formatBlocks(stage, fieldWidth, fieldHeight);
	}

	public void formatBlocks(FDBStageLoader stage, int fieldWidth, int fieldHeight) {
		//初期化
		int blockFieldStart, blockFieldSize;

		//horizontalNum, verticalNumの設定(各行の要素毎に","で区切りが入ってるとみなす)
		StringTokenizer horizCut = new StringTokenizer(stage.stageBlocksPlace[0], ",");
		horizontalNum = horizCut.countTokens();
		verticalNum = stage.stageBlocksPlace.length;

		//cornerX[]の設定
		cornerX = new int[horizontalNum + 1];
		if(stage.s1.direction[FDBBars.D_LEFT] == true) {
			blockFieldStart = 0;
		} else {
			blockFieldStart = stage.s1.barsOverhang + stage.s1.frontLine;
		}

		if(stage.s1.direction[FDBBars.D_RIGHT] == true) {
			blockFieldSize = fieldWidth -blockFieldStart;
		} else {
			blockFieldSize = fieldWidth - stage.s1.barsOverhang - stage.s1.frontLine - blockFieldStart;
		}

		// Integer division spreads the rounding, so cells can differ by one pixel: start 30 and
		// size 400 over 3 columns give 30, 163, 296, 430.
		for(int h = 0; h <= horizontalNum; h++) {
			cornerX[h] = blockFieldStart + blockFieldSize * h / horizontalNum;
		}

		//cornerY[]の設定
		cornerY = new int[verticalNum + 1];
		if(stage.s1.direction[FDBBars.D_UP] == true) {
			blockFieldStart = 0;
		} else {
			blockFieldStart = stage.s1.barsOverhang + stage.s1.frontLine;
		}

		if(stage.s1.direction[FDBBars.D_DOWN] == true) {
			blockFieldSize = fieldHeight - blockFieldStart;
			//バーが上下左右のいずれにもない場合は上部に果たせない可能性がある
			if((stage.s1.direction[FDBBars.D_LEFT] == true) && (stage.s1.direction[FDBBars.D_RIGHT] == true) &&
					(stage.s1.direction[FDBBars.D_UP] == true)) {
				// The block area is shortened by three ball radii only when D_UP, D_LEFT and
				// D_RIGHT are all walls.
				blockFieldSize -= 3 * stage.s1.ballRadius;
			}
		} else {
			blockFieldSize = fieldHeight - stage.s1.barsOverhang -
					stage.s1.frontLine - blockFieldStart;
		}

		// Rows are spaced the same way as columns, so the last boundary lands exactly on start
		// plus size.
		for(int v = 0; v <= verticalNum; v++) {
			cornerY[v] = blockFieldStart + blockFieldSize * v / verticalNum;
		}

		//残りブロック数の設定
		restBreakableBlockStart = 0;

		//blockColor[?][?],blockResist[?][?]の設定
		blockColor = new int[horizontalNum][verticalNum];
		blockResistStart = new int[horizontalNum][verticalNum];
		blockResistNow = new int[horizontalNum][verticalNum];
		//blockColor[?][?],blockResist[?][?]の初期化
		for(int h = 0; h < horizontalNum; h++) {
			for(int v = 0; v < verticalNum; v++) {
				// Every cell starts as NOCOLOR with resistance 0, which checkBlockBeing treats
				// as no block. Colour "n" maps to NOCOLOR too.
				blockColor[h][v] = FDBImageSupply.NOCOLOR;
				blockResistStart[h][v] = 0;
				blockResistNow[h][v] = 0;
			}
		}
		//読み込んだデータに設定
		for(int v = 0; v < verticalNum; v++) {
			//horizCutの設定
			horizCut = new StringTokenizer(stage.stageBlocksPlace[v], ",");
			for(int h = 0; h < horizontalNum; h++) {
				if(horizCut.hasMoreTokens() == true) {
					analyzeBlockData(horizCut.nextToken(), h, v);
				}
			}
		}
		//restBreakableBlockNow, clearBlockNumの設定
		restBreakableBlockNow = restBreakableBlockStart;
		// Example: 40 breakable blocks with clearRate 90 gives 40 * 10 / 100 = 4, so the stage
		// clears once 4 or fewer remain.
		clearBlockNum = restBreakableBlockStart * (100 - stage.s1.clearRate) / 100;
	}

	/**
	 * Sets one cell from a token such as "r3": the letter chooses the colour and the digit the
	 * resistance, capped at 4. A non-digit leaves resistance 0. Only a coloured cell with
	 * resistance 1 to 3 adds to restBreakableBlockStart.
	 */
	private void analyzeBlockData(String data, int h, int v) {
		// A token must be exactly two characters, a colour letter then a resistance digit.
		// Anything else leaves the cell empty, and an unknown letter keeps NOCOLOR.
		if(data.length() != 2) {	return;	}

		//色
		String colorString = data.substring(0, 1);
		if(colorString.equals("w") == true) {
			blockColor[h][v] = FDBImageSupply.WHITE;
		} else
		if(colorString.equals("y") == true) {
			blockColor[h][v] = FDBImageSupply.YELLOW;
		} else
		if(colorString.equals("o") == true) {
			blockColor[h][v] = FDBImageSupply.ORANGE;
		} else
		if(colorString.equals("m") == true) {
			blockColor[h][v] = FDBImageSupply.PINK;
		} else
		if(colorString.equals("r") == true) {
			blockColor[h][v] = FDBImageSupply.RED;
		} else
		if(colorString.equals("t") == true) {
			blockColor[h][v] = FDBImageSupply.BROWN;
		} else
		if(colorString.equals("k") == true) {
			blockColor[h][v] = FDBImageSupply.YELLOWGREEN;
		} else
		if(colorString.equals("g") == true) {
			blockColor[h][v] = FDBImageSupply.GREEN;
		} else
		if(colorString.equals("l") == true) {
			blockColor[h][v] = FDBImageSupply.LIGHTBLUE;
		} else
		if(colorString.equals("a") == true) {
			blockColor[h][v] = FDBImageSupply.BLUE;
		} else
		if(colorString.equals("p") == true) {
			blockColor[h][v] = FDBImageSupply.PURPLE;
		} else
		if(colorString.equals("b") == true) {
			blockColor[h][v] = FDBImageSupply.BLACK;
		} else
		if(colorString.equals("n") == true) {
			blockColor[h][v] = FDBImageSupply.NOCOLOR;
			//Blockが存在しない
		}
		//耐久回数
		try {
			blockResistStart[h][v] = Integer.parseInt(data.substring(1, 2));
			if(blockResistStart[h][v] > 4) {	blockResistStart[h][v] = 4;	}
			blockResistNow[h][v] = blockResistStart[h][v];
			if((0 < blockResistStart[h][v]) && (blockResistStart[h][v] < 4) &&
					(blockColor[h][v] != FDBImageSupply.NOCOLOR)) {	restBreakableBlockStart++;	}
		} catch(NumberFormatException e) {
		}
	}

	/**
	 * Indices outside the grid report no block. getBlockPos returns -1 or the count for such
	 * positions, so the scan loops in checkTouchBlock may safely step past the grid edge.
	 */
	public boolean checkBlockBeing(int h, int v) {
		//ブロック配列に対応してしていないときはfalseを返す
		if((h < 0) || (h >= horizontalNum) || (v < 0) || (v >= verticalNum)) {	return false;	}

		//ブロックの存在判定
		if((blockColor[h][v] != FDBImageSupply.NOCOLOR) && (blockResistNow[h][v] > 0)) {
			return true;
		} else {
			return false;
		}
	}

	//ボールがブロックに接触するかを検出
	public int checkTouchBlock(int posX, int posY, int addX, int addY, int radius, FDBItemManager items) {
		int touchBlockX = 0;
		int touchBlockY = 0;
		int ret = T_NO_TOUCH;
		int fX, fY;
		int dX, dY;
		int pointX, pointY;
		Point startBlockPos, endBlockPos;

		// Starting the best-so-far at the full move means only contacts reached within this step
		// can be recorded.
		tmpAddX = addX;
		tmpAddY = addY;

		//移動走査する距離が正であるか負であるかを判定
		if(addX >= 0) {
			fX = 1;
		} else {
			fX = -1;
		}
		if(addY >= 0) {
			fY = 1;
		} else {
			fY = -1;
		}
		//走査をするブロックの範囲を取得
		startBlockPos = getBlockPos(posX - fX * radius, posY - fY * radius);
		// The scan box runs from the ball's trailing edge to one pixel beyond its leading edge
		// after the move. This covers cells the ball already overlaps as well as cells it can
		// reach. The loops step in the direction of motion.
		endBlockPos = getBlockPos(posX + addX + fX * (radius + 1), posY + addY + fY * (radius + 1));

		//ブロックごとにボールの移動範囲とブロックの境界線のいずれかが交わるか調べる
		for(int h = startBlockPos.x; ((fX < 0)? h >= endBlockPos.x : h <= endBlockPos.x); h += fX) {
			for(int v = startBlockPos.y; ((fY < 0)? v >= endBlockPos.y : v <= endBlockPos.y); v += fY) {
				if(checkBlockBeing(h, v) == true) {
					//pointX, pointYの設定
					if(addX != 0) {
						// dX is the x travel needed for the ball's leading edge to reach this
						// cell's near face (the right edge when moving left), and dY is the
						// matching y travel along the path. If the centre is then above or below
						// the cell, the nearer corner row is kept for the corner test. If dX
						// points backward, the face is already passed and the near row is used.
						// Otherwise the path meets the face and is recorded with angle 0 or PI.
						dX = ((fX < 0)? cornerX[h + 1] - 1 : cornerX[h]) - (posX + fX * radius);	//fX<0のときcornerX[h + 1]-1
						dY = addY * dX / addX;
						if(posY + dY < cornerY[v]) {
							pointY = cornerY[v];	//上境界
						} else if(posY + dY > cornerY[v + 1] - 1) {
							pointY = cornerY[v + 1] - 1;	//下境界
						} else if(((fX < 0)? dX > 0 : dX < 0)) {
							pointY = ((fY < 0)? cornerY[v + 1] - 1 : cornerY[v]);
						} else {	//入射点が左右の線上にあれば衝突データとして以降の処理を行うか評価する
							if(renewFasterData(dX, dY, ((fX < 0)? 0 : Math.PI), true) == true) {
								touchBlockX = h;
								touchBlockY = v;
								ret = T_TOUCH;
							}
							continue;
						}
					} else {
						pointY = (fY < 0)? cornerY[v + 1] - 1 : cornerY[v];
					}
					if(addY != 0) {
						// Same test against the cell's near top or bottom face. A face hit records
						// PI/2 when moving up and 3PI/2 when moving down, and takes priority over
						// corners on a tie.
						dY = ((fY < 0)? cornerY[v + 1] - 1 : cornerY[v]) - (posY + fY * radius);	//fY<0のときcornerY[v + 1]-1
						dX = addX * dY / addY;
						if(posX + dX < cornerX[h]) {
							pointX = cornerX[h];	//左境界
						} else if(posX + dX > cornerX[h + 1] - 1) {
							pointX = cornerX[h + 1] - 1;	//右境界
						} else if(((fY < 0)? dY > 0 : dY < 0)) {
							pointX = ((fX < 0)? cornerX[h + 1] - 1 : cornerX[h]);
						} else {	//入射点が上下の線上にあれば衝突データとして以降の処理を行うか評価する
							if(renewFasterData(dX, dY, ((fY < 0)? Math.PI / 2 : 3 * Math.PI / 2), true) == true) {
								touchBlockX = h;
								touchBlockY = v;
								ret = T_TOUCH;
							}
							continue;
						}
					} else {
						pointX = (fX < 0)? cornerX[h + 1] - 1 : cornerX[h];
					}
					//角を貫通する接触を調べる
					if(checkTouchPoint(pointX, pointY, posX, posY, addX, addY, radius) == true) {
						touchBlockX = h;
						touchBlockY = v;
						ret = T_TOUCH;
					}
				}
			}
		}

		// Without any contact ret is still T_NO_TOUCH. Otherwise the cell used below is the last
		// one whose contact renewFasterData accepted.
		if(ret != T_TOUCH) {
			return ret;
		}

		//接触状態に対応する結果を返す
		if(blockResistNow[touchBlockX][touchBlockY] >= 4) {
			return T_TOUCH_UNBREAKABLE;
		} else if(blockResistNow[touchBlockX][touchBlockY] >= 1) {
			// While the I_TIME_MONO_THROUGH item is active, a breakable block drops straight to
			// zero in a single hit.
			if(items.effectiveItemArr[FDBItem.I_TIME_MONO_THROUGH] == null) {
				blockResistNow[touchBlockX][touchBlockY]--;
			} else {
				blockResistNow[touchBlockX][touchBlockY] = 0;
			}
			// Example: with clearBlockNum 4, breaking the fifth-last block leaves 4 and returns
			// T_TOUCH_BREAK_CLEAR.
			if(blockResistNow[touchBlockX][touchBlockY] == 0) {
				restBreakableBlockNow--;
				if(restBreakableBlockNow <= clearBlockNum) {
					return T_TOUCH_BREAK_CLEAR;
				} else {
					return T_TOUCH_BREAK_NOT_CLEAR;
				}
			} else {
				return T_TOUCH_DECREASE;
			}
		} else {
			return T_NO_TOUCH;
		}
	}

	//2次方程式からboolean値リターン
	private boolean checkTouchPoint(int pointX, int pointY, int posX, int posY, int addX, int addY, int radius) {
		// Finds where the ball centre, moving along the line of its step, is exactly radius away
		// from the corner. Measuring X from the corner, the path is Y = (addY/addX)X + b, and
		// putting this into X² + Y² = r² gives A X² + B X + C = 0. A negative discriminant means
		// the path never comes that close. Each root becomes a move dX, dY from the centre. A root
		// pointing against the motion or longer than the step is dropped, and of two valid roots
		// the shorter is applied.
		int dX1, dY1;
		int dX2, dY2;

		if(addX != 0) {
			double b, A, B, C;
			double inRoot;
			b = posY - pointY - addY * (posX - pointX) / addX;
			A = 1 + Math.pow(addY, 2) / Math.pow(addX, 2);
			B = 2 * addY * b / addX;
			C = Math.pow(b, 2) - Math.pow(radius, 2);
			inRoot = Math.pow(B, 2) - 4 * A * C;
			if(inRoot < 0) {
				return false;	//入射点の近くを通り過ぎることはない
			} else {
				double ansX1, ansX2;
				ansX1 = (-B + Math.sqrt(inRoot)) / (2 * A);
				ansX2 = (-B - Math.sqrt(inRoot)) / (2 * A);
				dX1 = (int)(pointX + ansX1 - posX);
				dX2 = (int)(pointX + ansX2 - posX);
				dY1 = (int)(pointY + (ansX1 * addY / addX + b) - posY);
				dY2 = (int)(pointY + (ansX2 * addY / addX + b) - posY);
				//移動方向として有効な座標を選択(addX>0ならdX>0, addX<0ならdX<0) & 移動量としては最低点
				if(((addX < 0)? dX1 > 0 : dX1 < 0) || (Math.abs(dX1) > Math.abs(addX))) {
					if(((addX < 0)? dX2 > 0 : dX2 < 0) || (Math.abs(dX2) > Math.abs(addX))) {
						return false;
					} else {
						return applyTouchPoint(pointX, pointY, posX, posY, dX2, dY2);
					}
				} else {
					if(((addX < 0)? dX2 > 0 : dX2 < 0) || (Math.abs(dX2) > Math.abs(addX))) {
						return applyTouchPoint(pointX, pointY, posX, posY, dX1, dY1);
					} else {
						if(Math.abs(dX1) < Math.abs(dX2)) {
							return applyTouchPoint(pointX, pointY, posX, posY, dX1, dY1);
						} else {	//Math.abs(dX1) >= Math.abs(dX2)
							return applyTouchPoint(pointX, pointY, posX, posY, dX2, dY2);
						}
					}
				}
			}
		} else {
			int c;
			double inRoot;
			// Vertical motion: the contact lies at ±sqrt(r² - c²) from the corner's row. With
			// radius 5 and c 3 that is ±4. For pointY 100, posY 90 and addY 15 this gives dY 14
			// and 6; both are forward and within 15, so 6 is used.
			c = posX - pointX;
			inRoot = Math.pow(radius, 2) - Math.pow(c, 2);
			if(inRoot < 0) {
				return false;	//入射点の近くを通り過ぎることはない
			} else {
				dY1 = (int)(pointY + Math.sqrt(inRoot) - posY);
				dY2 = (int)(pointY - Math.sqrt(inRoot) - posY);
				//移動方向として有効な座標を選択(addY>0ならdY>0, addY<0ならdY<0) & 移動量としては最低
				if(((addY < 0)? dY1 > 0 : dY1 < 0) || (Math.abs(dY1) > Math.abs(addY))) {
					if(((addY < 0)? dY2 > 0 : dY2 < 0) || (Math.abs(dY2) > Math.abs(addY))) {
						return false;
					} else {
						return applyTouchPoint(pointX, pointY, posX, posY, 0, dY2);
					}
				} else {
					if(((addY < 0)? dY2 > 0 : dY2 < 0) || (Math.abs(dY2) > Math.abs(addY))) {
						return applyTouchPoint(pointX, pointY, posX, posY, 0, dY1);
					} else {
						if(Math.abs(dY1) < Math.abs(dY2)) {
							return applyTouchPoint(pointX, pointY, posX, posY, 0, dY1);
						} else {	//Math.abs(dY1) >= Math.abs(dY2)
							return applyTouchPoint(pointX, pointY, posX, posY, 0, dY2);
						}
					}
				}
			}
		}
	}

	//接触点の反射角度を求めて，最速処理に従った値格納処理を行う
	private boolean applyTouchPoint(int pointX, int pointY, int posX, int posY, int dX, int dY) {
		double reflectBaseAngle;
		// Angle from the corner to the ball centre at contact, which serves as the reflection
		// base.
		reflectBaseAngle = Math.atan2(posY + dY - pointY, posX + dX - pointX);
		return renewFasterData(dX, dY, reflectBaseAngle, false);
	}

	/**
	 * Accepts a contact when it shortens the move on either axis, and stores its move and angle.
	 * Example: stored (8, 6) and candidate (8, 4) is accepted because 4 < 6. A tie on both axes is
	 * accepted only when priorityFlag is set, as face hits pass it; the angle then changes while
	 * the move stays the same.
	 */
	private boolean renewFasterData(int dX, int dY, double reflectBaseAngle, boolean priorityFlag) {
		//残りの移動量が短いか最低値の設定
		if((Math.abs(dX) >= Math.abs(tmpAddX)) && (Math.abs(dY) >= Math.abs(tmpAddY))) {
			if((Math.abs(dX) == Math.abs(tmpAddX)) && (Math.abs(dY) == Math.abs(tmpAddY)) &&
					(priorityFlag == true)) {
				tmpReflectBaseAngle = reflectBaseAngle;
				return true;
			}
			return false;
		} else {
			tmpAddX = dX;
			tmpAddY = dY;
			tmpReflectBaseAngle = reflectBaseAngle;
			return true;
		}
	}

	/**
	 * Maps a pixel to cell indices, with -1 before the grid and the count after it. The first
	 * cell's width gives a guess, which then steps down or up until cornerX[x] <= pos < cornerX[x
	 * + 1], because cells may differ by one pixel. Example with corners 0, 133, 266, 400: pos 399
	 * gives 399 / 133 = 3, clamped to 2, and cornerX[3] = 400 > 399, so the result is 2.
	 */
	private Point getBlockPos(int posX, int posY) {
		Point ret = new Point();

		if(posX < cornerX[0]) {	ret.x = -1;	}
		else if(posX >= cornerX[horizontalNum]) {	ret.x = horizontalNum;	}
		else {	//割り算の誤差の対処
			ret.x = (posX - cornerX[0]) / (cornerX[1] - cornerX[0]);
			if(ret.x >= horizontalNum - 1) {	ret.x = horizontalNum - 1;	}
			if(cornerX[ret.x] > posX) {
				do {
					ret.x--;
				} while(cornerX[ret.x] > posX);
			} else if(cornerX[ret.x + 1] <= posX) {
				do {
					ret.x++;
				} while(cornerX[ret.x + 1] <= posX);
			}
		}
		if(posY < cornerY[0]) {	ret.y = -1;	}
		else if(posY >= cornerY[verticalNum]) {	ret.y = verticalNum;	}
		else {	//割り算の誤差の対処
			ret.y = (posY - cornerY[0]) / (cornerY[1] - cornerY[0]);
			if(ret.y >= verticalNum - 1) {	ret.y = verticalNum - 1;	}
			if(cornerY[ret.y] > posY) {
				do {
					ret.y--;
				} while(cornerY[ret.y] > posY);
			} else if(cornerY[ret.y + 1] <= posY) {
				do {
					ret.y++;
				} while(cornerY[ret.y + 1] <= posY);
			}
		}
		return ret;
	}

	/**
	 * With I_PAIR_UP, restores up to num cells that had a start resistance and now have none,
	 * capped at the number broken so far. Otherwise it breaks up to num breakable blocks, capped
	 * so that at least clearBlockNum + 1 remain: with 10 left, clearBlockNum 4 and num 8, num
	 * becomes 5. Each pick starts at a random cell and, if that cell does not fit, walks along the
	 * row and wraps to the next row and then to cell 0, 0.
	 */
	public void operateBlockNumFromItem(int typePair, int num) {
		int rndX, rndY;

		if(typePair == FDBItem.I_PAIR_UP) {	//加える
			if(num > restBreakableBlockStart - restBreakableBlockNow) {
				num = restBreakableBlockStart - restBreakableBlockNow;	//最大値に限定する
			}
			rndX = (int)(Math.random() * horizontalNum);
			rndY = (int)(Math.random() * verticalNum);
			while(num > 0) {
				if((blockResistStart[rndX][rndY] != 0) && (blockResistNow[rndX][rndY] == 0)) {	//空きがある
					blockResistNow[rndX][rndY] = blockResistStart[rndX][rndY];
					restBreakableBlockNow++;
					num--;
					rndX = (int)(Math.random() * horizontalNum);
					rndY = (int)(Math.random() * verticalNum);
				} else {	//現在位置にブロックが既に存在する，または該当位置にブロックを作れない
					rndX++;
					if(rndX >= horizontalNum) {
						rndX = 0;
						rndY++;
						if(rndY >= verticalNum) {
							rndX = 0;	rndY = 0;
						}
					}
				}
			}
		} else {	//壊す
			if(restBreakableBlockNow - num <= clearBlockNum) {	//クリアにならないよう個数を制限する
				num = restBreakableBlockNow - (clearBlockNum + 1);
			}

			rndX = (int)(Math.random() * horizontalNum);
			rndY = (int)(Math.random() * verticalNum);
			while(num > 0) {
				// Unbreakable cells (start 4) and cells without a block are skipped.
				if((checkBlockBeing(rndX, rndY) == true) && (blockResistStart[rndX][rndY] < 4)) {	//壊せるブロックがある
					blockResistNow[rndX][rndY] = 0;
					restBreakableBlockNow--;
					num--;
					rndX = (int)(Math.random() * horizontalNum);
					rndY = (int)(Math.random() * verticalNum);
				} else {	//現在位置にブロックが存在しない，または他をこわせない
					rndX++;
					if(rndX >= horizontalNum) {
						rndX = 0;
						rndY++;
						if(rndY >= verticalNum) {
							rndX = 0;	rndY = 0;
						}
					}
				}
			}
		}
	}
}
