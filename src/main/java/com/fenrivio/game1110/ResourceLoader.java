package com.fenrivio.game1110;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ResourceLoader
{
	public static int screenWidth=GameConfig.screenWidth, screenHeight=GameConfig.screenHeight;
	
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * This block must stay below smallFont's declaration, because static initializers run in
	 * textual order.
	 */
	static
	{
		// query the metrics of the small font once
		smallFont.charWidth('中');
		smallFont.getHeight();
	}

	public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Loads a PNG image
	 */
	public static Image loadPng(String name)
	{
		try
		{
			// A name like "ui/button_yes" maps to "/image/ui/button_yes.png". Any failure returns
			// null, so callers must handle null.
			return Image.createImage("/image/" + name + ".png");
		} catch (Exception e)
		{
			System.out.println("Failed to load image '" + name + "'");
			return null;
		}
	}

	/**
	 * Loads a JPG image
	 */
	public static Image loadJpg(String name)
	{
		try
		{
			return Image.createImage("/image/" + name + ".jpg");
		} catch (Exception e)
		{
			System.out.println("Failed to load image '" + name + "'");
			return null;
		}
	}

	/**
	 * Mirrors an Image horizontally
	 */
	public static Image mirrorImage(Image img)
	{
		if (img != null)
		{
			// get image data

			int width = img.getWidth();
			int height = img.getHeight();

			int[] data = new int[width * height];

			img.getRGB(data, 0, width, 0, 0, width, height);// get image data

			// convert purple to transparent areas

			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// Opaque magenta becomes fully transparent. createRGBImage below is called
					// with processAlpha set to true so that this is kept.
					if (data[y * width + x] == 0xffff00ff)
					{
						data[y * width + x] = 0x00000000;
					}
				}
			}

			// switch left and right pixels

			int swap;

			for (int y = 0; y < height; y++)
			{
				// Only half the width is swapped; with an odd width, the middle column stays in
				// place.
				for (int x = 0; x < width / 2; x++)
				{
					swap = data[y * width + x];

					data[y * width + x] = data[y * width + (width - 1) - x];

					data[y * width + (width - 1) - x] = swap;
				}
			}

			return Image.createRGBImage(data, width, height, true);
		} else
		{
			return null;
		}
	}

	/**
	 * Draws a frame from an animation sheet that is specified by the width,
	 * height and rows
	 */
	public static void drawFrame(Image img, int rectX, int screenX, int screenY, int width, int height, int rectY, Graphics g)
	{
		// set clip

		setClipRect(g, screenX, screenY, width, height);
		// draw

		g.drawImage(img, screenX - rectX * width, screenY - rectY * height, Graphics.TOP | Graphics.LEFT);
		// reset clip

		if (clipSaved)
		{
			g.setClip(clipX, clipY, clipWidth, clipHeight);

			clipSaved = false;
		}
	}

	private static int clipX, clipY, clipWidth, clipHeight;

	private static boolean clipSaved = false;

	public static void setClipRect(Graphics g, int left, int top, int width, int height)
	{
		// Only one clip is saved at a time. While one is saved, this call does nothing until
		// drawFrame restores it.
		if (!clipSaved)
		{
			// save old values

			clipX = g.getClipX();// save old clip x

			clipY = g.getClipY();// save old clip y

			clipWidth = g.getClipWidth();// save old clip width

			clipHeight = g.getClipHeight();// save old clip height

			// intersect if necessary

			int newLeft = left > clipX ? left : clipX;
			int newTop = top > clipY ? top : clipY;
			int right = left + width < clipX + clipWidth ? left + width : clipX
					+ clipWidth;
			int bottom = top + height < clipY + clipHeight ? top + height
					: clipY + clipHeight;
			// set new clip

			g.setClip(newLeft, newTop, right - newLeft > 0 ? right - newLeft : 0,
					bottom - newTop > 0 ? bottom - newTop : 0);

			clipSaved = true;
		}
	}

	/**
	 * Generates a random integer between a min and max range
	 */
	public static int randomInt(int min, int max)
	{
		// Returning early avoids a modulo by zero.
		if (max == min)
		{
			return min;
		}

		// The result runs from min up to but not including max; for example, (3, 6) gives 3, 4 or
		// 5.
		return min + (Math.abs(random.nextInt()) % (max - min));
	}

	private static String[] digits = new String[] { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9" };

	private static int digitWidth;

	public final static void drawScoreRight(Graphics g, int x, int y,
			int number, int color)
	{
		// Digits end at x - 2 and sit in fixed slots; place k is drawn at x - k * digitWidth - 2.
		// For example, 305 puts 3 at x - 3w - 2 and 5 at x - w - 2.
		g.setColor(color);
		// obtain width of single digit
		digitWidth = g.getFont().stringWidth("0");

		// draw individual digits in order to profit from fixed digit size

		if (number / 100000 > 0)
		{
			// A million or more puts all the leading digits here, ending where the sixth place ends.
			int coefficient = number / 100000;
			g.drawString(String.valueOf(coefficient), x - (5 * digitWidth) - 2, y, Graphics.TOP | Graphics.RIGHT);
		}
		if (number / 10000 > 0)
		{
			int coefficient = (number % 100000) / 10000;
			g.drawString(digits[coefficient], x - (5 * digitWidth) - 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if (number / 1000 > 0)
		{
			int coefficient = (number % 10000) / 1000;
			g.drawString(digits[coefficient], x - (4 * digitWidth) - 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if (number / 100 > 0)
		{
			int coefficient = (number % 1000) / 100;
			g.drawString(digits[coefficient], x - (3 * digitWidth) - 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if (number / 10 > 0)
		{
			int coefficient = (number % 100) / 10;
			g.drawString(digits[coefficient], x - (2 * digitWidth) - 2, y, Graphics.TOP | Graphics.LEFT);
		}
		int coefficient = number % 10;
		g.drawString(digits[coefficient], x - (1 * digitWidth) - 2, y, Graphics.TOP | Graphics.LEFT);
	}

	public final static void drawScoreLeft(Graphics g, int x, int y,
			int number, int color)
	{
		g.setColor(color);
		// obtain width of single digit

		digitWidth = g.getFont().stringWidth("0");
		// draw individual digits in order to profit from fixed digit size
		int drawn = 0;// keeps track of numbers
		if (number / 100000 > 0)
		{
			// A million or more puts all the leading digits here and moves the rest along.
			String coefficient = String.valueOf(number / 100000);
			g.drawString(coefficient, x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
			drawn += coefficient.length();
		}
		if ((number / 10000 > 0) || drawn > 0)
		{
			int coefficient = (number % 100000) / 10000;
			g.drawString(digits[coefficient], x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
			drawn++;
		}
		if ((number / 1000 > 0) || drawn > 0)
		{
			int coefficient = (number % 10000) / 1000;
			g.drawString(digits[coefficient], x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
			drawn++;
		}
		if ((number / 100 > 0) || drawn > 0)
		{
			int coefficient = (number % 1000) / 100;
			g.drawString(digits[coefficient], x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
			drawn++;
		}
		if ((number / 10 > 0) || drawn > 0)
		{
			int coefficient = (number % 100) / 10;
			g.drawString(digits[coefficient], x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
			drawn++;
		}
		int coefficient = number % 10;
		g.drawString(digits[coefficient], x + (drawn * digitWidth), y, Graphics.TOP | Graphics.LEFT);
	}

	public static int lineHeight;

	private static int textLines;

	public static int getTextHeight()
	{
		return textLines * lineHeight;
	}

	public static int getTextLines()
	{
		return textLines;
	}

	public static int getFontHeight(Graphics g)
	{
		return g.getFont().getHeight();
	}

	public final static int drawWrappedText(Graphics g, String text, int x,
			int y, int width, int maxHeight, int color, int renderY)
	{
		// This updates the static lineHeight and textLines that getTextHeight and getTextLines
		// read.
		lineHeight = g.getFont().getHeight();
		// remember clipping params and set clipping

		int oldX = g.getClipX(), oldY = g.getClipY(), oldWidth = g
				.getClipWidth(), oldHeight = g.getClipHeight();

		g.setClip(x, y, width, maxHeight);
		// do wrapping, determine where to insert line breaks

		g.setColor(color);
		boolean textOverflow = false;
		int textLength = text.length();
		int startChar = 0;
		int charCount = 0;
		char currentChar;
		textLines = 0;
		int lineBreaks = 0;
		// For example, a line height of 16 and maxHeight 280 give 17 lines. Twenty lines overflow
		// and return 320.
		int maxLines = maxHeight / lineHeight;
		while (startChar < textLength)
		{
			// search till the end of the text, a newline or till the line is full

			while ((currentChar = text.charAt(startChar + charCount)) != '\n'
					&& g.getFont().substringWidth(text, startChar, charCount + 1) < width)
			{
				charCount++;
				if (startChar + charCount >= textLength)
				{
					break;
				}
			}
			// A character wider than the box still gets a line of its own, so the text moves on.
			if (charCount == 0 && currentChar != '\n')
			{
				charCount = 1;
			}
			// draw line

			g.drawSubstring(text, startChar, charCount, x, y + (lineHeight * lineBreaks++) - renderY, Graphics.TOP | Graphics.LEFT);
			// increase start char

			startChar += (currentChar == '\n') ? charCount + 1 : charCount;
			charCount = 0;
			// keep track of lines

			textLines++;
			// check for overflow

			if (lineBreaks > maxLines)
			{
				textOverflow = true;
			}
		}
		// restore old clip

		g.setClip(oldX, oldY, oldWidth, oldHeight);

		// return the full text height on overflow, else 0

		return textOverflow ? lineBreaks * lineHeight : 0;
	}
}
