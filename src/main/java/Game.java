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
    public static NodeWrapper headModel = null;
    public static NodeWrapper bodyModel = null;
    public static NodeWrapper shadowModel = null;
    public static Node rootNode = null;
    public static float deltaSeconds = 0.0F;
    public static float elapsed = 0.0F;
    public static float offset = 0.0F;
    public static long frameTime = 0L;
    private static long previousTime = 0L;
    public static BitmapFont stage;
    public static boolean running;
	public static boolean paused;
    public static boolean gameOver;
    public static boolean won;
    public static boolean dirty;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static int level;
    public static byte phase;
    public static byte mode;
    public static int cameraIndex;
    public static int maxLives;
	public static int timerA;
	public static int timerB;
	public static int timerC;
	public static int timerD;
	public static int timerE;
    public static int frameMillis;
    public static int selectedIndex;
    public static int counterA;
    public static int counterB;
    public static int screenWidth;
    public static int screenHeight;
    public static int anchorX;
    public static int anchorY;
	public static int focusX;
	public static int focusY;
	public static int pendingIndex;
    public static byte[][] tileData;
    public static int tileCount;
    public static int tileRows;
    public static int tileCols;
	public static byte tileKind;
    public static byte tileSize;
    public static ResourceLoader resources;
    public static NodeWrapper bonusModels[];
	public static int bonusCounts[];
    public static int bonusLimits[];
    public static int bonusValues[];
    public static Image[] images;
    public static int imageCount;
    public static CameraRig camera;
    public static SaveData hud;
    public static SoundManager sound;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    private static int fpsFrames;
    private static int fpsAccum;
    public static LoadingAnimation hudState;
    public static int comboCount;
    public static int lastIndex;
    public static int tileRowIndex;

    public static void updateTimer() //Timing Function
    {
    	previousTime = frameTime;
        frameTime = System.currentTimeMillis();
        frameMillis = (int)(frameTime - previousTime);
        deltaSeconds = (float)frameMillis * 0.001F;
        if(deltaSeconds > 0.1F)
            deltaSeconds = 0.1F;
        fpsAccum += frameMillis;
        fpsFrames++;
        if(fpsAccum >= 1000)
        {
            fpsAccum -= 1000;
            fpsFrames = 0;
        }
    }

    public static boolean isOutOfBounds(int x, int y)
    {
        return x < 0 || x > 33 || y < 0 || y > 33;
    }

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
		for(int i = vertexIndex << 2; i < (vertexIndex << 2) + 4; i++)
		{
		    MazeLevel.colorBytes[i * 3 + 1] += delta;
		}

    }

    public static int[] projectToScreen(float x, float y, float z) //Projects a world point to screen coordinates
    {
        float halfScreenX    = screenWidth >> 1;
        float halfScreenY   = screenHeight >> 1;

        Transform transform = new Transform();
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
        float w = 1.0F / nodePos[3];
        float screenX = nodePos[0] * w;
        float screenY = nodePos[1] * w;
        
        int screenLocation[] = new int[2];
        screenLocation[0] = (int)(screenX * halfScreenX + halfScreenX);
        screenLocation[1] = (int)(-screenY * halfScreenY + halfScreenY);
        
        return screenLocation;
    }

    static 
    {
        running = false;
		paused = false;
        gameOver = false;
        won = false;
        dirty = false;
        soundOn = false;
        vibrateOn = false;
        level = 0;
        phase = 1;
        mode = 0;
		cameraIndex = 0;
        maxLives = 20;
		timerA = 0;
		timerB = 0;
		timerC = 0;
		timerD = 0;
		timerE = 0;
        frameMillis = 0;
        selectedIndex = -1;
        counterA = 0;
		counterB = 0;
		anchorX = 17;
        anchorY = 17;
		focusX = -1;
		focusY = -1;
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
        tileCount = 0;
		tileRows = 0;
		tileCols = -1;
        tileKind = 0;
        tileSize = 0;
        
        bonusModels = new NodeWrapper[6];
		bonusCounts = new int[4];
        bonusLimits = new int[] {
            5, 5, 5, 5
        };
        bonusValues = new int[4];
        images = null;
        imageCount = 0;
        
        flagA = true;
        flagB = true;
        flagC = true;
        fpsFrames = 0;
        fpsAccum = 0;
        
        lastIndex = -1;
    }
}
