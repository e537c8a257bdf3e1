/*
 * Shows an about screen that scrolls credits text and closes through a button at the bottom right.
 * paint fills the background, draws the title and the scrolled text, and places the button.
 * handleClick tests taps against that same rectangle and sets closed, which callers poll.
 */
package com.fenrivio.game1110;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
	private String credits;
	private AnimatedSprite button;
	private int scrollY;
	private long lastScrollTime;

	public boolean closed;

	public final void dispose()
	{
		button = null;
	}

	AboutScreen()
	{
		button = new AnimatedSprite(ResourceLoader.loadPng("ui/button_yes"), 2, null, true, false);
		credits = "游戏名称：须弥论剑-真降魔无双\n" + "公司名称：示例工作室\n"
				+ "客服电话：000-00000000\n"
				+ "客服邮箱：support@mail.example";
	}

	public final void handleClick(int clickX, int clickY)
	{
		// The hit area matches the button position set in paint, plus the 20-pixel margin up to
		// the right screen edge.
		if (clickX > ResourceLoader.screenWidth - button.getWidth() - 20
				&& clickX < ResourceLoader.screenWidth
				&& clickY > ResourceLoader.screenHeight - 10 - button.getHeight() && clickY < ResourceLoader.screenHeight - 10)
		{
			closed = true;
			return;
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(0x3a3a37);
		g.fillRect(0, 0, ResourceLoader.screenWidth, ResourceLoader.screenHeight);
		int width=ResourceLoader.screenWidth;
		int height=ResourceLoader.screenHeight;
		g.setColor(0xffff);
		g.setFont(ResourceLoader.smallFont);
		g.drawString("游戏关于", width / 2, 10, Graphics.HCENTER | Graphics.TOP);
		boolean advance = false;
		// Scrolling moves 2 pixels at most once per 155 ms, so its speed does not depend on how
		// often paint runs.
		if ((System.currentTimeMillis() - lastScrollTime) > 155L)
		{
			lastScrollTime = System.currentTimeMillis();
			advance = true;
		}
		// The result is 0 when the text fits the 280-pixel box; otherwise it is the full text
		// height. For example, 10 lines of 16 pixels gives 160.
		int textHeight = ResourceLoader.drawWrappedText(g, credits, 0, 40, width,
				280, 0xffffff, scrollY);
		// scroll overflowing text upwards and restart it from below
		if (textHeight > 0)
		{
			if (scrollY < textHeight - 40)
			{
				if (advance)
				{
					scrollY += 2;
				}
			}else{
				// A negative offset draws the text 260 pixels lower, starting near the bottom of
				// the box, so it scrolls in again from below.
				scrollY = -260;
			}
		}else{
			scrollY = 0;
		}
		button.setBaseX(width - button.getWidth() - 20);
		button.setBaseY(height - 10 - button.getHeight());
		button.drawFrame(g, 0);
	}
}
