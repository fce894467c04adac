/*
 * Draws text and numbers by copying glyph rectangles out of strip images onto a stored Graphics,
 * and loads the game's 75 text lines as arrays of glyph indices from a per-language resource. Each
 * glyph index selects an entry in three parallel tables (source x, source y, width), every glyph
 * is drawn 14 pixels high, and the pen advances by the glyph width plus a 1-pixel gap. The
 * constructor must run loadLanguage before any line-drawing or measuring call, because those read
 * textLines directly. Word wrapping treats glyph 0 as the break point and calls fitsOnLine to look
 * ahead at the next word. scrollX is the only state that changes between frames; drawScrolling
 * moves it.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  public BitmapFont(Graphics g)
  {
    // glyphX, glyphY and glyphWidth are parallel tables indexed by glyph number, giving each
    // glyph's source rectangle in whichever strip image a draw method uses.
    glyphX = new byte[] {
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 11, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 25, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0, 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
        0
    };
    glyphY = new short[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
        28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28,
        42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
        56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56,
        70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70,
        84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84,
        98, 98, 98, 98, 98, 98, 98, 98, 98, 98, 98,
        112, 112, 112, 112, 112, 112, 112, 112, 112, 112, 112,
        126, 126, 126, 126, 126, 126, 126, 126, 126, 126, 126,
        140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140,
        154, 154, 154, 154, 154, 154, 154, 154, 154, 154, 154,
        168, 168, 168, 168, 168, 168, 168, 168, 168, 168, 168,
        182
    };
    glyphWidth = new byte[] {
        3, 3, 5, 8, 7, 13, 9, 3, 5, 5, 7, 9, 4, 5, 3, 7, 8, 5, 7, 7, 
        9, 7, 8, 7, 8, 8, 3, 4, 9, 9, 9, 6, 11, 10, 8, 9, 10, 7, 
        7, 9, 9, 3, 6, 8, 7, 12, 9, 10, 8, 10, 8, 7, 9, 9, 10, 14, 
        10, 9, 9, 5, 7, 5, 9, 5, 7, 8, 7, 8, 7, 6, 8, 8, 3, 5, 
        7, 3, 12, 8, 8, 8, 8, 5, 6, 6, 8, 8, 12, 8, 8, 8, 5, 3, 
        5, 11, 8, 6, 10, 10, 10, 9, 9, 7, 7, 7, 7, 4, 4, 5, 6, 9, 
        10, 10, 10, 10, 9, 9, 9, 9, 9, 8, 7, 7, 7, 7, 7, 7, 7, 7, 
        7, 4, 4, 5, 5, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    // Starting position of the marquee text drawn by drawScrolling, which also resets scrollX to
    // this value.
    scrollX = (Game.screenWidth >> 1) + 70;
    // One slot for each of the 75 lines that loadLanguage reads.
    textLines = new short[75][];
    fontImage = null;
    hudImage = null;
    digitImage = null;
    // If an image fails to load, the rest of this block is skipped, so any later image and random
    // stay null.
    try
    {
      fontImage = Image.createImage("/7s_Font.png");
      hudImage = Image.createImage("/8.png");
      digitImage = Image.createImage("/5.png");
      random = new Random();
    }
    catch(Exception e)
    {
      System.out.println((new StringBuffer("ImageFont loading")).append(e).toString());
    }
    // Needs textLines to exist already and Game.language to be set, since it fills the line table
    // from the chosen language file.
    loadLanguage();
    graphics = g;
  }

  /**
   * Same loop as drawLine but copies from digitImage ("/5.png") instead of fontImage; a failed
   * draw is printed and the pen still advances.
   */
  public final void drawLineDim(int lineNumber, int x, int y)
  {
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      try
      {
        graphics.drawRegion(digitImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
      // Advancing after the catch keeps later glyphs in place even when one draw throws.
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  public final void drawLine(int lineNumber, int x, int y)
  {
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      try
      {
        graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  /**
   * The vertical offset is nextInt(2) minus nextInt(2), so each glyph is drawn at y-1, y or y+1 on
   * every call.
   */
  public final void drawLineShaky(int lineNumber, int x, int y)
  {
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      try
      {
        graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y + random.nextInt(2) - random.nextInt(2), 0);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  /**
   * Shaky jitter as in drawLineShaky, drawn from digitImage.
   */
  public final void drawLineShakyDim(int lineNumber, int x, int y)
  {
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      try
      {
        graphics.drawRegion(digitImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y + random.nextInt(2) - random.nextInt(2), 0);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  /**
   * Wraps to a new row at x=15, 14 pixels lower, after a glyph 0 whose following word would cross
   * the right margin; countWrappedLines repeats the same test to give the height this call uses.
   */
  public final void drawWrappedLine(int lineNumber, int x, int y)
  {
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      try
      {
        graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      }
      catch(Exception e)
      {
        System.out.println(e);
      }
      x += glyphWidth[glyphIndex] + 1;
      // The check runs after the separator is drawn and x has advanced, so the separator stays at
      // the end of the old row.
      if(glyphIndex == 0 && !fitsOnLine(lineNumber, i + 1, x))
      {
        x = OUTER_MARGIN;
        y += LINE_HEIGHT;
      }
    }

  }

  // Checks whether the word starting at wordStart still fits before the right margin.
  private boolean fitsOnLine(int lineNumber, int wordStart, int currentX)
  {
    // Sums the next word's width (each glyph plus 1) until the end of the line, another glyph 0 or
    // a 300 marker. Example: screen width 176, currentX 140 and a 30-pixel word gives 170, which
    // is not below 161, so the caller wraps.
    for(int i = wordStart; i < textLines[lineNumber].length && textLines[lineNumber][i] != 0 && textLines[lineNumber][i] != 300; i++)
    {
      currentX += glyphWidth[textLines[lineNumber][i]] + 1;
    }

    return currentX < Game.screenWidth - OUTER_MARGIN;
  }

  /**
   * Returns a pixel height, not a count of rows: it starts at 14 for the first row and adds 14 for
   * each wrap, so two wraps give 42.
   */
  public final int countWrappedLines(int lineNumber)
  {
    // Starts at the same left margin that drawWrappedLine uses after a wrap, so the break points
    // match those of a draw that starts at x=15.
    int currentX = OUTER_MARGIN;
    int totalHeight = LINE_HEIGHT;
    for(int i = 0; i < textLines[lineNumber].length; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      currentX += glyphWidth[glyphIndex] + 1;
      if(glyphIndex == 0 && !fitsOnLine(lineNumber, i + 1, currentX))
      {
        currentX = OUTER_MARGIN;
        totalHeight += LINE_HEIGHT;
      }
    }

    return totalHeight;
  }

  /**
   * Width in pixels including the 1-pixel gap after every glyph, trailing one included; it gives
   * the same result as measureLineWidth.
   */
  public final int measureLine(int lineNumber)
  {
    int totalWidth = 0;
    for(int i = textLines[lineNumber].length - 1; i >= 0; i--)
    {
      totalWidth += glyphWidth[textLines[lineNumber][i]] + 1;
    }

    return totalWidth;
  }

  /**
   * Draws right-aligned, ending at rightEdgeX, emitting the lowest digit first and moving left;
   * digit d is glyph 16+d. The do-while draws a single glyph for 0. Example: 305 draws glyphs 21,
   * 16, 19 from right to left.
   */
  public final void drawNumber(int number, int rightEdgeX, int y)
  {
    do
    {
      int digitIndex = 16 + number % 10;
      number /= 10;
      // The pen moves left before drawing, so each glyph's right side (plus its gap) touches the
      // previous left edge.
      rightEdgeX -= glyphWidth[digitIndex] + 1;
      try
      {
        graphics.drawRegion(fontImage, glyphX[digitIndex], glyphY[digitIndex], glyphWidth[digitIndex], 14, 0, rightEdgeX, y, 0);
      }
      catch(Exception e) { }
    } while(number > 0);
  }

  /**
   * Draws glyph 16+value/1000, then glyph 14, then glyph 16 plus the hundreds digit of the
   * remainder, always at y=46. Example: 2350 draws glyphs 18, 14 and 19 at x, x+10 and x+15.
   */
  public final void drawThreeDigits(int value, int x)
  {
    int hundreds = 16 + value / 1000;
    graphics.drawRegion(fontImage, glyphX[hundreds], glyphY[hundreds], glyphWidth[hundreds], 14, 0, x, 46, 0);
    x += 10;
    graphics.drawRegion(fontImage, glyphX[14], glyphY[14], glyphWidth[14], 14, 0, x, 46, 0);
    // Removes the thousands so the next division by 100 yields a single digit.
    value -= (value / 1000) * 1000;
    int tens = 16 + value / 100;
    x += 5;
    graphics.drawRegion(fontImage, glyphX[tens], glyphY[tens], glyphWidth[tens], 14, 0, x, 46, 0);
  }

  /**
   * Right-aligned digit drawing as in drawNumber, taken from digitImage.
   */
  public final void drawNumberDim(int number, int rightEdgeX, int y)
  {
    do
    {
      int digitIndex = 16 + number % 10;
      number /= 10;
      rightEdgeX -= glyphWidth[digitIndex] + 1;
      try
      {
        graphics.drawRegion(digitImage, glyphX[digitIndex], glyphY[digitIndex], glyphWidth[digitIndex], 14, 0, rightEdgeX, y, 0);
      }
      catch(Exception e) { }
    } while(number > 0);
  }

  /**
   * Uses its own 10-entry offset and width tables for hudImage, which holds one row of digits 13
   * pixels high, rather than the shared glyph tables.
   */
  public final void drawDigits(int number, int rightEdgeX, int y)
  {
    byte glyphWidths[] = {
        9, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    byte glyphOffsets[] = {
        0, 11, 19, 30, 40, 51, 62, 72, 82, 93
    };
    do
    {
      int digit = number % 10;
      number /= 10;
      rightEdgeX -= glyphWidths[digit] + 1;
      try
      {
        graphics.drawRegion(hudImage, glyphOffsets[digit], 0, glyphWidths[digit], 13, 0, rightEdgeX, y, 0);
      }
      catch(Exception e)
      {
        System.out.println((new StringBuffer("Exception in digital")).append(e).toString());
      }
    } while(number > 0);
  }

  /**
   * Draws minutes and seconds as two digits each, right to left from rightEdgeX at fixed y=9, with
   * the hudImage entry at offset index 10 (4 pixels wide) between them. Example: 3 and 7 give
   * digits 0, 3, separator, 0, 7, read left to right.
   */
  public final void drawDoubleDigits(int minutes, int seconds, int rightEdgeX)
  {
    byte digitXOffsets[] = {
        1, 11, 19, 30, 40, 51, 62, 72, 82, 93, 
        102
    };
    int secOnes = seconds % 10;
    int secTens = seconds / 10;
    // Each digit takes a 10-pixel step and the separator a 6-pixel step, so the whole display
    // spans 46 pixels left of rightEdgeX.
    rightEdgeX -= 10;
    graphics.drawRegion(hudImage, digitXOffsets[secOnes], 0, 8, 13, 0, rightEdgeX, 9, 0);
    // Taking the tens modulo 10 keeps values of 100 or more to two digits.
    secTens %= 10;
    rightEdgeX -= 10;
    graphics.drawRegion(hudImage, digitXOffsets[secTens], 0, 8, 13, 0, rightEdgeX, 9, 0);
    rightEdgeX -= 6;
    graphics.drawRegion(hudImage, digitXOffsets[10], 0, 4, 13, 0, rightEdgeX, 9, 0);
    int minOnes = minutes % 10;
    int minTens = minutes / 10;
    rightEdgeX -= 10;
    graphics.drawRegion(hudImage, digitXOffsets[minOnes], 0, 8, 13, 0, rightEdgeX, 9, 0);
    minTens %= 10;
    rightEdgeX -= 10;
    graphics.drawRegion(hudImage, digitXOffsets[minTens], 0, 8, 13, 0, rightEdgeX, 9, 0);
  }

  final void drawGlyph(byte glyphIndex, int x, int y)
  {
    graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
  }

  /**
   * Draws the first count entries of a byte glyph array with no exception handling; measureBytes
   * gives the matching width.
   */
  final void drawBytes(byte glyphIndices[], int x, int y, int count)
  {
    for(int i = 0; i < count; i++)
    {
      byte glyphIndex = glyphIndices[i];
      graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  final int measureBytes(byte glyphIndices[], int count)
  {
    int totalWidth = 0;
    for(int i = count - 1; i >= 0; i--)
    {
      totalWidth += glyphWidth[glyphIndices[i]] + 1;
    }

    return totalWidth;
  }

  final void drawGlyphs(short glyphIndices[], int x, int y, int count)
  {
    for(int i = 0; i < count; i++)
    {
      short glyphIndex = glyphIndices[i];
      graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  final void drawGlyphsDim(short glyphIndices[], int x, int y, int count)
  {
    for(int i = 0; i < count; i++)
    {
      short glyphIndex = glyphIndices[i];
      graphics.drawRegion(digitImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  /**
   * Width of the first count glyphs of a short array, including each 1-pixel gap, matching the pen
   * advance of drawGlyphs.
   */
  final int measureShorts(short glyphIndices[], int count)
  {
    int totalWidth = 0;
    for(int i = count - 1; i >= 0; i--)
    {
      totalWidth += glyphWidth[glyphIndices[i]] + 1;
    }

    return totalWidth;
  }

  /**
   * Draws glyph 13 with no advance; the caller positions it.
   */
  final void drawSeparator(int x, int y)
  {
    graphics.drawRegion(fontImage, glyphX[13], glyphY[13], glyphWidth[13], 14, 0, x, y, 0);
  }

  /**
   * Each line in the file is a run of big-endian shorts ended by -1. Any exception, including a
   * language value outside 0-5 that leaves the stream null, is printed and leaves the remaining
   * lines unset.
   */
  public final void loadLanguage()
  {
    try
    {
      DataInputStream inputStream = null;
      switch(Game.language)
      {
      case 0:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_En.dat"));
        break;
      case 1:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_Sp.dat"));
        break;
      case 2:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_Fr.dat"));
        break;
      case 3:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_Ge.dat"));
        break;
      case 4:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_It.dat"));
        break;
      case 5:
        inputStream = new DataInputStream(getClass().getResourceAsStream("/Languages/7s_De.dat"));
        break;
      }
      // Shared scratch buffer, so one line can hold at most 950 glyphs before the copy.
      short readBuffer[] = new short[950];
      for(int line = 0; line < 75; line++)
      {
        short value;
        int count;
        // Each text line is terminated by -1
        for(count = 0; (value = inputStream.readShort()) != -1; count++)
        {
          readBuffer[count] = value;
        }

        // Each stored line is trimmed to its exact length, so later loops can use .length as the
        // glyph count.
        textLines[line] = new short[count];
        System.arraycopy(readBuffer, 0, textLines[line], 0, count);
      }

      inputStream.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public final boolean drawStanzaPage(int startY, int maxBottomY, int linesToSkip)
  {
    int y = startY;
    int x = 16;
    int charIndex = 0;
    if(linesToSkip > 0)
    {
      for(charIndex = 0; charIndex < textLines[6].length; charIndex++)
      {
        if(textLines[6][charIndex] == 300)
        {
          linesToSkip--;
          if(linesToSkip <= 0)
          {
            // Steps past the 300 marker so drawing starts on the first glyph of the next row.
            charIndex++;
            break;
          }
        }
      }

    }
    for(; charIndex < textLines[6].length; charIndex++)
    {
      short glyphIndex = textLines[6][charIndex];
      // 300 ends a stanza line, 301 indents the next one
      if(glyphIndex == 300)
      {
        x = 16;
        y += 24;
        // Example: with maxBottomY 200, a row moved to y=191 returns false because 190 < 191.
        if(maxBottomY - 10 < y)
        {
          return false;
        }
      } else
      if(glyphIndex == 301)
      {
        x = 30;
      } else
      {
        graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
        x += glyphWidth[glyphIndex] + 1;
        if(glyphIndex == 0 && !fitsOnLine(6, charIndex + 1, x))
        {
          // A wrapped continuation inside a stanza line starts at x=119 and only 14 pixels lower,
          // unlike the 24-pixel step between stanza lines.
          x = 119;
          y += 14;
          if(maxBottomY - 10 < y)
          {
            return false;
          }
        }
      }
    }

    return true;
  }

  public final boolean drawWrappedText(int startY, int maxBottomY, int linesToSkip)
  {
    int y = startY;
    int x = 16;
    int charIndex = 0;
    // Skipping rows repeats the wrap test without drawing, so the skip matches the rows an earlier
    // call drew.
    if(linesToSkip > 0)
    {
      for(charIndex = 0; charIndex < textLines[31].length; charIndex++)
      {
        x += glyphWidth[textLines[31][charIndex]] + 1;
        if(textLines[31][charIndex] == 0 && !fitsOnLine(31, charIndex + 1, x))
        {
          x = 16;
          linesToSkip--;
          if(linesToSkip <= 0)
          {
            charIndex++;
            break;
          }
        }
      }

    }
    // Resets the pen after the skip pass, which moved x along the skipped text.
    x = 16;
    for(; charIndex < textLines[31].length; charIndex++)
    {
      short glyphIndex = textLines[31][charIndex];
      graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, y, 0);
      x += glyphWidth[glyphIndex] + 1;
      if(glyphIndex == 0 && !fitsOnLine(31, charIndex + 1, x))
      {
        x = 16;
        y += 21;
        // Unlike drawStanzaPage, this stops only once y passes maxBottomY itself.
        if(maxBottomY < y)
        {
          return false;
        }
      }
    }

    return true;
  }

  public final int measureLineWidth(int lineNumber)
  {
    int totalWidth = 0;
    int lineLength = textLines[lineNumber].length;
    for(int i = 0; i < lineLength; i++)
    {
      totalWidth += glyphWidth[textLines[lineNumber][i]] + 1;
    }

    return totalWidth;
  }

  /**
   * Draws a line as a marquee at y=45 through Game.graphics rather than the stored graphics,
   * moving scrollX 2 pixels left per call.
   */
  public final void drawScrolling(int lineNumber, int minX)
  {
    int x = scrollX;
    int lineLength = textLines[lineNumber].length;
    // Resets once scrollX is further left than minX/2. Example: minX 200 resets when scrollX drops
    // below -100. The draw in this call still uses the old value saved in x.
    if(-scrollX > minX >> 1)
    {
      scrollX = (Game.screenWidth >> 1) + 70;
    }
    scrollX -= 2;
    for(int i = 0; i < lineLength; i++)
    {
      short glyphIndex = textLines[lineNumber][i];
      Game.graphics.drawRegion(fontImage, glyphX[glyphIndex], glyphY[glyphIndex], glyphWidth[glyphIndex], 14, 0, x, 45, 0);
      x += glyphWidth[glyphIndex] + 1;
    }

  }

  /**
   * Row step for wrapping and the start height in countWrappedLines.
   */
  private static final int LINE_HEIGHT = 14;
  /**
   * Left start after a wrap and the right-side margin in fitsOnLine.
   */
  private static final int OUTER_MARGIN = 15;
  private Image fontImage;
  /**
   * Glyph indices for each text line; 0 is the wrap point, while 300 and 301 are layout markers in
   * the lines drawStanzaPage reads.
   */
  private short textLines[][];
  private Image digitImage;
  private Image hudImage;
  private Graphics graphics;
  private byte glyphX[];
  private short glyphY[];
  private byte glyphWidth[];
  private Random random;
  /**
   * Package-visible so other code can read or reset the marquee position.
   */
  int scrollX;
}
