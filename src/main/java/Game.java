/*
 * Holds the game's shared state as static fields, all reset by the static initializer, plus a few
 * helpers that read or write that state. updateTimer must run once per frame before anything uses
 * deltaSeconds or frameMillis. projectToScreen turns a world point into pixel coordinates with the
 * camera in CameraRig and the screen size. loadBonusModels fills the six-slot bonusModels array
 * that the initializer creates. shiftVertexY edits MazeLevel.colorBytes in place.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class Game //Shared game state and helpers
{
	public static Graphics graphics = null;
    public static Graphics3D graphics3D = null;
    public static Background background = new Background();
    public static Random random = new Random();
    public static NodeWrapper character = null;
    public static NodeWrapper tutorialModel = null;
    public static NodeWrapper tutorialSpinner = null;
    public static Node planeNode = null;
    /**
     * Seconds since the previous frame, capped at 0.1 by updateTimer.
     */
    public static float deltaSeconds = 0.0F;
    public static float clockDegrees = 0.0F;
    public static float capturedCells = 0.0F;
    public static long frameTime = 0L;
    /**
     * Timestamp of the frame before frameTime; updateTimer is the only writer.
     */
    private static long previousTime = 0L;
    public static BitmapFont stage;
    public static boolean levelComplete;
	public static boolean gameOver;
    public static boolean newHighScore;
    public static boolean won;
    public static boolean levelEnding;
    public static boolean resultsShown;
    public static boolean vibrateOn;
    public static int floorCells;
    public static byte hintPhase;
    public static byte hintMode;
    public static int lives;
    public static int timeLeft;
	public static int vibrationLevel;
	public static int score;
	public static int capturedPercent;
	public static int level;
	public static int clockMillis;
    public static int frameMillis;
    public static int scoreSlot;
    public static int menuPage;
    public static int tutorialPage;
    public static int screenWidth;
    public static int screenHeight;
    public static int anchorX;
    public static int anchorY;
	public static int hitX;
	public static int hitY;
	public static int pendingIndex;
    public static byte[][] tileData;
    public static int musicLevel;
    public static int effectsLevel;
    public static int spawnedCount;
	public static byte mode;
    public static byte scoreTableMode;
    public static ResourceLoader resources;
    public static NodeWrapper bonusModels[];
	public static int savedLevels[];
    public static int savedLives[];
    public static int savedScores[];
    public static Image[] helpImages;
    public static int language;
    public static CameraRig camera;
    public static SaveData saveData;
    public static SoundManager sound;
    public static boolean soundOn;
    public static boolean effectsOn;
    public static boolean showTutorial;
    private static int fpsFrames;
    private static int fpsAccum;
    public static LoadingAnimation loading;
    public static int loadingProgress;
    public static int sceneIndex;
    public static int endEventCount;

    public static void updateTimer() //Timing Function
    {
    	// Saving the old timestamp before reading the clock is what makes frameMillis the gap
    	// between two calls. On the first call previousTime is 0, so the gap is huge and the clamp
    	// below catches it.
    	previousTime = frameTime;
        frameTime = System.currentTimeMillis();
        frameMillis = (int)(frameTime - previousTime);
        deltaSeconds = (float)frameMillis * 0.001F;
        // The cap keeps one slow frame from making a large jump. For example, a 250 ms frame gives
        // 0.25, which is cut to 0.1, while frameMillis still holds 250.
        if(deltaSeconds > 0.1F)
            deltaSeconds = 0.1F;
        fpsAccum += frameMillis;
        fpsFrames++;
        if(fpsAccum >= 1000)
        {
            // Subtracting 1000 rather than zeroing keeps the leftover milliseconds in the next
            // one-second window.
            fpsAccum -= 1000;
            fpsFrames = 0;
        }
    }

    /**
     * The grid runs from 0 to 33 on both axes, so 34 cells each way; -1 and 34 are both outside.
     */
    public static boolean isOutOfBounds(int x, int y)
    {
        return x < 0 || x > 33 || y < 0 || y > 33;
    }

    /**
     * Needs bonusModels to hold at least six slots, as the initializer sets up. It loads
     * /BonusPoints/0.m3g to 5.m3g and shrinks each one to 60 percent on all axes.
     */
    public static void loadBonusModels()
    {
        for(int i = 0; i < 6; i++)
        {
        	bonusModels[i] = new NodeWrapper(ResourceLoader.loadNode("/BonusPoints/" + i + ".m3g"));
        	bonusModels[i].scale(0.6F, 0.6F, 0.6F);
        }

    }

    public static void shiftVertexY(int vertexIndex, int delta)
    {
		// Each vertex index covers four consecutive three-byte entries. The second byte of each
		// gets delta; for vertexIndex 2, i runs 8 to 11 and bytes 25, 28, 31 and 34 change.
		for(int i = vertexIndex << 2; i < (vertexIndex << 2) + 4; i++)
		{
		    MazeLevel.colorBytes[i * 3 + 1] += delta;
		}

    }

    /**
     * CameraRig.camera and CameraRig.cameraTransform must be set first. A new Transform pair is
     * built on every call.
     */
    public static int[] projectToScreen(float x, float y, float z) //Projects a world point to screen coordinates
    {
        float halfScreenX    = screenWidth >> 1;
        float halfScreenY   = screenHeight >> 1;

        Transform transform = new Transform();
        // The camera's world transform is inverted to give the view matrix. Post-multiplying it
        // onto the projection gives projection times view, which is applied to the point.
        Transform inverse = new Transform(CameraRig.cameraTransform);
        inverse.invert();
        CameraRig.camera.getProjection(transform);
        transform.postMultiply(inverse);
        float nodePos[] = new float[4];
        nodePos[0] = x;
        nodePos[1] = y;
        nodePos[2] = z;
        nodePos[3] = 1.0F;
        transform.transform(nodePos);
        // Dividing by the homogeneous w gives normalized device coordinates, where -1 to 1 covers
        // the viewport.
        float w = 1.0F / nodePos[3];
        float screenX = nodePos[0] * w;
        float screenY = nodePos[1] * w;
        
        int screenLocation[] = new int[2];
        // Maps -1..1 to 0..width. With a width of 240 and screenX 0.5: 0.5*120+120 = 180.
        screenLocation[0] = (int)(screenX * halfScreenX + halfScreenX);
        // Y is negated because screen rows grow downward. With a height of 320 and screenY 0.5:
        // -0.5*160+160 = 80.
        screenLocation[1] = (int)(-screenY * halfScreenY + halfScreenY);
        
        return screenLocation;
    }

    static 
    {
        levelComplete = false;
		gameOver = false;
        newHighScore = false;
        won = false;
        levelEnding = false;
        resultsShown = false;
        vibrateOn = false;
        floorCells = 0;
        hintPhase = 1;
        hintMode = 0;
		lives = 0;
        timeLeft = 20;
		vibrationLevel = 0;
		score = 0;
		capturedPercent = 0;
		level = 0;
		clockMillis = 0;
        frameMillis = 0;
        scoreSlot = -1;
        menuPage = 0;
		tutorialPage = 0;
		// The anchor starts at 17,17, which is inside the 0 to 33 grid.
		anchorX = 17;
        anchorY = 17;
		// -1 is outside the grid by isOutOfBounds, so no hit is set at start.
		hitX = -1;
		hitY = -1;
		pendingIndex = 0;
        // alpha ramp, built here but never stored
        int alphaSteps[] = new int[16];
        alphaSteps[1] = 0x11000000;
        alphaSteps[2] = 0x22000000;
        alphaSteps[3] = 0x33000000;
        alphaSteps[4] = 0x44000000;
        alphaSteps[5] = 0x55000000;
        alphaSteps[6] = 0x66000000;
        alphaSteps[7] = 0x77000000;
        alphaSteps[8] = 0x88000000;
        alphaSteps[9] = 0x99000000;
        alphaSteps[10] = 0xaa000000;
        alphaSteps[11] = 0xbb000000;
        alphaSteps[12] = 0xff000000;
        alphaSteps[13] = 0xff000000;
        alphaSteps[14] = 0xff000000;
        alphaSteps[15] = 0xff000000;

        tileData = null;
        musicLevel = 0;
		effectsLevel = 0;
		spawnedCount = -1;
        mode = 0;
        scoreTableMode = 0;
        
        bonusModels = new NodeWrapper[6];
		savedLevels = new int[4];
        // Four save slots, each starting with 5 lives.
        savedLives = new int[] {
            5, 5, 5, 5
        };
        savedScores = new int[4];
        helpImages = null;
        language = 0;
        
        soundOn = true;
        effectsOn = true;
        showTutorial = true;
        fpsFrames = 0;
        fpsAccum = 0;
        
        sceneIndex = -1;
    }
}
