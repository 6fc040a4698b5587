/*
 * Runs a splash sequence, one step per update call. Mode 3 shows one image for 15 frames, then
 * setPhase(2) switches to mode 2. Mode 2 slides the logo in over 8 frames, fades in the text lines
 * below it, and then hands off to the menu through the screen manager.
 */
package chess;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen
{

	private ImageSprite logoImage;
	private ImageSprite poweredImage;

	String[] copyrightLines;
	int frameCount;

	public SplashScreen(ChessCanvas canvas)
	{
		logoImage = new ImageSprite("/LOGO_S60.png");
		poweredImage = new ImageSprite("/JavaPowered.png");

		copyrightLines = new String[]
			{
				"Sample Games",
				"Studio Inc.",
				"All Rights Reserved",
				"www.samplegames.example",
			};
		frameCount = 0;
		owner = canvas;
		mode = 3;
		onKeyPressed(mode);
	}

	public final void attach(ChessCanvas c)
	{
		width = c.screenHeight;
		height = c.screenWidth;
		halfWidth = width / 2;
	}

	/**
	 * Phase 2 starts index at −8 so the slide-in lasts 8 frames. Values other than 2 and 3 reset
	 * index to 0.
	 */
	public final void setPhase(byte phase)
	{
		switch (phase)
		{
		default:
			index = 0;
			break;
		case 3:
			mode = 3;
			break;
		case 2:
			index = -8;
			mode = 2;
			break;

		}
	}

	public final void onKeyPressed(int i)
	{
	}

	public final void onKeyReleased(int i)
	{
	}

	public final void update()
	{
		switch (mode)
		{
		case 2:
			graphics.setColor(0);
			graphics.fillRect(0, 0, width, height);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (index < 0)
			{
				// interlaced slide-in: even and odd lines come from opposite sides
				for (int i = logoImage.height - 1; i >= 0; i--)
				{
					// At index −8, even rows are offset by −halfWidth and odd rows by +halfWidth.
					// The offset shrinks by halfWidth/8 per frame and reaches 0 at index 0.
					if (i % 2 == 0)
					{
						owner.drawImage(halfWidth - logoImage.getWidth() / 2 + (index * halfWidth) / 8, 60 + i, logoImage.width, 1, 0, i, logoImage);
					}
					else
					{
						owner.drawImage(halfWidth - logoImage.getWidth() / 2 - (index * halfWidth) / 8, 60 + i, logoImage.width, 1, 0, i, logoImage);
					}
				}

			}
			else
			{
				// Text brightness rises by 10 per frame, from 0 at index 0 and capped at 255 from
				// index 26.
				int color = Math.min(255, Math.abs(index) * 10);
				owner.drawImage(halfWidth - logoImage.getWidth() / 2, 60, logoImage.getWidth(), logoImage.getHeight(), 0, 0, logoImage);
				owner.graphics.setColor(color, color, color);
				owner.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				for (int i = copyrightLines.length - 1; i >= 0; i--)
				{
					owner.graphics.drawString(copyrightLines[i], halfWidth, 110 + i * 18, Graphics.TOP | Graphics.HCENTER);
				}

			}
			index++;
			if (index == 42)
			{
				copyrightLines = null;
				owner.screenManager.startLoadDefault(this, owner.menu);
			}

			break;
		case 3:
			frameCount++;
			if (frameCount >= 15)
			{
				frameCount = 0;
				setPhase((byte) 2);
			}
			graphics.setColor(255, 255, 255);
			owner.drawImage((ChessCanvas.screenHeight - poweredImage.getWidth()) / 2, 60, poweredImage.getWidth(), poweredImage.getHeight(), 0, 0, poweredImage);
			break;
		}
	}

}
