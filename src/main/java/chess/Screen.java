/*
 * Abstract base for the canvas's screens: attach binds the owner, then the key handlers and update
 * drive it.
 */
package chess;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** 
 * 通用屏幕描述类
 *
 * 
 */
abstract class Screen {
	ChessCanvas owner;
	/** 屏幕宽度 */
	static int width;
	/** 屏幕高度 */
	static int height;
	static int halfWidth;
	/** 当前状态 */
	byte mode;
	int index;// 下标
	/** 需要载入的资源，内容类型为字符串 */
	Vector items;
	Graphics graphics;

	static {
		// These are set once when the class initialises, so they hold ChessCanvas's sizes at that
		// moment.
		width = ChessCanvas.screenHeight;
		height = ChessCanvas.screenWidth;
		halfWidth = width/2;
	}

	/** 关联主画布并初始化 */
	public abstract void attach(ChessCanvas o);

	/** 按键处理函数 */
	public abstract void onKeyPressed(int c);

	/** 按键释放处理函数 */
	public abstract void onKeyReleased(int c);

	/** 绘制函数 */
	public abstract void update();

}
