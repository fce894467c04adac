/**
 * Lets the player type a short name with a numeric keypad by multi-tap: each key cycles through
 * its row of multiTapTable, and the chosen glyph stays pending until a different key or a
 * one-second pause adds it to textBuffer. updateMultiTap is meant to run once per frame, reading
 * the key shared through GameView and advancing pressTimer by Game.frameMillis, while drawInput
 * draws the committed glyphs and a blinking pending glyph. A save key copies the committed glyphs
 * into Game.saveData at Game.scoreSlot and stores the high scores. Glyph 62 marks "nothing
 * pending", and row 0, used for any other key, holds only 62.
 */
public final class MultiTapInput
{

  public MultiTapInput()
  {
    multiTapTable = (new byte[][] {
        {
            62
        }, {
            17
        }, {
            18, 33, 34, 35
        }, {
            19, 36, 37, 38
        }, {
            20, 39, 40, 41
        }, {
            21, 42, 43, 44
        }, {
            22, 45, 46, 47
        }, {
            23, 48, 49, 50, 51
        }, {
            24, 52, 53, 54
        }, {
            25, 55, 56, 57, 
            58
        }, {
            10, 14
        }, {
            16, 0
        }
    });
    textBuffer = null;
    pressTimer = 0;
    currentKey = 0;
    lastKey = 0;
    tapIndex = 0;
    length = 0;
    // 62 is the empty marker; every commit test checks pendingChar against it.
    pendingChar = 62;
    textBuffer = new byte[7];
  }

  public final void updateMultiTap()
  {
    // A key press is handled only once, because lastKeyMask is cleared at the end of this block.
    if(GameView.lastKeyMask != 0)
    {
      int pressedKey = GameView.lastKey;
      if(pressedKey == -7 || pressedKey == -22)
      {
        // Only committed glyphs are saved; a pending glyph is dropped.
        byte name[] = new byte[length];
        System.arraycopy(textBuffer, 0, name, 0, length);
        Game.saveData.names[Game.scoreSlot] = name;
        // An empty name is stored as six glyph 13s so the slot never holds a zero-length array.
        if(Game.saveData.names[Game.scoreSlot].length == 0)
        {
          Game.saveData.names[Game.scoreSlot] = (new byte[] {
              13, 13, 13, 13, 13, 13
          });
        }
        Game.saveData.saveHighScores();
        length = 0;
        tapIndex = 0;
        pendingChar = 62;
        Game.newHighScore = false;
        Game.scoreSlot = -1;
      }
      // Deletes both the pending glyph and the last committed one; the same key then falls through
      // to currentKey 0, which sets pendingChar back to 62.
      if((pressedKey == -6 || pressedKey == -21) && length > 0)
      {
        tapIndex = 0;
        pendingChar = 62;
        length--;
      }
      pressTimer = 0;
      handleKey:
      if(length <= 5)
      {
        switch(pressedKey)
        {
        case 42: // '*'
          currentKey = 10;
          break;

        case 48: // '0'
          currentKey = 11;
          break;

        case 49: // '1'
          currentKey = 1;
          break;

        case 50: // '2'
          currentKey = 2;
          break;

        case 51: // '3'
          currentKey = 3;
          break;

        case 52: // '4'
          currentKey = 4;
          break;

        case 53: // '5'
          currentKey = 5;
          break;

        case 54: // '6'
          currentKey = 6;
          break;

        case 55: // '7'
          currentKey = 7;
          break;

        case 56: // '8'
          currentKey = 8;
          break;

        case 57: // '9'
          currentKey = 9;
          break;

        default:
          currentKey = 0;
          break;
        }
        // A different key commits the pending character
        if(lastKey != currentKey && pendingChar != 62 && length < 6)
        {
          // A glyph 0 pending as the very first glyph is thrown away, and the break also skips the
          // new key's own tap, so that press only clears it.
          if(length <= 0 && pendingChar == 0)
          {
            pendingChar = 62;
            tapIndex = 0;
            break handleKey;
          }
          if(length < 6)
          {
            textBuffer[length] = pendingChar;
            length++;
          }
          tapIndex = 0;
          pendingChar = 62;
        }
        // The first tap of a key selects entry 1 and later taps wrap to entry 0 after the last.
        // Example: key 3 tapped four times gives entries 1, 2, 3, then 0.
        tapIndex++;
        if(tapIndex > multiTapTable[currentKey].length - 1)
        {
          tapIndex = 0;
        }
        pendingChar = multiTapTable[currentKey][tapIndex];
        lastKey = currentKey;
      }
      GameView.lastKeyMask = 0;
    }
    // pressTimer was zeroed on any key press above, so it measures time since the last press.
    pressTimer += Game.frameMillis;
    // Holding still for over a second commits the pending glyph, with the same first-glyph-0 rule
    // as a key change.
    if(pressTimer > 1000 && pendingChar != 62 && length < 6)
    {
      if(length <= 0 && pendingChar == 0)
      {
        tapIndex = 0;
        pendingChar = 62;
        return;
      }
      if(length < 6)
      {
        textBuffer[length] = pendingChar;
        length++;
      }
      tapIndex = 0;
      pendingChar = 62;
    }
    // Wrapping at 1200 ms makes pressTimer a repeating cycle, which drawInput uses for blinking.
    if(pressTimer > 1200)
    {
      pressTimer = 0;
    }
  }

  public final void drawInput(int x, int y)
  {
    Game.stage.drawBytes(textBuffer, x, y, length);
    // The pending glyph is hidden while pressTimer is between 400 and 700 ms, which makes it
    // blink.
    if(pressTimer < 400 || pressTimer > 700)
    {
      if(length <= 5)
      {
        // Placed right after the committed text, using the width measureBytes returns for it.
        Game.stage.drawGlyph(pendingChar, x + Game.stage.measureBytes(textBuffer, length), y);
      }
    }
  }

  private final byte multiTapTable[][];
  private byte textBuffer[];
  private int pressTimer;
  private byte currentKey;
  private byte lastKey;
  private byte tapIndex;
  private byte length;
  private byte pendingChar;
}
