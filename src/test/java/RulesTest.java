/*
 * Checks the game's rules on a LevelBoard driven straight from the tests, one steer or update at a
 * time. board() rebuilds a board on level 1's map and resets the Game statics the rules read and
 * write, so each case starts from a fresh map, score and clock. Steering moves the player one cell
 * per call; update runs frames with deltaSeconds at 0, so timers and scoring advance while no ball
 * moves. Power-up placement is pinned by replacing Game.random with a Random whose nextInt returns
 * chosen values.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.m3g.Node;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the jobs, on boards built as GameScene builds them. The MIDlet is started
 * for the phone's API and then hidden, so that its loop leaves the game's state alone.
 */
public class RulesTest {
    /**
     * Serves as the overlay of each board, and its launched flag lets a board run its end-of-life
     * sequence.
     */
    private static GameScene scene;

    @BeforeClass
    public static void startAndHide() {
        Phone.toMainMenu();
        // Hiding sets MainMIDlet.state to 2, which holds the loop still while the tests write the
        // game's statics.
        Phone.canvas().hideNotify();
        scene = new GameScene();
    }

    /** Easy level 2's board on level 1's map, with the given balls and no spinner; the player stands on the bottom wall. */
    private static LevelBoard board(int softBalls, int hardBalls) {
        Game.level = 1;
        // Loaded afresh each time because captures and burns write walls and floor straight into
        // this table.
        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/1.map");
        Game.floorCells = 896;
        Game.capturedCells = 0;
        Game.score = Game.capturedPercent = Game.clockMillis = 0;
        Game.gameOver = Game.levelComplete = Game.levelEnding = Game.resultsShown = false;
        // The last argument is the number of spinners, here none.
        LevelBoard board = new LevelBoard(Game.character.getMatrix(), Game.character, softBalls, hardBalls, 0);
        board.overlay = scene;
        board.reset();
        // Cleared so that the board starts without pending changes.
        board.dirty = false;
        // With 0.1 s per step, each steer call moves the player one cell.
        Game.deltaSeconds = 0.1f;
        Game.frameMillis = 0;
        return board;
    }

    /** Steps of one cell: up 1, down 2, left 4, right 8. */
    private static void steer(LevelBoard board, int direction, int steps) {
        for (int i = 0; i < steps; i++) {
            board.steer(direction);
        }
    }

    private static void update(LevelBoard board, int frames) {
        // Zero time keeps balls in place, while timers keyed on frameMillis and the score count-up
        // still run.
        Game.deltaSeconds = 0;
        for (int i = 0; i < frames; i++) {
            board.update();
        }
    }

    @Test
    public void captureWallsTheTrailAndTheFloorWithoutABallAndPaysTheBonus() {
        LevelBoard board = board(1, 0);
        // Placed far from the cut so the ball stays outside the U.
        board.balls[0].setTranslation(-10.5f, 2, -10.5f);
        steer(board, 1, 6);
        steer(board, 4, 3);
        steer(board, 2, 5);
        assertEquals(1, Game.tileData[29][17]);
        assertEquals(1, Game.tileData[29][15]);
        assertEquals(0, Game.tileData[10][10]);
        // The trail and the cells it encloses, 20 in all, become walls: 20 / 896 * 100 = 2.23,
        // truncated to 2 %.
        assertEquals(20, Game.capturedCells, 0);
        assertEquals(2, Game.capturedPercent);
        update(board, 20);
        // The capture's bonus is paid out over frames, reaching 180 after 20 frames.
        assertEquals(180, Game.score);

        board = board(1, 0);
        // With the ball inside the U, the other side is captured instead: all floor but 8 cells.
        board.balls[0].setTranslation(-1.5f, 2, 12.5f);
        steer(board, 1, 6);
        steer(board, 4, 3);
        steer(board, 2, 5);
        assertEquals(0, Game.tileData[29][15]);
        assertEquals(1, Game.tileData[10][10]);
        assertEquals(896 - 8, Game.capturedCells, 0);
    }

    @Test
    public void crossingTheOwnTrailEndsTheLife() {
        LevelBoard board = board(1, 0);
        board.balls[0].setTranslation(-10.5f, 2, -10.5f);
        Game.endEventCount = 0;
        // Up 8, left 2 and down 2 does not yet touch the trail; the next 2 steps right cross the
        // upward leg.
        steer(board, 1, 8);
        steer(board, 4, 2);
        steer(board, 2, 2);
        assertFalse(board.ended);
        steer(board, 8, 2);
        assertTrue(board.ended);
        assertEquals(1, Game.endEventCount);
    }

    @Test
    public void aBallOnTheTrailBurnsItFromWhereItHitUntilThePlayer() {
        LevelBoard board = board(1, 0);
        steer(board, 1, 11);
        // Put on a trail cell, away from the player's end of the trail.
        board.balls[0].setTranslation(0.5f, 2, 9.5f);
        // 100 ms per frame lets the burn advance over the two frames while the ball does not move.
        Game.frameMillis = 100;
        update(board, 2);
        Game.deltaSeconds = 0.1f;
        Game.frameMillis = 0;
        steer(board, 1, 21);
        // After more steering, the asserts check a trail cell turned back into floor (0) and a
        // cell kept as wall (1).
        assertEquals(0, Game.tileData[26][17]);
        assertEquals(1, Game.tileData[30][17]);

        board = board(1, 0);
        steer(board, 1, 6);
        board.balls[0].setTranslation(0.5f, 2, 13.5f);
        Game.frameMillis = 100;
        // Here the trail is only 6 cells and the ball sits near its start, so five frames of
        // burning reach the player and end the life.
        update(board, 5);
        assertTrue(board.ended);
    }

    @Test
    public void ballsBounceOffWallsWhileHardBallsAndCrushersBreakThem() {
        board(0, 0);
        Node model = ResourceLoader.loadNode("/softBall.m3g");
        Game.deltaSeconds = 0.25f;
        // 0.25 s at speed 4 moves one cell per move; the soft ball turns back from the wall, and
        // the wall stays.
        Npc soft = towardsTheInnerWall(new Npc(model, (byte) 0, (byte) 0));
        assertEquals(-4, soft.velocityX, 0);
        assertEquals(1, Game.tileData[16][16]);

        Npc hard = towardsTheInnerWall(new Npc(model, (byte) 0, (byte) 1));
        assertEquals(-4, hard.velocityX, 0);
        assertEquals(0, Game.tileData[16][16]);
        // The hard ball also turns back but clears the wall cell; won, hitX 16 and capturedCells
        // falling from 0 to -1 are the asserted side effects.
        assertTrue(Game.won);
        assertEquals(16, Game.hitX);
        assertEquals(-1, Game.capturedCells, 0);

        board(0, 0);
        Game.deltaSeconds = 0.25f;
        Npc crusher = towardsTheInnerWall(new Npc(model, (byte) 0, (byte) 2));
        // The crusher clears the wall cell and is itself removed.
        assertTrue(crusher.removed);
        assertEquals(0, Game.tileData[16][16]);

        Npc spinner = new Npc(model, (byte) 1, (byte) 0);
        spinner.setTranslation(0.5f, 3, -15.5f);
        spinner.velocityY = 4;
        spinner.move(-17, 17, -17, 17);
        assertEquals(-4, spinner.velocityY, 0);

        Npc other = new Npc(model, (byte) 0, (byte) 0);
        soft.setTranslation(0, 2, 0);
        other.setTranslation(1, 2, 0);
        soft.velocityX = 4;
        other.velocityX = -4;
        // Two balls one unit apart heading at each other both reverse their x speed.
        soft.bounceOff(new Npc[] { soft, other });
        assertEquals(-4, soft.velocityX, 0);
        assertEquals(4, other.velocityX, 0);
    }

    /** Two steps right from row 16, column 13: the second meets the inner wall at column 16. */
    private static Npc towardsTheInnerWall(Npc npc) {
        npc.setTranslation(-3.5f, 2, -0.5f);
        npc.velocityX = 4;
        npc.move(-16, 16, -16, 16);
        npc.move(-16, 16, -16, 16);
        return npc;
    }

    @Test
    public void powerUpsSlowTheEnemiesSpeedThePlayerAndAddScoreTimeAndALife() {
        LevelBoard board = board(1, 0);
        board.balls[0].velocityX = 4;
        Game.timeLeft = 5;
        // With frameMillis at 20000, spawnBalls places the bonus models.
        Game.frameMillis = 20000;
        board.spawnBalls();
        board.balls[0].setTranslation(-3.5f, 2, -0.5f);
        Game.frameMillis = 0;
        for (int i = 0; i < 5; i++) {
            // Models 0 to 4 are put on the player's cell at floor height; model 2 is then moved
            // away, at height 25, so this pass skips it.
            Game.bonusModels[i].setTranslation(Game.character.getX(), 2, Game.character.getZ());
        }
        Game.bonusModels[2].setTranslation(-14, 25, -14);
        board.checkBallCollisions();
        assertTrue(board.slowMode);
        // Slow mode cuts the ball's x speed from 4 to 1, and another bonus adds 30 s to the clock,
        // taking it from 5 to 35.
        assertEquals(1, board.balls[0].velocityX, 0);
        assertTrue(board.speedBoost);
        assertEquals(35, Game.timeLeft);
        update(board, 20);
        assertEquals(1000, Game.score);
        // 7001 ms per frame is long enough for slow mode to end, restoring speed 4.
        Game.frameMillis = 7001;
        update(board, 1);
        assertFalse(board.slowMode);
        assertEquals(4, board.balls[0].velocityX, 0);

        LevelBoard lifeBoard = board(0, 0);
        Game.lives = 1;
        // With no balls on the board, the small U captures the whole floor: 100 %.
        steer(lifeBoard, 1, 3);
        steer(lifeBoard, 4, 1);
        steer(lifeBoard, 2, 2);
        assertEquals(100, Game.capturedPercent);
        lifeBoard.spawnBalls();
        // Dropping model 5 to floor height at its own spot makes the collision check give one
        // extra life.
        Game.bonusModels[5].setTranslation(Game.bonusModels[5].getX(), 2, Game.bonusModels[5].getZ());
        lifeBoard.checkBallCollisions();
        assertEquals(2, Game.lives);

        LevelBoard randomBoard = board(1, 0);
        randomBoard.balls[0].velocityX = 4;
        Game.frameMillis = 20000;
        randomBoard.spawnBalls();
        randomBoard.balls[0].setTranslation(-3.5f, 2, -0.5f);
        Game.frameMillis = 0;
        for (int i = 0; i < 6; i++) {
            Game.bonusModels[i].setTranslation(-14, 25, -14);
        }
        Game.bonusModels[2].setTranslation(Game.character.getX(), 2, Game.character.getZ());
        // nextInt always 0 makes model 2's random pick choose slow mode; a plain Random is put
        // back afterwards.
        Game.random = new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        };
        randomBoard.checkBallCollisions();
        Game.random = new Random();
        assertTrue(randomBoard.slowMode);
        Game.frameMillis = 7001;
        update(randomBoard, 1);
        assertFalse(randomBoard.slowMode);
        assertEquals(4, randomBoard.balls[0].velocityX, 0);
    }

    @Test(timeout = 20000)
    public void withOneLifeLeftTheLifePowerUpFallsBesidePowerUpZeroOnThePlayersCell() {
        LevelBoard board = board(0, 0);
        Game.lives = 1;
        Game.timeLeft = 30;
        steer(board, 1, 3);
        steer(board, 4, 1);
        steer(board, 2, 2);
        // Converts the player's position to cell indices, e.g. x -0.5 gives cell 16; x - 16.5
        // converts back.
        final int x = (int) (Game.character.getX() + 16.5f);
        final int z = (int) (Game.character.getZ() + 16.5f);
        Game.random = new Random() {
            private int calls;

            public int nextInt(int bound) {
                calls++;
                // The first two draws place model 0 on the player's cell; later draws are normal
                // random numbers.
                return calls == 1 ? x : calls == 2 ? z : super.nextInt(bound);
            }
        };
        Game.frameMillis = 20000;
        board.spawnBalls();
        Game.random = new Random();
        assertEquals(x - 16.5f, Game.bonusModels[0].getX(), 0);
        assertEquals(25, Game.bonusModels[5].getY(), 0);
        // Model 5, still up at height 25, must not share model 0's x and z.
        assertFalse(Game.bonusModels[5].getX() == Game.bonusModels[0].getX() && Game.bonusModels[5].getZ() == Game.bonusModels[0].getZ());
    }

    @Test
    public void vectorsAreEqualByValueHashAlikeAndUnequalToOtherObjects() {
        Set vectors = new HashSet();
        vectors.add(new Vector3(1, -2, 0));
        // Found in the set only if -0.0f counts as equal to 0 for both equals and hashCode.
        assertTrue(vectors.contains(new Vector3(1, -2, -0.0f)));
        assertFalse(new Vector3().equals(null));
        assertFalse(new Vector3().equals("(0.0, 0.0, 0.0)"));
    }

    @Test
    public void theClockCostsALifeAndAfterTheLastOneTheLevelDoesNotComplete() {
        LevelBoard board = board(0, 0);
        scene.launched = true;
        Game.timeLeft = 1;
        Game.lives = 2;
        // A frame of just over one second takes the last second off the clock.
        Game.frameMillis = 1001;
        board.update();
        assertEquals(0, Game.timeLeft);
        assertTrue(board.ended);
        for (int i = 0; i < 30 && Game.lives == 2; i++) {
            // Render frames play the end of the life until it is taken, at most 30 tries, leaving
            // one life, a 30 s clock and the fade running.
            board.render();
        }
        assertEquals(1, Game.lives);
        assertEquals(30, Game.timeLeft);
        assertTrue(board.fading);

        Game.gameOver = true;
        Game.capturedPercent = 90;
        board.update();
        // With the game over, even 90 % does not complete the level.
        assertFalse(Game.levelComplete);
        // Reset so that later boards do not run the end sequence.
        scene.launched = false;
    }

    @Test
    public void multiTapCyclesLettersCommitsDeletesAndSavesTheName() throws Exception {
        MultiTapInput input = new MultiTapInput();
        Game.scoreSlot = 3;
        Game.newHighScore = true;
        Game.frameMillis = 0;
        for (int i = 0; i < 4; i++) {
            // Four taps on '2' cycle through that key's letters, '3' commits the letter and starts
            // another, the left soft key deletes, and '0' starts one more.
            tap(input, '2');
        }
        tap(input, '3');
        tap(input, Phone.LEFT_SOFT);
        tap(input, '0');
        // A frame of 1100 ms lets the pending letter commit on the timeout.
        Game.frameMillis = 1100;
        input.updateMultiTap();
        Game.frameMillis = 0;
        for (int i = 0; i < 4; i++) {
            tap(input, '9');
        }
        tap(input, '4');
        tap(input, Phone.RIGHT_SOFT);
        // Only one byte, 58, survives as the name, and record 4 (slot 3 + 1) holds it first.
        assertArrayEquals(new byte[] { 58 }, Game.saveData.names[3]);
        assertFalse(Game.newHighScore);
        assertEquals(-1, Game.scoreSlot);
        assertEquals(58, Phone.record(4).readByte());
    }

    private static void tap(MultiTapInput input, int keyCode) {
        // Fakes what GameView records for a press, then runs one update of the multi-tap input.
        GameView.lastKey = keyCode;
        GameView.lastKeyMask = 1;
        input.updateMultiTap();
    }

    @Test
    public void everyLanguageLoadsAndMeasuresItsLinesAndLongTextWraps() {
        BitmapFont font = Game.stage;
        Set languages = new HashSet();
        for (int language = 0; language < 6; language++) {
            Game.language = language;
            font.loadLanguage();
            int[] widths = new int[75];
            for (int line = 0; line < 75; line++) {
                if (line != 6) {
                    widths[line] = font.measureLine(line);
                }
            }
            languages.add(Arrays.toString(widths));
            assertTrue(font.countWrappedLines(31) > 3 * 14);
        }
        // Six distinct width lists show that each language loaded text of its own.
        assertEquals(6, languages.size());
        Game.language = 0;
        font.loadLanguage();
        assertEquals(font.measureShorts(new short[] { 44, 64, 77, 70, 84, 64, 70, 68 }, 8), font.measureLine(35));
        assertFalse(font.drawWrappedText(0, 100, 0));
        // With the second argument at 100 the call returns false; at 10000 it returns true.
        assertTrue(font.drawWrappedText(0, 10000, 0));
    }
}
