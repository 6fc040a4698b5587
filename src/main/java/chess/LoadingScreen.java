/*
 * Loads the resource names listed in the next screen's items through owner.loadImage, either all
 * at once or one per update call while drawing a progress bar. Once loading is done it attaches
 * the next screen and makes it the owner's current screen.
 */
package chess;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 载入屏幕,apply for Screen
 * 
 *
 */
public final class LoadingScreen extends Screen {

	Screen previousScreen;
	Screen nextScreen;
	//显示载入进度条
	boolean showProgress = true;
	//载入物品数目
	int itemCount;
	//屏幕属性
	int screenWidth, screenHeight;

	public LoadingScreen() {
	}

	/** Call back of ChessCanvas and init current configuration */
	public final void attach(ChessCanvas o) {
		owner = o;
		// Width is taken from ChessCanvas.screenHeight and height from screenWidth, as in the
		// static sizes of Screen.
		screenWidth = ChessCanvas.screenHeight;
		screenHeight = ChessCanvas.screenWidth;
	}

	private void drawLoading(int x, int y) {
		owner.graphics.setColor(0);
		owner.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		owner.graphics.setColor(16777215);
		owner.graphics.setFont(Font.getDefaultFont());
		// 16777215 is white, and the text sits just above the bar.
		owner.graphics.drawString("读取...", this.screenWidth / 5,
				this.screenHeight / 2 - 4, Graphics.BOTTOM | Graphics.LEFT);

		owner.graphics.drawRect(this.screenWidth / 5,
				this.screenHeight / 2 + 10, this.screenWidth * 3 / 5, 15);
		// The fill grows with x/y; on a 240-wide screen the bar is 144 wide, and 3 of 6 items
		// fills (144 - 3) * 3 / 6 = 70 pixels.
		owner.graphics.fillRect(this.screenWidth / 5 + 2,
				this.screenHeight / 2 + 10 + 2,
				(this.screenWidth * 3 / 5 - 3) * x / y, 12);
	}

	/*-------------------- Key press 按键处理，这里没有用到 -----------------*/
	public final void onKeyPressed(int c) {
	}

	public final void onKeyReleased(int c) {
	}

	/*--------------------------- Update ------------------------------*/
	public final void update() {

		// 图像 直接载入不考虑载入提示
		if (!this.showProgress) {
			for (int x = 0; x < itemCount; x++) {
				loadNextItem();
			}
			finish();
			return;
		}

		// 图像 载入提示
		drawLoading(this.index, this.itemCount);
		// Each call draws progress and then loads one item; the call after the last item draws a
		// full bar and finishes.
		if (!loadNextItem())
			finish();
	}// update

	/** 启动一个跳转后的 加载器 为通用界面控制措施 */
	public final boolean startLoad(Screen previousScreen,Screen nextScreen,	boolean drawLoading) {
		
		if (nextScreen == null){
			return false;
		}
			
		this.previousScreen = previousScreen;
		this.nextScreen = nextScreen;

		// 是否显示加载提示
		this.showProgress = drawLoading;
		
		// With no items list or an empty one, the next screen is attached at once and this screen
		// is never installed.
		this.itemCount = -1;
		if (nextScreen.items != null)
			this.itemCount = nextScreen.items.size();
		
		if (this.itemCount <= 0)
			finish();
		else {
			 // Only from here does this screen receive updates, with index counting loaded items
			 // from zero.
			 owner.screen = this;
			 this.index = 0;
		}
		return true;
	}
	/** 以显示加载提示的方式调用 startLoad */
	public final boolean startLoadDefault(Screen prev, Screen next) {
		return startLoad(prev, next, true);
	}
	/** 载入完成 */
	private void finish() {
		if (nextScreen != null) {
			 nextScreen.attach(owner);
			 owner.screen = nextScreen;
		}
	}
	/** 载入下一项 */
	private boolean loadNextItem() {

		if (index < itemCount) {
			owner.loadImage((String) this.nextScreen.items
					.elementAt(index));
			this.index++;
			 return true;
		}
		return false;
		
	}

}
