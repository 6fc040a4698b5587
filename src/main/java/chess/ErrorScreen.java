/*
 * Shows the Bluetooth failure screen. update draws the cover image, a failure message and a strip
 * of a text image chosen by game.language. Releasing the left soft key resets the menu's indices
 * and state and loads the menu. attach must be called before either, since both read game.
 */
package chess;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ErrorScreen extends Screen
{
	ChessCanvas game=null;
	ImageSprite coverImage=new ImageSprite("/cover.png");
	ImageSprite englishText, chineseText;
	public final void attach(ChessCanvas game)
	{
		this.game=game;
	}
	public ErrorScreen()
	{
		//打開文字圖檔
		new ImageSprite("/title.png");
		englishText=new ImageSprite("/txt22.png");
		chineseText=new ImageSprite("/txt2.png");
	}
	public final void onKeyPressed(int key){}
	public final void onKeyReleased(int key)
	{
		// left soft key
		if(key==-6)
		{
			game.menu.menuIndex=0;
			game.menu.modeIndex=0;
			game.menu.deviceIndex=0;
			game.menu.selectedIndex=0;
			game.screenManager.startLoadDefault(this, game.menu);
			game.menu.state=0;
		}
	}
	public final void update()
	{
		//繪製封面圖片
    	game.drawImage(0, 0, coverImage.getWidth(), coverImage.getHeight(), 0, 0, coverImage);
    	
    	//繪製錯誤訊息
    	game.graphics.setColor(255,255,255);
    	game.graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
    	// Languages other than 1 and 2 show only the cover image.
    	if (game.language==1)
    	{
    		game.graphics.drawString("  \u84dd\u7259\u8fde\u63a5\u5931\u8d25\uff01", 30,50, Graphics.TOP | Graphics.LEFT);
    		// Draws just the top fifth of the text image's height at (5, 181).
    		game.drawImage(5, 181, chineseText.getWidth(), chineseText.getHeight()/5, 0, 0, chineseText);
    	}
    	else if (game.language==2)
    	{
    		game.graphics.drawString("bluetooth connect failed.", 30,50, Graphics.TOP | Graphics.LEFT);
    		game.drawImage(5, 181, englishText.getWidth(), englishText.getHeight()/5, 0, 0, englishText);
    	}
	}
}
