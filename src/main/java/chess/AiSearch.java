/*
 * Chooses the computer's move with a negamax alpha-beta search over a private board copy, trying
 * moves in history-table order. setBoard runs a depth-2 pass and keeps a copy of its root move and
 * score. It then runs a depth-3 pass with the game's move generator marked suppressed, and in that
 * pass search may fall back to the depth-2 result. Both passes set moveCount to the root depth, so
 * search finds the root where maxDepth equals moveCount and takes the side to move from their
 * difference.
 */
package chess;

/**
 * 电脑搜索引擎
 * 
 *
 */
public final class AiSearch extends GameBase {
	/** 历史启发表 */
	CHistoryHeuristic history;
	Move bestMove;
	/** 搜索树节点评估分 */
	int score;
	int bestScore;
	/** 当前搜索到的结点数 */
	static int nodeCount = 0;
	/** 主游戏引用 */
	ChessCanvas game = null;
	
	public AiSearch(ChessCanvas o) {
		history = new CHistoryHeuristic();
		bestMove = null;
		bestScore = 0;
		this.game = o;
	}

	/** 搜索生成树，参数 maxDepth 剩余搜索深度；alpha 为当前下界；beta 为上界 */
	final int search(int maxDepth, int alpha, int beta) {
		nodeCount++;
		int bestIdx = 0;
		if (maxDepth <= 0) {// 深度搜索完了,则进入叶子节点搜索评估
			// The side is 0 at the root and alternates each ply; at a leaf it is moveCount % 2,
			// for example 1 after a depth-3 pass.
			return Settings.evaluate(this.board, (this.moveCount - maxDepth) % 2,
					this.game.rules.searchFlag);
		}
		// 当前深度，该子局面可能着法数目
		int moveNum = moveGenerator.generateMoves(this.board, maxDepth,
				(this.moveCount - maxDepth) % 2, this.game.rules.searchFlag);
		// 给所有可能着法一个评分
		for (int i = 0; i < moveNum; i++) {
			// Each move's score is replaced by its history-table value, so moves rewarded in
			// earlier branches get that credit before the sort.
			this.moveGenerator.cells[maxDepth][i].score = this.history
					.get(moveGenerator.cells[maxDepth][i]);
		}
		history.sort(this.moveGenerator.cells[maxDepth], moveNum, false);// 按评分排序各可能着法
		// -1 means no move beat alpha; with no moves, or none above alpha, the history table is
		// untouched and alpha is returned unchanged.
		bestIdx = -1;
		for (int i = 0; i < moveNum; i++) {
			byte captured = this.makeMove(this.moveGenerator.cells[maxDepth][i]);// 移动一步
			// Negamax: the child searches the negated, swapped window (-beta, -alpha), and its
			// result is negated back.
			score = -this.search(maxDepth - 1, -beta, -alpha);
			this.undoMove(this.moveGenerator.cells[maxDepth][i], captured);// 撤销一步
			if (score > alpha) {// 更新下界
				bestIdx = i;
				alpha = score;
				if (maxDepth == this.moveCount) {// 处于根节点
					System.out.println( "count : " + nodeCount);
					System.out.println(score);
					// In the depth-3 pass, the first root move that raises alpha but scores below
					// the depth-2 result ends the search, returning the depth-2 move and score.
					if (this.bestMove != null && this.game.moveGenerator.suppressed) {
						System.out.println("use 2 ");
						if (this.bestScore > score) {
							this.lastMove = this.bestMove;
							System.out.println("tempScore : " + this.bestScore);
							return this.bestScore;
						}
					}

					this.lastMove = this.moveGenerator.cells[maxDepth][i];
				}
			}
			// A cutoff also marks this move as the one the history table rewards below.
			if (alpha >= beta) {// Alpha/Beta剪枝
				bestIdx = i;
				break;
			}
		}// for i
		if (bestIdx != -1) {
			/* 增大该着法的分数 */
			this.history.update(this.moveGenerator.cells[maxDepth][bestIdx], maxDepth);
		}
		return alpha;
	}// search

	public final void setBoard(byte[][] board) {
		this.bestMove = null;// 最好的着法
		this.game.moveGenerator.suppressed = false;
		this.bestScore = 0;
		// 进行搜索，查找最好着法
		System.out.println("SearchAGoodMove");
		this.game.rules.searchFlag = 22;
		nodeCount = 0;// 已搜索的节点数
		depth = 2;
		this.board = Struct.copy(board);
		moveCount = depth;// 设定搜索起始深度

		// 清空
		this.history.reset();
		this.lastMove = null;
		bestScore = search(moveCount, -20000, 20000);
		bestMove = this.lastMove;
		if (this.lastMove != null) {
			// Copied into a new Move because lastMove is an entry of moveGenerator.cells, which the
			// second search reuses.
			bestMove = new Move();
			bestMove.piece = this.lastMove.piece;
			bestMove.captured = this.lastMove.captured;
			bestMove.from.file = this.lastMove.from.file;
			bestMove.from.rank = this.lastMove.from.rank;
			bestMove.to.file = this.lastMove.to.file;
			bestMove.to.rank = this.lastMove.to.rank;
		}
		
		System.out.println("m_cmBestMove");
		this.game.rules.searchFlag = 22;
		depth = 3;
		this.game.moveGenerator.suppressed = true;
		this.board = Struct.copy(board);
		moveCount = depth;// 设定搜索起始深度

		// 清空
		this.history.reset();
		this.lastMove = null;
		search(moveCount, -20000, 20000);
		game.gamePlay.playComputerMove();

		game.canPaint=true;
		this.game.gamePlay.screenState = 1;

	}
}
