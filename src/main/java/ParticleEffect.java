/*
 * Draws one of three animated effects each frame onto Game.graphics, picked by the index passed to
 * tick: 1 is a pair of rising rocket trails that burst into dot rings, 2 is falling snow, 3 is a
 * burst of particles that respawns when every particle has died. Each effect builds its own arrays
 * the first time its index is ticked and keeps them in fields, so later ticks only advance and
 * redraw. The snow path reads positions from the coordinate arrays, turns them into a wiggle and a
 * size through the fixed-point sine helper, and gets its colours from blendColor. The burst path
 * always runs respawn, then update, then draw on the same 50-slot array.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * One instance holds the state for all three effects side by side; nothing resets one effect when
 * the caller switches index, so returning to an effect resumes it where it stopped.
 */
public final class ParticleEffect {

	/**
	 * Elapsed time in hundredths of a second, added to on every tick whatever the index, but read
	 * only by the firework, which sets it back to 0 each time a burst cycle ends.
	 */
	private int particleTimer;
	/**
	 * Taken from the screen size once, when the object is built, and used only for the rocket
	 * trails; the other firework positions read Game.screenWidth and Game.screenHeight afresh on
	 * every tick.
	 */
	private int vSizeX = Game.screenWidth;
	private int vSizeY = Game.screenHeight;
	/**
	 * Unseeded generator for the firework colour and shape choice and for the burst particles, so
	 * those vary from run to run, unlike the seeded snow generator.
	 */
	private Random myRand = new Random();
	/**
	 * Set true in the same loop pass that restarts the burst, which stops the rest of that pass
	 * from drawing dots; the next rising frame clears it again.
	 */
	private boolean middle;
	/**
	 * Diameter of each burst dot: 9 at the start, 6 once point 1 passes the first height
	 * threshold, 3 in the last stage, and back to 9 when the cycle restarts.
	 */
	private byte dotSize = 9;
	/**
	 * Kept in the range 1 to 9, since a random 0 is bumped to 1. It picks the palette entry,
	 * shifts both trails sideways by that many pixels, and sets the angle step of the right-hand
	 * ring.
	 */
	private byte iterMove;

	// fire work effect
	private short[][] points = null;
	/**
	 * Two rings of 25 [x, y] pairs each: points is the left ring and points2 the right ring. Both
	 * are rebuilt at every restart and pushed outward a little on each burst tick.
	 */
	private short[][] points2 = null;
	/**
	 * Ten burst colours. With iterMove in 1 to 9, the indices read from here run from 2 to 9.
	 */
	private int[] ydsd = {0xff0000, 0xffff00, 0xfb59fb, 0xffde, 0xee0101, 0x990000, 0x9900cc, 0xff00cc, 0xcc9933, 0xffcc33};

	// snow effect
	// Variables for snow particles
	// Number of snow particles drawn each frame
	private static final byte NUM_SNOW = 50;
	/**
	 * X, y and depth of up to 100 flakes, although drawFlakes only walks the first NUM_SNOW of
	 * them. Y starts negative so a flake first appears above the top edge.
	 */
	private int xSnow[] = null;
	private int ySnow[] = null;
	/**
	 * Depth in the range 0 to 4095 from nextInt(4096). It sets both the flake's width and how far
	 * its colour moves toward snowColor1.
	 */
	private int zSnow[];
	/**
	 * Reset for each flake inside drawFlakes while isSecondMode is true, so the value set at init
	 * is only used when the mode is off.
	 */
	private int snowColor1; // Color to use for drawing the snow particles
	private int snowColor2; // Color to use for drawing the snow particles
	/**
	 * Fixed at snow init from the screen size; flakes fall and respawn within this height and are
	 * placed across this width.
	 */
	private int snowRegionWidth, snowRegionHeight;
	/**
	 * Set true at snow init, which selects seed 13 and the alternating red and white flakes with
	 * flipping heights.
	 */
	private boolean isSecondMode;

	// Random number generator used to draw the snow
	private Random rand;

	// particle burst effect
	private short[][] particles;
	/**
	 * Serves as both the number of particles, the row count of the array, and the age past which a
	 * particle dies.
	 */
	private short particleLife;
	/**
	 * Count of particles marked dead since the last spawn; the burst ends when it reaches the
	 * array length. It is a byte, like iter, so the particle count has to stay at 127 or fewer.
	 */
	private byte particleLeft;
	/**
	 * Loop index shared by spawnParticles, updateParticles and drawParticles; each method resets
	 * it to 0 before it starts, so their loops don't interfere with one another.
	 */
	private byte iter;
	/**
	 * Colour of the current burst, replaced by a random value each time every particle has died.
	 */
	private int particleColor = 0xf08080;
	/**
	 * Raised by updateParticles when the last particle dies and read at the next tick to start a
	 * new burst at a random spot.
	 */
	private boolean stopParticles = false;

	/**
	 * Advances and draws the effect chosen by index (1 firework, 2 snow, 3 burst) for one frame;
	 * other values only advance the timer. The caller must call it once per frame after
	 * Game.graphics and Game.deltaSeconds are set for that frame.
	 */
	public final void tick(byte index) {
		// Compound assignment casts the sum back to int, so each tick drops the fractional part:
		// with deltaSeconds 0.016 the sum 10 + 1.6 is stored as 11.
		particleTimer += Game.deltaSeconds * 100.0F;
		switch (index) {
			case 1: { // fire work effect
				// The rings are built only on the first firework tick; after that the restart
				// branch below rebuilds them.
				if (points == null) {
					points = new short[25][2];
					points2 = new short[25][2];
					// nextInt(10) can give 0, which the next line replaces with 1, so iterMove
					// stays in 1 to 9.
					iterMove = (byte) myRand.nextInt(10);
					if (iterMove == 0) {
						iterMove = 1;
					}
					for (int index2 = 0; index2 < 25; index2++) {
						// The left ring centre is (width/2 - 15, height/4 - 40) with radius 15,
						// and each point sits at angle index2 * 15 radians. On a 240x320 screen
						// point 1 starts at about (105 - 11, 40 + 9), because cos(15) and sin(15)
						// truncate to -11 and 9.
						points[index2][0] = (short) ((Game.screenWidth >> 1) - 15 + (int) (15.0 * Math.cos(index2 * 15)));
						points[index2][1] = (short) ((Game.screenHeight >> 2) - 40 + (int) (15.0 * Math.sin((index2 * 15))));
						// The right ring sits 15 pixels right of centre instead of 15 left, and
						// its angle step is iterMove, with iterMove added as a start offset, so
						// its shape changes from burst to burst while the left ring's does not.
						points2[index2][0] = (short) ((Game.screenWidth >> 1) + 15 + (int) (15.0 * Math.cos((index2 * iterMove) + iterMove)));
						points2[index2][1] = (short) ((Game.screenHeight >> 2) - 40 + (int) (15.0 * Math.sin((index2 * iterMove) + iterMove)));
					}
				}

				// Yellow is used for the rocket trails; the burst loop sets its own colours below.
				Game.graphics.setColor(0xffff00);
				// Rockets still rising: draw their trails
				if (Game.screenHeight - 20 - particleTimer >= (Game.screenHeight >> 4) + 10) {
					// Any rising frame clears middle, so the burst that follows is allowed to
					// draw.
					middle = false;
					// The left trail is a 20-pixel segment rising by the timer and drifting right
					// by timer/2.5. For t = 100, iterMove = 3 and a height of 320 it runs from
					// (53, 185) to (44, 205). The second line mirrors it from the right edge.
					Game.graphics.drawLine(10 + iterMove + (int) (particleTimer / 2.5), vSizeY - 20 - (particleTimer + 15),
							1 + iterMove + (int) (particleTimer / 2.5), vSizeY - (particleTimer + 15));
					Game.graphics.drawLine(vSizeX - 10 - iterMove - (int) (particleTimer / 2.5), vSizeY - 20 - (particleTimer + 15),
							vSizeX - 1 - iterMove - (int) (particleTimer / 2.5), vSizeY - (particleTimer + 15));
					// Returning here keeps the rings from moving while the rockets rise, so every
					// burst starts from its freshly built positions.
					return;
				}
				// The burst stage is chosen by comparing point 1's y value with half the screen
				// width. On a 240x320 screen y starts at 49 and grows by 3 per tick, so the dots
				// shrink to 6 above 90, turn black and size 3 from 110, stop drawing from 120, and
				// the cycle restarts above 130.
				for (int index2 = 0; index2 < 25; index2++) {
					// Nothing resets dotSize to 9 before the restart, so once it drops to 6 it
					// stays there.
					if ((Game.screenWidth >> 1) - 30 < points[1][1]) {
						dotSize = 6;
					}
					// For iterMove of 3 or more, the left ring takes the palette entry just below
					// the right ring's; for 1 or 2 both rings share ydsd[iterMove].
					if ((Game.screenWidth >> 1) + -10 > points[1][1]) {
						if (iterMove - 1 > 1) {
							Game.graphics.setColor(ydsd[iterMove - 1]);
						} else {
							Game.graphics.setColor(ydsd[iterMove]);
						}
					} else {
						// From this stage on both rings are drawn in colour 0 with size 3.
						Game.graphics.setColor(0);
						dotSize = 3;
					}
					// Arc sizes equal to the dot size make each rounded rectangle a filled circle
					// of diameter dotSize.
					if (Game.screenWidth >> 1 > points[1][1] && !middle) {
						Game.graphics.fillRoundRect(points[index2][0], points[index2][1], dotSize, dotSize, dotSize,
								dotSize);
					}
					if ((Game.screenWidth >> 1) + -10 > points[1][1]) {
						Game.graphics.setColor(ydsd[iterMove]);
					} else {
						Game.graphics.setColor(0);
					}
					if (Game.screenWidth >> 1 > points[1][1] && !middle) {
						Game.graphics.fillRoundRect(points2[index2][0], points2[index2][1], dotSize, dotSize, dotSize,
								dotSize);
					}
					// Restarting sets particleTimer to 0, so the next tick goes back into the
					// rising branch with new rings and a new iterMove. Because point 1 returns to
					// its start height, this branch fires only once per cycle.
					if ((Game.screenWidth >> 1) + 10 < points[1][1]) {
						middle = true;
						iterMove = (byte) myRand.nextInt(10);
						dotSize = 9;
						particleTimer = 0;
						if (iterMove == 0) {
							iterMove = 1;
						}
						for (int i = 0; i < 25; i++) {
							points[i][0] = (short) ((Game.screenWidth >> 1) - 15 + (int) (15.0
									* Math.cos((i * 15))));
							points[i][1] = (short) ((Game.screenHeight >> 2) - 40 + (int) (15.0
									* Math.sin((i * 15))));
							points2[i][0] = (short) ((Game.screenWidth >> 1) + 15 + (int) (15.0
									* Math.cos((i * iterMove) + iterMove)));
							points2[i][1] = (short) ((Game.screenHeight >> 2) - 40 + (int) (15.0
									* Math.sin((i * iterMove) + iterMove)));
						}
					}
				}
				// Each point moves 5 pixels, truncated toward zero, along the fixed direction i *
				// 15 radians. The right ring drifts on the same directions as the left ring even
				// though it was laid out with a different angle step.
				for (int i = 0; i < 25; i++) {
					points2[i][0] = (short) offsetX(points2[i][0], i * 15);
					points2[i][1] = (short) offsetY(points2[i][1], i * 15);
				}
				for (int i = 0; i < 25; i++) {
					points[i][0] = (short) offsetX(points[i][0], i * 15);
					points[i][1] = (short) offsetY(points[i][1], i * 15);
				}
			}
			break;
			// The first snow tick only sets up the flakes and draws nothing; every later tick
			// draws and moves them through drawFlakes.
			case 2: {
				//snow effect

				if (xSnow == null) {
					int width = Game.screenWidth;
					int height = Game.screenHeight;
					int snowColor1 = 0xffffff;
					this.snowColor1 = snowColor1;
					int snowColor2 = 0x666666;
					this.snowColor2 = snowColor2;

					// isSecondMode is set true just before it is tested, so the seed-11 branch
					// below is never taken from this code.
					isSecondMode = true;

					this.snowRegionWidth = width;
					this.snowRegionHeight = height;

					if (isSecondMode) {
						rand = new Random(13);
					} else {
						rand = new Random(11);
					}

					// Create x & y array if needed
					if ((xSnow == null) || (ySnow == null) || (zSnow == null)) {
						int x;

						// Set up x & y array
						xSnow = new int[100];
						ySnow = new int[100];
						zSnow = new int[100];

						// Randomize initial x,y positions of particles
						for (x = 0; x < xSnow.length; x++) {
							// The flake is placed at a random column, then at a random height
							// shifted up by the region height, so y falls in [-height, 0). With a
							// height of 320 a flake drawn at 200 starts at -120.
							xSnow[x] = rand.nextInt(snowRegionWidth);
							ySnow[x] = rand.nextInt(snowRegionHeight);
							ySnow[x] -= snowRegionHeight;
							zSnow[x] = rand.nextInt(4096);
						}
					}
				} else {
					// Draw the snow particles
					drawFlakes(Game.graphics);
				}
			}
			break;
			case 3://particles
			{
				// The first burst starts at (50, 70) in screen pixels, stored internally in tenths
				// of a pixel.
				if (particles == null) {
					spawnParticles(50, 70);
				}
				// Respawning before the update means the tick that follows the death of the last
				// particle already moves and draws the new burst.
				if (stopParticles) {
					// A new burst starts at a random x in [0, 220) and y in [20, 70).
					spawnParticles(myRand.nextInt(220), myRand.nextInt(50) + 20);
				}
				// The flag is cleared on every tick, so a respawn happens once per finished burst.
				stopParticles = false;
				updateParticles();
				drawParticles();
			}
			break;
		}
	}

	/**
	 * Adds the truncated x part of a 5-pixel step at the given angle in radians; cos(0) gives +5,
	 * and an angle near pi/2 gives 0.
	 */
	private static int offsetX(int value, int angle) {
		return value + (int) (5.0 * Math.cos(angle));
	}

	/**
	 * Y counterpart of offsetX; positive sine moves the point down the screen, since screen y
	 * grows downward.
	 */
	private static int offsetY(int value, int angle) {
		return value + (int) (5.0 * Math.sin(angle));
	}

	// Method used to draw snow on the screen
	private void drawFlakes(Graphics g) {
		// Draws and moves the first NUM_SNOW flakes by 2 pixels each. The sine of the flake's
		// height drives both its sideways wiggle and, in second mode, its drawn height, so a flake
		// appears to turn over as it falls.
		int x, z;
		int color;

		// Draw the snow particles
		for (x = 0; x < NUM_SNOW; x++) {
			// y << 12 divided by a quarter of the region height makes the sine argument run
			// through one full period every quarter height. With a height of 320, y = 20 gives
			// 81920 / 80 = 1024, the peak of the wave, and y = 40 gives 2048, where the sine is 0.
			// Negative y still works, because sine masks off the low 12 bits.
			int sineValue = sine((ySnow[x] << 12) / (snowRegionHeight >> 2));
			// Multiplication binds before the shift, so this is (3 * sine) >> 12, an offset of -3
			// to 3 pixels. The arithmetic shift rounds down, so a sine of -1 gives -1, not 0.
			int wiggle = 3 * sineValue >> 12;
			int h, w;

			// The depth value ranges from 0 to 4096
			z = zSnow[x];
			// zSnow is only ever filled from nextInt(4096), so these clamps don't change stored
			// values; they guard the width formula below.
			if (z > 4096) {
				z = 4096;
			}
			if (z < 0) {
				z = 0;
			}
			// Calculate the dimensions of the snow particles

			w = ((4096 - z) * 3 + (z * 7)) >> 12;
			h = w;

			if (isSecondMode) {
				// Alternate red and white flakes
				switch (x % 2) {
					case 0:
						snowColor1 = 0xee0000;
						snowColor2 = 0xdd0000;
					break;
					case 1:
						snowColor1 = 0xffffff;
						snowColor2 = 0xeeeeee;
					break;
				}
				// Find the color used to draw the snow depending on the current depth.
				color = blendColor(snowColor2, snowColor1, zSnow[x]);
				// Scales the height by the sine, giving a value between -w and w. Where the sine
				// is 0 the height is 0, and MIDP fillRect draws nothing for a zero height, so the
				// flake vanishes for that frame.
				h = (h * sineValue) >> 12;
				// If its negative, flip it and darken the color
				if (h < 0) {
					h = -h;
					// Fraction 3072 moves the colour three quarters of the way to black: white
					// becomes 255 * 1024 >> 12 = 63 per channel, or 0x3f3f3f.
					color = blendColor(color, 0, 3 * 1024);
				}
			} else {
				// Find the color used to draw the snow depending on the current depth.
				color = blendColor(snowColor2, snowColor1, zSnow[x]);
			}
			g.setColor(color);
			// The += inside the call moves the flake down 2 pixels before it is drawn, at a fixed
			// speed per call that does not depend on frame time.
			g.fillRect(xSnow[x] + wiggle, ySnow[x] += 2, w, h);

			// Respawn particles that fell past the bottom above the screen
			if (ySnow[x] > snowRegionHeight
					) {
				// A flake past the bottom is moved back into [-height, 0) but keeps its x, so
				// every flake falls in the same column for the whole run.
				ySnow[x] = rand.nextInt(snowRegionHeight);
				ySnow[x] -= snowRegionHeight;
			}

		}
	}

	// Method used to blend two colors
	private static int blendColor(int color, int color2, int fraction) {
		// Overflow control
		if (fraction > 4096) {
			// fraction is in 12-bit fixed point, 0 giving color and 4096 giving color2. Each
			// channel is mixed as (c1 * (4096 - f) + c2 * f) >> 12: 0xffffff and 0x666666 at 2048
			// give (255 + 102) / 2 = 178 per channel, or 0xb2b2b2, and the shift rounds down. A
			// value of exactly 4096 is not caught here but still gives color2 through the formula.
			return color2;// return the second or destination color
		} else if (fraction < 0) {
			// A negative fraction falls back to the first colour unchanged, since the formula
			// would otherwise weight past it.
			return color;// return the first or source color
		}

		// Alpha
		int alpha1 = color >> 24,
				alpha2 = color2 >> 24,
				alpha = (alpha1 * (4096- fraction) + alpha2 * fraction) >> 12;

		// Red
		int red1 = (color - (alpha1 << 24)) >> 16,
				red2 = (color2 - (alpha2 << 24)) >> 16,
				red = (red1 * (4096- fraction) + red2 * fraction) >> 12;

		// Green
		int green1 = (color - (alpha1 << 24) - (red1 << 16)) >> 8,
				green2 = (color2 - (alpha2 << 24) - (red2 << 16)) >> 8,
				green = (green1 * (4096- fraction) + green2 * fraction) >> 12;

		// Blue
		int blue1 = (color - (alpha1 << 24) - (red1 << 16) - (green1 << 8)),
				blue2 = (color2 - (alpha2 << 24) - (red2 << 16) - (green2 << 8)),
				blue = (blue1 * (4096- fraction) + blue2 * fraction) >> 12;

		// Build the resulting RGB color
		return (alpha << 24) + (red << 16) + (green << 8) + blue;
	}

	// Fixed-point sine from a quarter-wave table: the low 12 bits of the argument span a full period,
	// the result ranges from -4096 to 4096
	private static int sine(int k) {
		// The array is built anew on every call. Slot 0 is never assigned, so it keeps Java's
		// default of 0, which makes the result 0 at the start and middle of each period.
		short[] SINE_TABLE = new short[1025];
		{
			SINE_TABLE[1] = (short) 6;
			SINE_TABLE[2] = (short) 13;
			SINE_TABLE[3] = (short) 19;
			SINE_TABLE[4] = (short) 25;
			SINE_TABLE[5] = (short) 31;
			SINE_TABLE[6] = (short) 38;
			SINE_TABLE[7] = (short) 44;
			SINE_TABLE[8] = (short) 50;
			SINE_TABLE[9] = (short) 57;
			SINE_TABLE[10] = (short) 63;
			SINE_TABLE[11] = (short) 69;
			SINE_TABLE[12] = (short) 75;
			SINE_TABLE[13] = (short) 82;
			SINE_TABLE[14] = (short) 88;
			SINE_TABLE[15] = (short) 94;
			SINE_TABLE[16] = (short) 101;
			SINE_TABLE[17] = (short) 107;
			SINE_TABLE[18] = (short) 113;
			SINE_TABLE[19] = (short) 119;
			SINE_TABLE[20] = (short) 126;
			SINE_TABLE[21] = (short) 132;
			SINE_TABLE[22] = (short) 138;
			SINE_TABLE[23] = (short) 144;
			SINE_TABLE[24] = (short) 151;
			SINE_TABLE[25] = (short) 157;
			SINE_TABLE[26] = (short) 163;
			SINE_TABLE[27] = (short) 170;
			SINE_TABLE[28] = (short) 176;
			SINE_TABLE[29] = (short) 182;
			SINE_TABLE[30] = (short) 188;
			SINE_TABLE[31] = (short) 195;
			SINE_TABLE[32] = (short) 201;
			SINE_TABLE[33] = (short) 207;
			SINE_TABLE[34] = (short) 214;
			SINE_TABLE[35] = (short) 220;
			SINE_TABLE[36] = (short) 226;
			SINE_TABLE[37] = (short) 232;
			SINE_TABLE[38] = (short) 239;
			SINE_TABLE[39] = (short) 245;
			SINE_TABLE[40] = (short) 251;
			SINE_TABLE[41] = (short) 257;
			SINE_TABLE[42] = (short) 264;
			SINE_TABLE[43] = (short) 270;
			SINE_TABLE[44] = (short) 276;
			SINE_TABLE[45] = (short) 283;
			SINE_TABLE[46] = (short) 289;
			SINE_TABLE[47] = (short) 295;
			SINE_TABLE[48] = (short) 301;
			SINE_TABLE[49] = (short) 308;
			SINE_TABLE[50] = (short) 314;
			SINE_TABLE[51] = (short) 320;
			SINE_TABLE[52] = (short) 326;
			SINE_TABLE[53] = (short) 333;
			SINE_TABLE[54] = (short) 339;
			SINE_TABLE[55] = (short) 345;
			SINE_TABLE[56] = (short) 351;
			SINE_TABLE[57] = (short) 358;
			SINE_TABLE[58] = (short) 364;
			SINE_TABLE[59] = (short) 370;
			SINE_TABLE[60] = (short) 376;
			SINE_TABLE[61] = (short) 383;
			SINE_TABLE[62] = (short) 389;
			SINE_TABLE[63] = (short) 395;
			SINE_TABLE[64] = (short) 401;
			SINE_TABLE[65] = (short) 408;
			SINE_TABLE[66] = (short) 414;
			SINE_TABLE[67] = (short) 420;
			SINE_TABLE[68] = (short) 426;
			SINE_TABLE[69] = (short) 433;
			SINE_TABLE[70] = (short) 439;
			SINE_TABLE[71] = (short) 445;
			SINE_TABLE[72] = (short) 451;
			SINE_TABLE[73] = (short) 458;
			SINE_TABLE[74] = (short) 464;
			SINE_TABLE[75] = (short) 470;
			SINE_TABLE[76] = (short) 476;
			SINE_TABLE[77] = (short) 483;
			SINE_TABLE[78] = (short) 489;
			SINE_TABLE[79] = (short) 495;
			SINE_TABLE[80] = (short) 501;
			SINE_TABLE[81] = (short) 508;
			SINE_TABLE[82] = (short) 514;
			SINE_TABLE[83] = (short) 520;
			SINE_TABLE[84] = (short) 526;
			SINE_TABLE[85] = (short) 533;
			SINE_TABLE[86] = (short) 539;
			SINE_TABLE[87] = (short) 545;
			SINE_TABLE[88] = (short) 551;
			SINE_TABLE[89] = (short) 557;
			SINE_TABLE[90] = (short) 564;
			SINE_TABLE[91] = (short) 570;
			SINE_TABLE[92] = (short) 576;
			SINE_TABLE[93] = (short) 582;
			SINE_TABLE[94] = (short) 589;
			SINE_TABLE[95] = (short) 595;
			SINE_TABLE[96] = (short) 601;
			SINE_TABLE[97] = (short) 607;
			SINE_TABLE[98] = (short) 613;
			SINE_TABLE[99] = (short) 620;
			SINE_TABLE[100] = (short) 626;
			SINE_TABLE[101] = (short) 632;
			SINE_TABLE[102] = (short) 638;
			SINE_TABLE[103] = (short) 644;
			SINE_TABLE[104] = (short) 651;
			SINE_TABLE[105] = (short) 657;
			SINE_TABLE[106] = (short) 663;
			SINE_TABLE[107] = (short) 669;
			SINE_TABLE[108] = (short) 675;
			SINE_TABLE[109] = (short) 682;
			SINE_TABLE[110] = (short) 688;
			SINE_TABLE[111] = (short) 694;
			SINE_TABLE[112] = (short) 700;
			SINE_TABLE[113] = (short) 706;
			SINE_TABLE[114] = (short) 713;
			SINE_TABLE[115] = (short) 719;
			SINE_TABLE[116] = (short) 725;
			SINE_TABLE[117] = (short) 731;
			SINE_TABLE[118] = (short) 737;
			SINE_TABLE[119] = (short) 744;
			SINE_TABLE[120] = (short) 750;
			SINE_TABLE[121] = (short) 756;
			SINE_TABLE[122] = (short) 762;
			SINE_TABLE[123] = (short) 768;
			SINE_TABLE[124] = (short) 774;
			SINE_TABLE[125] = (short) 781;
			SINE_TABLE[126] = (short) 787;
			SINE_TABLE[127] = (short) 793;
			SINE_TABLE[128] = (short) 799;
			SINE_TABLE[129] = (short) 805;
			SINE_TABLE[130] = (short) 811;
			SINE_TABLE[131] = (short) 818;
			SINE_TABLE[132] = (short) 824;
			SINE_TABLE[133] = (short) 830;
			SINE_TABLE[134] = (short) 836;
			SINE_TABLE[135] = (short) 842;
			SINE_TABLE[136] = (short) 848;
			SINE_TABLE[137] = (short) 854;
			SINE_TABLE[138] = (short) 861;
			SINE_TABLE[139] = (short) 867;
			SINE_TABLE[140] = (short) 873;
			SINE_TABLE[141] = (short) 879;
			SINE_TABLE[142] = (short) 885;
			SINE_TABLE[143] = (short) 891;
			SINE_TABLE[144] = (short) 897;
			SINE_TABLE[145] = (short) 904;
			SINE_TABLE[146] = (short) 910;
			SINE_TABLE[147] = (short) 916;
			SINE_TABLE[148] = (short) 922;
			SINE_TABLE[149] = (short) 928;
			SINE_TABLE[150] = (short) 934;
			SINE_TABLE[151] = (short) 940;
			SINE_TABLE[152] = (short) 946;
			SINE_TABLE[153] = (short) 953;
			SINE_TABLE[154] = (short) 959;
			SINE_TABLE[155] = (short) 965;
			SINE_TABLE[156] = (short) 971;
			SINE_TABLE[157] = (short) 977;
			SINE_TABLE[158] = (short) 983;
			SINE_TABLE[159] = (short) 989;
			SINE_TABLE[160] = (short) 995;
			SINE_TABLE[161] = (short) 1001;
			SINE_TABLE[162] = (short) 1007;
			SINE_TABLE[163] = (short) 1014;
			SINE_TABLE[164] = (short) 1020;
			SINE_TABLE[165] = (short) 1026;
			SINE_TABLE[166] = (short) 1032;
			SINE_TABLE[167] = (short) 1038;
			SINE_TABLE[168] = (short) 1044;
			SINE_TABLE[169] = (short) 1050;
			SINE_TABLE[170] = (short) 1056;
			SINE_TABLE[171] = (short) 1062;
			SINE_TABLE[172] = (short) 1068;
			SINE_TABLE[173] = (short) 1074;
			SINE_TABLE[174] = (short) 1080;
			SINE_TABLE[175] = (short) 1086;
			SINE_TABLE[176] = (short) 1092;
			SINE_TABLE[177] = (short) 1099;
			SINE_TABLE[178] = (short) 1105;
			SINE_TABLE[179] = (short) 1111;
			SINE_TABLE[180] = (short) 1117;
			SINE_TABLE[181] = (short) 1123;
			SINE_TABLE[182] = (short) 1129;
			SINE_TABLE[183] = (short) 1135;
			SINE_TABLE[184] = (short) 1141;
			SINE_TABLE[185] = (short) 1147;
			SINE_TABLE[186] = (short) 1153;
			SINE_TABLE[187] = (short) 1159;
			SINE_TABLE[188] = (short) 1165;
			SINE_TABLE[189] = (short) 1171;
			SINE_TABLE[190] = (short) 1177;
			SINE_TABLE[191] = (short) 1183;
			SINE_TABLE[192] = (short) 1189;
			SINE_TABLE[193] = (short) 1195;
			SINE_TABLE[194] = (short) 1201;
			SINE_TABLE[195] = (short) 1207;
			SINE_TABLE[196] = (short) 1213;
			SINE_TABLE[197] = (short) 1219;
			SINE_TABLE[198] = (short) 1225;
			SINE_TABLE[199] = (short) 1231;
			SINE_TABLE[200] = (short) 1237;
			SINE_TABLE[201] = (short) 1243;
			SINE_TABLE[202] = (short) 1249;
			SINE_TABLE[203] = (short) 1255;
			SINE_TABLE[204] = (short) 1261;
			SINE_TABLE[205] = (short) 1267;
			SINE_TABLE[206] = (short) 1273;
			SINE_TABLE[207] = (short) 1279;
			SINE_TABLE[208] = (short) 1285;
			SINE_TABLE[209] = (short) 1291;
			SINE_TABLE[210] = (short) 1297;
			SINE_TABLE[211] = (short) 1303;
			SINE_TABLE[212] = (short) 1309;
			SINE_TABLE[213] = (short) 1315;
			SINE_TABLE[214] = (short) 1321;
			SINE_TABLE[215] = (short) 1327;
			SINE_TABLE[216] = (short) 1332;
			SINE_TABLE[217] = (short) 1338;
			SINE_TABLE[218] = (short) 1344;
			SINE_TABLE[219] = (short) 1350;
			SINE_TABLE[220] = (short) 1356;
			SINE_TABLE[221] = (short) 1362;
			SINE_TABLE[222] = (short) 1368;
			SINE_TABLE[223] = (short) 1374;
			SINE_TABLE[224] = (short) 1380;
			SINE_TABLE[225] = (short) 1386;
			SINE_TABLE[226] = (short) 1392;
			SINE_TABLE[227] = (short) 1398;
			SINE_TABLE[228] = (short) 1404;
			SINE_TABLE[229] = (short) 1409;
			SINE_TABLE[230] = (short) 1415;
			SINE_TABLE[231] = (short) 1421;
			SINE_TABLE[232] = (short) 1427;
			SINE_TABLE[233] = (short) 1433;
			SINE_TABLE[234] = (short) 1439;
			SINE_TABLE[235] = (short) 1445;
			SINE_TABLE[236] = (short) 1451;
			SINE_TABLE[237] = (short) 1457;
			SINE_TABLE[238] = (short) 1462;
			SINE_TABLE[239] = (short) 1468;
			SINE_TABLE[240] = (short) 1474;
			SINE_TABLE[241] = (short) 1480;
			SINE_TABLE[242] = (short) 1486;
			SINE_TABLE[243] = (short) 1492;
			SINE_TABLE[244] = (short) 1498;
			SINE_TABLE[245] = (short) 1503;
			SINE_TABLE[246] = (short) 1509;
			SINE_TABLE[247] = (short) 1515;
			SINE_TABLE[248] = (short) 1521;
			SINE_TABLE[249] = (short) 1527;
			SINE_TABLE[250] = (short) 1533;
			SINE_TABLE[251] = (short) 1538;
			SINE_TABLE[252] = (short) 1544;
			SINE_TABLE[253] = (short) 1550;
			SINE_TABLE[254] = (short) 1556;
			SINE_TABLE[255] = (short) 1562;
			SINE_TABLE[256] = (short) 1567;
			SINE_TABLE[257] = (short) 1573;
			SINE_TABLE[258] = (short) 1579;
			SINE_TABLE[259] = (short) 1585;
			SINE_TABLE[260] = (short) 1591;
			SINE_TABLE[261] = (short) 1596;
			SINE_TABLE[262] = (short) 1602;
			SINE_TABLE[263] = (short) 1608;
			SINE_TABLE[264] = (short) 1614;
			SINE_TABLE[265] = (short) 1620;
			SINE_TABLE[266] = (short) 1625;
			SINE_TABLE[267] = (short) 1631;
			SINE_TABLE[268] = (short) 1637;
			SINE_TABLE[269] = (short) 1643;
			SINE_TABLE[270] = (short) 1648;
			SINE_TABLE[271] = (short) 1654;
			SINE_TABLE[272] = (short) 1660;
			SINE_TABLE[273] = (short) 1666;
			SINE_TABLE[274] = (short) 1671;
			SINE_TABLE[275] = (short) 1677;
			SINE_TABLE[276] = (short) 1683;
			SINE_TABLE[277] = (short) 1689;
			SINE_TABLE[278] = (short) 1694;
			SINE_TABLE[279] = (short) 1700;
			SINE_TABLE[280] = (short) 1706;
			SINE_TABLE[281] = (short) 1711;
			SINE_TABLE[282] = (short) 1717;
			SINE_TABLE[283] = (short) 1723;
			SINE_TABLE[284] = (short) 1729;
			SINE_TABLE[285] = (short) 1734;
			SINE_TABLE[286] = (short) 1740;
			SINE_TABLE[287] = (short) 1746;
			SINE_TABLE[288] = (short) 1751;
			SINE_TABLE[289] = (short) 1757;
			SINE_TABLE[290] = (short) 1763;
			SINE_TABLE[291] = (short) 1768;
			SINE_TABLE[292] = (short) 1774;
			SINE_TABLE[293] = (short) 1780;
			SINE_TABLE[294] = (short) 1785;
			SINE_TABLE[295] = (short) 1791;
			SINE_TABLE[296] = (short) 1797;
			SINE_TABLE[297] = (short) 1802;
			SINE_TABLE[298] = (short) 1808;
			SINE_TABLE[299] = (short) 1813;
			SINE_TABLE[300] = (short) 1819;
			SINE_TABLE[301] = (short) 1825;
			SINE_TABLE[302] = (short) 1830;
			SINE_TABLE[303] = (short) 1836;
			SINE_TABLE[304] = (short) 1842;
			SINE_TABLE[305] = (short) 1847;
			SINE_TABLE[306] = (short) 1853;
			SINE_TABLE[307] = (short) 1858;
			SINE_TABLE[308] = (short) 1864;
			SINE_TABLE[309] = (short) 1870;
			SINE_TABLE[310] = (short) 1875;
			SINE_TABLE[311] = (short) 1881;
			SINE_TABLE[312] = (short) 1886;
			SINE_TABLE[313] = (short) 1892;
			SINE_TABLE[314] = (short) 1898;
			SINE_TABLE[315] = (short) 1903;
			SINE_TABLE[316] = (short) 1909;
			SINE_TABLE[317] = (short) 1914;
			SINE_TABLE[318] = (short) 1920;
			SINE_TABLE[319] = (short) 1925;
			SINE_TABLE[320] = (short) 1931;
			SINE_TABLE[321] = (short) 1936;
			SINE_TABLE[322] = (short) 1942;
			SINE_TABLE[323] = (short) 1947;
			SINE_TABLE[324] = (short) 1953;
			SINE_TABLE[325] = (short) 1958;
			SINE_TABLE[326] = (short) 1964;
			SINE_TABLE[327] = (short) 1970;
			SINE_TABLE[328] = (short) 1975;
			SINE_TABLE[329] = (short) 1981;
			SINE_TABLE[330] = (short) 1986;
			SINE_TABLE[331] = (short) 1992;
			SINE_TABLE[332] = (short) 1997;
			SINE_TABLE[333] = (short) 2002;
			SINE_TABLE[334] = (short) 2008;
			SINE_TABLE[335] = (short) 2013;
			SINE_TABLE[336] = (short) 2019;
			SINE_TABLE[337] = (short) 2024;
			SINE_TABLE[338] = (short) 2030;
			SINE_TABLE[339] = (short) 2035;
			SINE_TABLE[340] = (short) 2041;
			SINE_TABLE[341] = (short) 2046;
			SINE_TABLE[342] = (short) 2052;
			SINE_TABLE[343] = (short) 2057;
			SINE_TABLE[344] = (short) 2062;
			SINE_TABLE[345] = (short) 2068;
			SINE_TABLE[346] = (short) 2073;
			SINE_TABLE[347] = (short) 2079;
			SINE_TABLE[348] = (short) 2084;
			SINE_TABLE[349] = (short) 2090;
			SINE_TABLE[350] = (short) 2095;
			SINE_TABLE[351] = (short) 2100;
			SINE_TABLE[352] = (short) 2106;
			SINE_TABLE[353] = (short) 2111;
			SINE_TABLE[354] = (short) 2117;
			SINE_TABLE[355] = (short) 2122;
			SINE_TABLE[356] = (short) 2127;
			SINE_TABLE[357] = (short) 2133;
			SINE_TABLE[358] = (short) 2138;
			SINE_TABLE[359] = (short) 2143;
			SINE_TABLE[360] = (short) 2149;
			SINE_TABLE[361] = (short) 2154;
			SINE_TABLE[362] = (short) 2159;
			SINE_TABLE[363] = (short) 2165;
			SINE_TABLE[364] = (short) 2170;
			SINE_TABLE[365] = (short) 2175;
			SINE_TABLE[366] = (short) 2181;
			SINE_TABLE[367] = (short) 2186;
			SINE_TABLE[368] = (short) 2191;
			SINE_TABLE[369] = (short) 2197;
			SINE_TABLE[370] = (short) 2202;
			SINE_TABLE[371] = (short) 2207;
			SINE_TABLE[372] = (short) 2213;
			SINE_TABLE[373] = (short) 2218;
			SINE_TABLE[374] = (short) 2223;
			SINE_TABLE[375] = (short) 2228;
			SINE_TABLE[376] = (short) 2234;
			SINE_TABLE[377] = (short) 2239;
			SINE_TABLE[378] = (short) 2244;
			SINE_TABLE[379] = (short) 2249;
			SINE_TABLE[380] = (short) 2255;
			SINE_TABLE[381] = (short) 2260;
			SINE_TABLE[382] = (short) 2265;
			SINE_TABLE[383] = (short) 2270;
			SINE_TABLE[384] = (short) 2276;
			SINE_TABLE[385] = (short) 2281;
			SINE_TABLE[386] = (short) 2286;
			SINE_TABLE[387] = (short) 2291;
			SINE_TABLE[388] = (short) 2296;
			SINE_TABLE[389] = (short) 2302;
			SINE_TABLE[390] = (short) 2307;
			SINE_TABLE[391] = (short) 2312;
			SINE_TABLE[392] = (short) 2317;
			SINE_TABLE[393] = (short) 2322;
			SINE_TABLE[394] = (short) 2328;
			SINE_TABLE[395] = (short) 2333;
			SINE_TABLE[396] = (short) 2338;
			SINE_TABLE[397] = (short) 2343;
			SINE_TABLE[398] = (short) 2348;
			SINE_TABLE[399] = (short) 2353;
			SINE_TABLE[400] = (short) 2359;
			SINE_TABLE[401] = (short) 2364;
			SINE_TABLE[402] = (short) 2369;
			SINE_TABLE[403] = (short) 2374;
			SINE_TABLE[404] = (short) 2379;
			SINE_TABLE[405] = (short) 2384;
			SINE_TABLE[406] = (short) 2389;
			SINE_TABLE[407] = (short) 2394;
			SINE_TABLE[408] = (short) 2399;
			SINE_TABLE[409] = (short) 2405;
			SINE_TABLE[410] = (short) 2410;
			SINE_TABLE[411] = (short) 2415;
			SINE_TABLE[412] = (short) 2420;
			SINE_TABLE[413] = (short) 2425;
			SINE_TABLE[414] = (short) 2430;
			SINE_TABLE[415] = (short) 2435;
			SINE_TABLE[416] = (short) 2440;
			SINE_TABLE[417] = (short) 2445;
			SINE_TABLE[418] = (short) 2450;
			SINE_TABLE[419] = (short) 2455;
			SINE_TABLE[420] = (short) 2460;
			SINE_TABLE[421] = (short) 2465;
			SINE_TABLE[422] = (short) 2470;
			SINE_TABLE[423] = (short) 2475;
			SINE_TABLE[424] = (short) 2480;
			SINE_TABLE[425] = (short) 2485;
			SINE_TABLE[426] = (short) 2490;
			SINE_TABLE[427] = (short) 2495;
			SINE_TABLE[428] = (short) 2500;
			SINE_TABLE[429] = (short) 2505;
			SINE_TABLE[430] = (short) 2510;
			SINE_TABLE[431] = (short) 2515;
			SINE_TABLE[432] = (short) 2520;
			SINE_TABLE[433] = (short) 2525;
			SINE_TABLE[434] = (short) 2530;
			SINE_TABLE[435] = (short) 2535;
			SINE_TABLE[436] = (short) 2540;
			SINE_TABLE[437] = (short) 2545;
			SINE_TABLE[438] = (short) 2550;
			SINE_TABLE[439] = (short) 2555;
			SINE_TABLE[440] = (short) 2559;
			SINE_TABLE[441] = (short) 2564;
			SINE_TABLE[442] = (short) 2569;
			SINE_TABLE[443] = (short) 2574;
			SINE_TABLE[444] = (short) 2579;
			SINE_TABLE[445] = (short) 2584;
			SINE_TABLE[446] = (short) 2589;
			SINE_TABLE[447] = (short) 2594;
			SINE_TABLE[448] = (short) 2598;
			SINE_TABLE[449] = (short) 2603;
			SINE_TABLE[450] = (short) 2608;
			SINE_TABLE[451] = (short) 2613;
			SINE_TABLE[452] = (short) 2618;
			SINE_TABLE[453] = (short) 2623;
			SINE_TABLE[454] = (short) 2628;
			SINE_TABLE[455] = (short) 2632;
			SINE_TABLE[456] = (short) 2637;
			SINE_TABLE[457] = (short) 2642;
			SINE_TABLE[458] = (short) 2647;
			SINE_TABLE[459] = (short) 2652;
			SINE_TABLE[460] = (short) 2656;
			SINE_TABLE[461] = (short) 2661;
			SINE_TABLE[462] = (short) 2666;
			SINE_TABLE[463] = (short) 2671;
			SINE_TABLE[464] = (short) 2675;
			SINE_TABLE[465] = (short) 2680;
			SINE_TABLE[466] = (short) 2685;
			SINE_TABLE[467] = (short) 2690;
			SINE_TABLE[468] = (short) 2694;
			SINE_TABLE[469] = (short) 2699;
			SINE_TABLE[470] = (short) 2704;
			SINE_TABLE[471] = (short) 2709;
			SINE_TABLE[472] = (short) 2713;
			SINE_TABLE[473] = (short) 2718;
			SINE_TABLE[474] = (short) 2723;
			SINE_TABLE[475] = (short) 2727;
			SINE_TABLE[476] = (short) 2732;
			SINE_TABLE[477] = (short) 2737;
			SINE_TABLE[478] = (short) 2741;
			SINE_TABLE[479] = (short) 2746;
			SINE_TABLE[480] = (short) 2751;
			SINE_TABLE[481] = (short) 2755;
			SINE_TABLE[482] = (short) 2760;
			SINE_TABLE[483] = (short) 2765;
			SINE_TABLE[484] = (short) 2769;
			SINE_TABLE[485] = (short) 2774;
			SINE_TABLE[486] = (short) 2779;
			SINE_TABLE[487] = (short) 2783;
			SINE_TABLE[488] = (short) 2788;
			SINE_TABLE[489] = (short) 2792;
			SINE_TABLE[490] = (short) 2797;
			SINE_TABLE[491] = (short) 2802;
			SINE_TABLE[492] = (short) 2806;
			SINE_TABLE[493] = (short) 2811;
			SINE_TABLE[494] = (short) 2815;
			SINE_TABLE[495] = (short) 2820;
			SINE_TABLE[496] = (short) 2824;
			SINE_TABLE[497] = (short) 2829;
			SINE_TABLE[498] = (short) 2833;
			SINE_TABLE[499] = (short) 2838;
			SINE_TABLE[500] = (short) 2843;
			SINE_TABLE[501] = (short) 2847;
			SINE_TABLE[502] = (short) 2852;
			SINE_TABLE[503] = (short) 2856;
			SINE_TABLE[504] = (short) 2861;
			SINE_TABLE[505] = (short) 2865;
			SINE_TABLE[506] = (short) 2870;
			SINE_TABLE[507] = (short) 2874;
			SINE_TABLE[508] = (short) 2878;
			SINE_TABLE[509] = (short) 2883;
			SINE_TABLE[510] = (short) 2887;
			SINE_TABLE[511] = (short) 2892;
			SINE_TABLE[512] = (short) 2896;
			SINE_TABLE[513] = (short) 2901;
			SINE_TABLE[514] = (short) 2905;
			SINE_TABLE[515] = (short) 2910;
			SINE_TABLE[516] = (short) 2914;
			SINE_TABLE[517] = (short) 2918;
			SINE_TABLE[518] = (short) 2923;
			SINE_TABLE[519] = (short) 2927;
			SINE_TABLE[520] = (short) 2932;
			SINE_TABLE[521] = (short) 2936;
			SINE_TABLE[522] = (short) 2940;
			SINE_TABLE[523] = (short) 2945;
			SINE_TABLE[524] = (short) 2949;
			SINE_TABLE[525] = (short) 2953;
			SINE_TABLE[526] = (short) 2958;
			SINE_TABLE[527] = (short) 2962;
			SINE_TABLE[528] = (short) 2967;
			SINE_TABLE[529] = (short) 2971;
			SINE_TABLE[530] = (short) 2975;
			SINE_TABLE[531] = (short) 2979;
			SINE_TABLE[532] = (short) 2984;
			SINE_TABLE[533] = (short) 2988;
			SINE_TABLE[534] = (short) 2992;
			SINE_TABLE[535] = (short) 2997;
			SINE_TABLE[536] = (short) 3001;
			SINE_TABLE[537] = (short) 3005;
			SINE_TABLE[538] = (short) 3009;
			SINE_TABLE[539] = (short) 3014;
			SINE_TABLE[540] = (short) 3018;
			SINE_TABLE[541] = (short) 3022;
			SINE_TABLE[542] = (short) 3026;
			SINE_TABLE[543] = (short) 3031;
			SINE_TABLE[544] = (short) 3035;
			SINE_TABLE[545] = (short) 3039;
			SINE_TABLE[546] = (short) 3043;
			SINE_TABLE[547] = (short) 3048;
			SINE_TABLE[548] = (short) 3052;
			SINE_TABLE[549] = (short) 3056;
			SINE_TABLE[550] = (short) 3060;
			SINE_TABLE[551] = (short) 3064;
			SINE_TABLE[552] = (short) 3068;
			SINE_TABLE[553] = (short) 3073;
			SINE_TABLE[554] = (short) 3077;
			SINE_TABLE[555] = (short) 3081;
			SINE_TABLE[556] = (short) 3085;
			SINE_TABLE[557] = (short) 3089;
			SINE_TABLE[558] = (short) 3093;
			SINE_TABLE[559] = (short) 3097;
			SINE_TABLE[560] = (short) 3102;
			SINE_TABLE[561] = (short) 3106;
			SINE_TABLE[562] = (short) 3110;
			SINE_TABLE[563] = (short) 3114;
			SINE_TABLE[564] = (short) 3118;
			SINE_TABLE[565] = (short) 3122;
			SINE_TABLE[566] = (short) 3126;
			SINE_TABLE[567] = (short) 3130;
			SINE_TABLE[568] = (short) 3134;
			SINE_TABLE[569] = (short) 3138;
			SINE_TABLE[570] = (short) 3142;
			SINE_TABLE[571] = (short) 3146;
			SINE_TABLE[572] = (short) 3150;
			SINE_TABLE[573] = (short) 3154;
			SINE_TABLE[574] = (short) 3158;
			SINE_TABLE[575] = (short) 3162;
			SINE_TABLE[576] = (short) 3166;
			SINE_TABLE[577] = (short) 3170;
			SINE_TABLE[578] = (short) 3174;
			SINE_TABLE[579] = (short) 3178;
			SINE_TABLE[580] = (short) 3182;
			SINE_TABLE[581] = (short) 3186;
			SINE_TABLE[582] = (short) 3190;
			SINE_TABLE[583] = (short) 3194;
			SINE_TABLE[584] = (short) 3198;
			SINE_TABLE[585] = (short) 3202;
			SINE_TABLE[586] = (short) 3206;
			SINE_TABLE[587] = (short) 3210;
			SINE_TABLE[588] = (short) 3214;
			SINE_TABLE[589] = (short) 3217;
			SINE_TABLE[590] = (short) 3221;
			SINE_TABLE[591] = (short) 3225;
			SINE_TABLE[592] = (short) 3229;
			SINE_TABLE[593] = (short) 3233;
			SINE_TABLE[594] = (short) 3237;
			SINE_TABLE[595] = (short) 3241;
			SINE_TABLE[596] = (short) 3244;
			SINE_TABLE[597] = (short) 3248;
			SINE_TABLE[598] = (short) 3252;
			SINE_TABLE[599] = (short) 3256;
			SINE_TABLE[600] = (short) 3260;
			SINE_TABLE[601] = (short) 3264;
			SINE_TABLE[602] = (short) 3267;
			SINE_TABLE[603] = (short) 3271;
			SINE_TABLE[604] = (short) 3275;
			SINE_TABLE[605] = (short) 3279;
			SINE_TABLE[606] = (short) 3282;
			SINE_TABLE[607] = (short) 3286;
			SINE_TABLE[608] = (short) 3290;
			SINE_TABLE[609] = (short) 3294;
			SINE_TABLE[610] = (short) 3297;
			SINE_TABLE[611] = (short) 3301;
			SINE_TABLE[612] = (short) 3305;
			SINE_TABLE[613] = (short) 3309;
			SINE_TABLE[614] = (short) 3312;
			SINE_TABLE[615] = (short) 3316;
			SINE_TABLE[616] = (short) 3320;
			SINE_TABLE[617] = (short) 3323;
			SINE_TABLE[618] = (short) 3327;
			SINE_TABLE[619] = (short) 3331;
			SINE_TABLE[620] = (short) 3334;
			SINE_TABLE[621] = (short) 3338;
			SINE_TABLE[622] = (short) 3342;
			SINE_TABLE[623] = (short) 3345;
			SINE_TABLE[624] = (short) 3349;
			SINE_TABLE[625] = (short) 3352;
			SINE_TABLE[626] = (short) 3356;
			SINE_TABLE[627] = (short) 3360;
			SINE_TABLE[628] = (short) 3363;
			SINE_TABLE[629] = (short) 3367;
			SINE_TABLE[630] = (short) 3370;
			SINE_TABLE[631] = (short) 3374;
			SINE_TABLE[632] = (short) 3378;
			SINE_TABLE[633] = (short) 3381;
			SINE_TABLE[634] = (short) 3385;
			SINE_TABLE[635] = (short) 3388;
			SINE_TABLE[636] = (short) 3392;
			SINE_TABLE[637] = (short) 3395;
			SINE_TABLE[638] = (short) 3399;
			SINE_TABLE[639] = (short) 3402;
			SINE_TABLE[640] = (short) 3406;
			SINE_TABLE[641] = (short) 3409;
			SINE_TABLE[642] = (short) 3413;
			SINE_TABLE[643] = (short) 3416;
			SINE_TABLE[644] = (short) 3420;
			SINE_TABLE[645] = (short) 3423;
			SINE_TABLE[646] = (short) 3426;
			SINE_TABLE[647] = (short) 3430;
			SINE_TABLE[648] = (short) 3433;
			SINE_TABLE[649] = (short) 3437;
			SINE_TABLE[650] = (short) 3440;
			SINE_TABLE[651] = (short) 3444;
			SINE_TABLE[652] = (short) 3447;
			SINE_TABLE[653] = (short) 3450;
			SINE_TABLE[654] = (short) 3454;
			SINE_TABLE[655] = (short) 3457;
			SINE_TABLE[656] = (short) 3461;
			SINE_TABLE[657] = (short) 3464;
			SINE_TABLE[658] = (short) 3467;
			SINE_TABLE[659] = (short) 3471;
			SINE_TABLE[660] = (short) 3474;
			SINE_TABLE[661] = (short) 3477;
			SINE_TABLE[662] = (short) 3481;
			SINE_TABLE[663] = (short) 3484;
			SINE_TABLE[664] = (short) 3487;
			SINE_TABLE[665] = (short) 3490;
			SINE_TABLE[666] = (short) 3494;
			SINE_TABLE[667] = (short) 3497;
			SINE_TABLE[668] = (short) 3500;
			SINE_TABLE[669] = (short) 3504;
			SINE_TABLE[670] = (short) 3507;
			SINE_TABLE[671] = (short) 3510;
			SINE_TABLE[672] = (short) 3513;
			SINE_TABLE[673] = (short) 3516;
			SINE_TABLE[674] = (short) 3520;
			SINE_TABLE[675] = (short) 3523;
			SINE_TABLE[676] = (short) 3526;
			SINE_TABLE[677] = (short) 3529;
			SINE_TABLE[678] = (short) 3532;
			SINE_TABLE[679] = (short) 3536;
			SINE_TABLE[680] = (short) 3539;
			SINE_TABLE[681] = (short) 3542;
			SINE_TABLE[682] = (short) 3545;
			SINE_TABLE[683] = (short) 3548;
			SINE_TABLE[684] = (short) 3551;
			SINE_TABLE[685] = (short) 3555;
			SINE_TABLE[686] = (short) 3558;
			SINE_TABLE[687] = (short) 3561;
			SINE_TABLE[688] = (short) 3564;
			SINE_TABLE[689] = (short) 3567;
			SINE_TABLE[690] = (short) 3570;
			SINE_TABLE[691] = (short) 3573;
			SINE_TABLE[692] = (short) 3576;
			SINE_TABLE[693] = (short) 3579;
			SINE_TABLE[694] = (short) 3582;
			SINE_TABLE[695] = (short) 3585;
			SINE_TABLE[696] = (short) 3588;
			SINE_TABLE[697] = (short) 3591;
			SINE_TABLE[698] = (short) 3594;
			SINE_TABLE[699] = (short) 3597;
			SINE_TABLE[700] = (short) 3600;
			SINE_TABLE[701] = (short) 3603;
			SINE_TABLE[702] = (short) 3606;
			SINE_TABLE[703] = (short) 3609;
			SINE_TABLE[704] = (short) 3612;
			SINE_TABLE[705] = (short) 3615;
			SINE_TABLE[706] = (short) 3618;
			SINE_TABLE[707] = (short) 3621;
			SINE_TABLE[708] = (short) 3624;
			SINE_TABLE[709] = (short) 3627;
			SINE_TABLE[710] = (short) 3630;
			SINE_TABLE[711] = (short) 3633;
			SINE_TABLE[712] = (short) 3636;
			SINE_TABLE[713] = (short) 3639;
			SINE_TABLE[714] = (short) 3642;
			SINE_TABLE[715] = (short) 3644;
			SINE_TABLE[716] = (short) 3647;
			SINE_TABLE[717] = (short) 3650;
			SINE_TABLE[718] = (short) 3653;
			SINE_TABLE[719] = (short) 3656;
			SINE_TABLE[720] = (short) 3659;
			SINE_TABLE[721] = (short) 3661;
			SINE_TABLE[722] = (short) 3664;
			SINE_TABLE[723] = (short) 3667;
			SINE_TABLE[724] = (short) 3670;
			SINE_TABLE[725] = (short) 3673;
			SINE_TABLE[726] = (short) 3675;
			SINE_TABLE[727] = (short) 3678;
			SINE_TABLE[728] = (short) 3681;
			SINE_TABLE[729] = (short) 3684;
			SINE_TABLE[730] = (short) 3686;
			SINE_TABLE[731] = (short) 3689;
			SINE_TABLE[732] = (short) 3692;
			SINE_TABLE[733] = (short) 3695;
			SINE_TABLE[734] = (short) 3697;
			SINE_TABLE[735] = (short) 3700;
			SINE_TABLE[736] = (short) 3703;
			SINE_TABLE[737] = (short) 3705;
			SINE_TABLE[738] = (short) 3708;
			SINE_TABLE[739] = (short) 3711;
			SINE_TABLE[740] = (short) 3713;
			SINE_TABLE[741] = (short) 3716;
			SINE_TABLE[742] = (short) 3719;
			SINE_TABLE[743] = (short) 3721;
			SINE_TABLE[744] = (short) 3724;
			SINE_TABLE[745] = (short) 3727;
			SINE_TABLE[746] = (short) 3729;
			SINE_TABLE[747] = (short) 3732;
			SINE_TABLE[748] = (short) 3734;
			SINE_TABLE[749] = (short) 3737;
			SINE_TABLE[750] = (short) 3739;
			SINE_TABLE[751] = (short) 3742;
			SINE_TABLE[752] = (short) 3745;
			SINE_TABLE[753] = (short) 3747;
			SINE_TABLE[754] = (short) 3750;
			SINE_TABLE[755] = (short) 3752;
			SINE_TABLE[756] = (short) 3755;
			SINE_TABLE[757] = (short) 3757;
			SINE_TABLE[758] = (short) 3760;
			SINE_TABLE[759] = (short) 3762;
			SINE_TABLE[760] = (short) 3765;
			SINE_TABLE[761] = (short) 3767;
			SINE_TABLE[762] = (short) 3770;
			SINE_TABLE[763] = (short) 3772;
			SINE_TABLE[764] = (short) 3775;
			SINE_TABLE[765] = (short) 3777;
			SINE_TABLE[766] = (short) 3779;
			SINE_TABLE[767] = (short) 3782;
			SINE_TABLE[768] = (short) 3784;
			SINE_TABLE[769] = (short) 3787;
			SINE_TABLE[770] = (short) 3789;
			SINE_TABLE[771] = (short) 3791;
			SINE_TABLE[772] = (short) 3794;
			SINE_TABLE[773] = (short) 3796;
			SINE_TABLE[774] = (short) 3798;
			SINE_TABLE[775] = (short) 3801;
			SINE_TABLE[776] = (short) 3803;
			SINE_TABLE[777] = (short) 3805;
			SINE_TABLE[778] = (short) 3808;
			SINE_TABLE[779] = (short) 3810;
			SINE_TABLE[780] = (short) 3812;
			SINE_TABLE[781] = (short) 3815;
			SINE_TABLE[782] = (short) 3817;
			SINE_TABLE[783] = (short) 3819;
			SINE_TABLE[784] = (short) 3822;
			SINE_TABLE[785] = (short) 3824;
			SINE_TABLE[786] = (short) 3826;
			SINE_TABLE[787] = (short) 3828;
			SINE_TABLE[788] = (short) 3831;
			SINE_TABLE[789] = (short) 3833;
			SINE_TABLE[790] = (short) 3835;
			SINE_TABLE[791] = (short) 3837;
			SINE_TABLE[792] = (short) 3839;
			SINE_TABLE[793] = (short) 3842;
			SINE_TABLE[794] = (short) 3844;
			SINE_TABLE[795] = (short) 3846;
			SINE_TABLE[796] = (short) 3848;
			SINE_TABLE[797] = (short) 3850;
			SINE_TABLE[798] = (short) 3852;
			SINE_TABLE[799] = (short) 3854;
			SINE_TABLE[800] = (short) 3857;
			SINE_TABLE[801] = (short) 3859;
			SINE_TABLE[802] = (short) 3861;
			SINE_TABLE[803] = (short) 3863;
			SINE_TABLE[804] = (short) 3865;
			SINE_TABLE[805] = (short) 3867;
			SINE_TABLE[806] = (short) 3869;
			SINE_TABLE[807] = (short) 3871;
			SINE_TABLE[808] = (short) 3873;
			SINE_TABLE[809] = (short) 3875;
			SINE_TABLE[810] = (short) 3877;
			SINE_TABLE[811] = (short) 3879;
			SINE_TABLE[812] = (short) 3881;
			SINE_TABLE[813] = (short) 3883;
			SINE_TABLE[814] = (short) 3885;
			SINE_TABLE[815] = (short) 3887;
			SINE_TABLE[816] = (short) 3889;
			SINE_TABLE[817] = (short) 3891;
			SINE_TABLE[818] = (short) 3893;
			SINE_TABLE[819] = (short) 3895;
			SINE_TABLE[820] = (short) 3897;
			SINE_TABLE[821] = (short) 3899;
			SINE_TABLE[822] = (short) 3901;
			SINE_TABLE[823] = (short) 3903;
			SINE_TABLE[824] = (short) 3905;
			SINE_TABLE[825] = (short) 3907;
			SINE_TABLE[826] = (short) 3909;
			SINE_TABLE[827] = (short) 3910;
			SINE_TABLE[828] = (short) 3912;
			SINE_TABLE[829] = (short) 3914;
			SINE_TABLE[830] = (short) 3916;
			SINE_TABLE[831] = (short) 3918;
			SINE_TABLE[832] = (short) 3920;
			SINE_TABLE[833] = (short) 3921;
			SINE_TABLE[834] = (short) 3923;
			SINE_TABLE[835] = (short) 3925;
			SINE_TABLE[836] = (short) 3927;
			SINE_TABLE[837] = (short) 3929;
			SINE_TABLE[838] = (short) 3930;
			SINE_TABLE[839] = (short) 3932;
			SINE_TABLE[840] = (short) 3934;
			SINE_TABLE[841] = (short) 3936;
			SINE_TABLE[842] = (short) 3937;
			SINE_TABLE[843] = (short) 3939;
			SINE_TABLE[844] = (short) 3941;
			SINE_TABLE[845] = (short) 3943;
			SINE_TABLE[846] = (short) 3944;
			SINE_TABLE[847] = (short) 3946;
			SINE_TABLE[848] = (short) 3948;
			SINE_TABLE[849] = (short) 3949;
			SINE_TABLE[850] = (short) 3951;
			SINE_TABLE[851] = (short) 3953;
			SINE_TABLE[852] = (short) 3954;
			SINE_TABLE[853] = (short) 3956;
			SINE_TABLE[854] = (short) 3958;
			SINE_TABLE[855] = (short) 3959;
			SINE_TABLE[856] = (short) 3961;
			SINE_TABLE[857] = (short) 3962;
			SINE_TABLE[858] = (short) 3964;
			SINE_TABLE[859] = (short) 3965;
			SINE_TABLE[860] = (short) 3967;
			SINE_TABLE[861] = (short) 3969;
			SINE_TABLE[862] = (short) 3970;
			SINE_TABLE[863] = (short) 3972;
			SINE_TABLE[864] = (short) 3973;
			SINE_TABLE[865] = (short) 3975;
			SINE_TABLE[866] = (short) 3976;
			SINE_TABLE[867] = (short) 3978;
			SINE_TABLE[868] = (short) 3979;
			SINE_TABLE[869] = (short) 3981;
			SINE_TABLE[870] = (short) 3982;
			SINE_TABLE[871] = (short) 3984;
			SINE_TABLE[872] = (short) 3985;
			SINE_TABLE[873] = (short) 3987;
			SINE_TABLE[874] = (short) 3988;
			SINE_TABLE[875] = (short) 3989;
			SINE_TABLE[876] = (short) 3991;
			SINE_TABLE[877] = (short) 3992;
			SINE_TABLE[878] = (short) 3994;
			SINE_TABLE[879] = (short) 3995;
			SINE_TABLE[880] = (short) 3996;
			SINE_TABLE[881] = (short) 3998;
			SINE_TABLE[882] = (short) 3999;
			SINE_TABLE[883] = (short) 4001;
			SINE_TABLE[884] = (short) 4002;
			SINE_TABLE[885] = (short) 4003;
			SINE_TABLE[886] = (short) 4005;
			SINE_TABLE[887] = (short) 4006;
			SINE_TABLE[888] = (short) 4007;
			SINE_TABLE[889] = (short) 4008;
			SINE_TABLE[890] = (short) 4010;
			SINE_TABLE[891] = (short) 4011;
			SINE_TABLE[892] = (short) 4012;
			SINE_TABLE[893] = (short) 4014;
			SINE_TABLE[894] = (short) 4015;
			SINE_TABLE[895] = (short) 4016;
			SINE_TABLE[896] = (short) 4017;
			SINE_TABLE[897] = (short) 4019;
			SINE_TABLE[898] = (short) 4020;
			SINE_TABLE[899] = (short) 4021;
			SINE_TABLE[900] = (short) 4022;
			SINE_TABLE[901] = (short) 4023;
			SINE_TABLE[902] = (short) 4024;
			SINE_TABLE[903] = (short) 4026;
			SINE_TABLE[904] = (short) 4027;
			SINE_TABLE[905] = (short) 4028;
			SINE_TABLE[906] = (short) 4029;
			SINE_TABLE[907] = (short) 4030;
			SINE_TABLE[908] = (short) 4031;
			SINE_TABLE[909] = (short) 4032;
			SINE_TABLE[910] = (short) 4034;
			SINE_TABLE[911] = (short) 4035;
			SINE_TABLE[912] = (short) 4036;
			SINE_TABLE[913] = (short) 4037;
			SINE_TABLE[914] = (short) 4038;
			SINE_TABLE[915] = (short) 4039;
			SINE_TABLE[916] = (short) 4040;
			SINE_TABLE[917] = (short) 4041;
			SINE_TABLE[918] = (short) 4042;
			SINE_TABLE[919] = (short) 4043;
			SINE_TABLE[920] = (short) 4044;
			SINE_TABLE[921] = (short) 4045;
			SINE_TABLE[922] = (short) 4046;
			SINE_TABLE[923] = (short) 4047;
			SINE_TABLE[924] = (short) 4048;
			SINE_TABLE[925] = (short) 4049;
			SINE_TABLE[926] = (short) 4050;
			SINE_TABLE[927] = (short) 4051;
			SINE_TABLE[928] = (short) 4052;
			SINE_TABLE[929] = (short) 4053;
			SINE_TABLE[930] = (short) 4053;
			SINE_TABLE[931] = (short) 4054;
			SINE_TABLE[932] = (short) 4055;
			SINE_TABLE[933] = (short) 4056;
			SINE_TABLE[934] = (short) 4057;
			SINE_TABLE[935] = (short) 4058;
			SINE_TABLE[936] = (short) 4059;
			SINE_TABLE[937] = (short) 4060;
			SINE_TABLE[938] = (short) 4060;
			SINE_TABLE[939] = (short) 4061;
			SINE_TABLE[940] = (short) 4062;
			SINE_TABLE[941] = (short) 4063;
			SINE_TABLE[942] = (short) 4064;
			SINE_TABLE[943] = (short) 4064;
			SINE_TABLE[944] = (short) 4065;
			SINE_TABLE[945] = (short) 4066;
			SINE_TABLE[946] = (short) 4067;
			SINE_TABLE[947] = (short) 4067;
			SINE_TABLE[948] = (short) 4068;
			SINE_TABLE[949] = (short) 4069;
			SINE_TABLE[950] = (short) 4070;
			SINE_TABLE[951] = (short) 4070;
			SINE_TABLE[952] = (short) 4071;
			SINE_TABLE[953] = (short) 4072;
			SINE_TABLE[954] = (short) 4072;
			SINE_TABLE[955] = (short) 4073;
			SINE_TABLE[956] = (short) 4074;
			SINE_TABLE[957] = (short) 4074;
			SINE_TABLE[958] = (short) 4075;
			SINE_TABLE[959] = (short) 4076;
			SINE_TABLE[960] = (short) 4076;
			SINE_TABLE[961] = (short) 4077;
			SINE_TABLE[962] = (short) 4077;
			SINE_TABLE[963] = (short) 4078;
			SINE_TABLE[964] = (short) 4079;
			SINE_TABLE[965] = (short) 4079;
			SINE_TABLE[966] = (short) 4080;
			SINE_TABLE[967] = (short) 4080;
			SINE_TABLE[968] = (short) 4081;
			SINE_TABLE[969] = (short) 4081;
			SINE_TABLE[970] = (short) 4082;
			SINE_TABLE[971] = (short) 4082;
			SINE_TABLE[972] = (short) 4083;
			SINE_TABLE[973] = (short) 4083;
			SINE_TABLE[974] = (short) 4084;
			SINE_TABLE[975] = (short) 4084;
			SINE_TABLE[976] = (short) 4085;
			SINE_TABLE[977] = (short) 4085;
			SINE_TABLE[978] = (short) 4086;
			SINE_TABLE[979] = (short) 4086;
			SINE_TABLE[980] = (short) 4087;
			SINE_TABLE[981] = (short) 4087;
			SINE_TABLE[982] = (short) 4088;
			SINE_TABLE[983] = (short) 4088;
			SINE_TABLE[984] = (short) 4088;
			SINE_TABLE[985] = (short) 4089;
			SINE_TABLE[986] = (short) 4089;
			SINE_TABLE[987] = (short) 4089;
			SINE_TABLE[988] = (short) 4090;
			SINE_TABLE[989] = (short) 4090;
			SINE_TABLE[990] = (short) 4090;
			SINE_TABLE[991] = (short) 4091;
			SINE_TABLE[992] = (short) 4091;
			SINE_TABLE[993] = (short) 4091;
			SINE_TABLE[994] = (short) 4092;
			SINE_TABLE[995] = (short) 4092;
			SINE_TABLE[996] = (short) 4092;
			SINE_TABLE[997] = (short) 4092;
			SINE_TABLE[998] = (short) 4093;
			SINE_TABLE[999] = (short) 4093;
			SINE_TABLE[1000] = (short) 4093;
			SINE_TABLE[1001] = (short) 4093;
			SINE_TABLE[1002] = (short) 4094;
			SINE_TABLE[1003] = (short) 4094;
			SINE_TABLE[1004] = (short) 4094;
			SINE_TABLE[1005] = (short) 4094;
			SINE_TABLE[1006] = (short) 4094;
			SINE_TABLE[1007] = (short) 4095;
			SINE_TABLE[1008] = (short) 4095;
			SINE_TABLE[1009] = (short) 4095;
			SINE_TABLE[1010] = (short) 4095;
			SINE_TABLE[1011] = (short) 4095;
			SINE_TABLE[1012] = (short) 4095;
			SINE_TABLE[1013] = (short) 4095;
			SINE_TABLE[1014] = (short) 4096;
			SINE_TABLE[1015] = (short) 4096;
			SINE_TABLE[1016] = (short) 4096;
			SINE_TABLE[1017] = (short) 4096;
			SINE_TABLE[1018] = (short) 4096;
			SINE_TABLE[1019] = (short) 4096;
			SINE_TABLE[1020] = (short) 4096;
			SINE_TABLE[1021] = (short) 4096;
			SINE_TABLE[1022] = (short) 4096;
			SINE_TABLE[1023] = (short) 4096;
			SINE_TABLE[1024] = (short) 4096;
		}

		int index, index2;
		// Only the low 12 bits of k are kept, so any int, negative ones included, maps to 0 to
		// 4095. The last quarter, 0xc00 to 0xfff, is mirrored back into the table and negated: k =
		// 0xd00 reads -SINE_TABLE[0x300].
		if ((index = k & 0xfff) >= 0xc00) {
			// At index 0xc00 this gives 0x400, which is why the table has 1025 slots instead of
			// 1024.
			index2 = 0x1000 - index;
			return -SINE_TABLE[index2];
		}
		if (index >= 0x800) {
			// The third quarter repeats the first quarter shifted by 0x800 with the sign flipped:
			// index 0x900 reads -SINE_TABLE[0x100].
			index2 = index - 0x800;
			return -SINE_TABLE[index2];
		}
		if (index >= 0x400) {
			// The second quarter reads the table backwards from the peak: index 0x500 reads
			// SINE_TABLE[0x300], and 0x7ff reads SINE_TABLE[1].
			index2 = 0x800 - index;
			return SINE_TABLE[index2];
		}
		return SINE_TABLE[index];
	}

	// Utility method used to spawn the particles
	private void spawnParticles(int startX, int startY) {
		// Starts a fresh burst of particleLife particles at one point. Columns 0 and 1 hold x and
		// y in tenths of a pixel, 2 and 3 the per-tick velocity in tenths, and 4 the age.
		particleLife = 50;
		// A new array replaces the old one, so the previous burst's dead markers and ages are
		// dropped along with it.
		particles = new short[particleLife][5];
		// Positions are kept in tenths of a pixel so speeds below one pixel per tick still add up;
		// startX 219 becomes 2190, well inside short range.
		short sx = (short) (startX * 10);
		short sy = (short) (startY * 10);
		particleLeft = 0;
		iter = 0;
		while (iter < particles.length) {
			particles[iter][0] = sx;
			particles[iter][1] = sy;
			// nextInt() % 30 keeps the sign of the random int, so each velocity component lies in
			// -29 to 29. The byte cast leaves such values unchanged.
			particles[iter][2] = (byte) (myRand.nextInt() % 30);
			particles[iter][3] = (byte) (myRand.nextInt() % 30);
			// Retry particles that would be too slow
			if ((particles[iter][2] == 0 && particles[iter][3] == 0) || Math.abs(particles[iter][2] + particles[iter][3]) < 10) {
				// Stepping iter back cancels the increment below, so the same slot is drawn again.
				// The test is on the sum, so a fast pair such as (20, -15), whose sum is 5, is
				// redrawn too, while every kept pair has |vx| + |vy| of at least 10.
				iter--;
			}
			iter++;
		}
	}

	// Update the particles
	private void updateParticles() {
		// Moves each live particle by its velocity and ages it, and marks it dead with -999 in
		// column 0 once its age passes particleLife.
		iter = 0;
		while (iter < particles.length) {
			// A -999 x marks a slot already counted as dead, so it is skipped and never counted
			// twice.
			if (particles[iter][0] == -999) {
			} else if (particles[iter][4] > particleLife) {
				// The age is checked before moving, so a particle at exactly particleLife still
				// moves once more, and it is marked dead on the following tick.
				particleLeft++;
				particles[iter][0] = -999;
			} else {
				particles[iter][0] += particles[iter][2];
				particles[iter][1] += particles[iter][3];
				// Faster particles age faster: (12, 5) adds 1 per tick and lives 51 moves, while
				// (29, 29) adds 5 and dies after 11. Because every kept pair has |vx| + |vy| of at
				// least 10, each particle ages by at least 1 per tick, so every burst ends.
				particles[iter][4] += (Math.abs(particles[iter][2]) + Math.abs(particles[iter][3])) / 10;
			}
			iter++;
		}

		// particleLeft counts from 0 at spawn, so this only holds once every slot has been marked
		// dead.
		if (particleLeft == particles.length) {
			stopParticles = true;
			// The remainder keeps the sign of nextInt(), so the stored colour can be negative;
			// setColor only uses the low 24 bits.
			particleColor = myRand.nextInt() % 0xffffff;
		}
	}

	/**
	 * Draws each live particle as a 3x3 square in the current burst colour, converting its
	 * position from tenths back to pixels.
	 */
	private void drawParticles() {
		iter = 0;
		while (iter < particles.length) {
			if (particles[iter][0] == -999) {
			} else {
				Game.graphics.setColor(particleColor);
				// Integer division truncates toward zero, so a stored x of 1234 is drawn at pixel
				// 123.
				Game.graphics.fillRect(particles[iter][0] / 10, particles[iter][1] / 10, 3, 3);
			}
			iter++;
		}
	}
}
