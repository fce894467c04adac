/*
 * Builds and runs one board level on top of MazeLevel. The constructor loads the ball, spinner,
 * board and effect models, creates the Npc arrays and textures each board part from Game.level. It
 * raises vertices for marked tiles, then fills the shared static MazeLevel buffers that
 * buildStrips and the vertex write use. Each update spawns balls, spins the spinners and, while
 * the game is not over, checks collisions and flags completion once 80 percent is captured.
 * releaseResources, render and reset only delegate to MazeLevel.
 */
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.Object3D;

public final class LevelBoard extends MazeLevel {

    /**
     * Soft balls fill the first softBallCount slots and hard balls fill the rest. For example, 3
     * soft and 2 hard give soft balls at indices 0 to 2 and hard balls at 3 and 4. Every ball is
     * spawned at once, but spinners are only created.
     */
    public LevelBoard(final float[] spawnPoint, final NodeWrapper camera, final int softBallCount, final int hardBallCount, final int npcCount) {
        // setup camera
        this.camera = camera;

        this.origin = spawnPoint;

	this.ballCount = softBallCount + hardBallCount;
	this.spinnerCount = npcCount;
	// allocate references
        balls = new Npc[this.ballCount];
        spinners = new Npc[this.spinnerCount];

	this.slowSpawnDelay = 18000;
	this.speedSpawnDelay = 14000;
	this.collidingIndex = -1;

        // enemy components
        final Mesh softBallModel = (Mesh)ResourceLoader.loadNode("/softBall.m3g");
        final Mesh hardBallModel = (Mesh)ResourceLoader.loadNode("/hardBall.m3g");
	// The one hard ball Mesh is rotated 30 degrees about Y before any Npc gets it. The same
	// reference is passed to every hard ball, just as the soft model goes to every soft ball.
	hardBallModel.postRotate(30.0f, 0.0f, 1.0f, 0.0f);
	final Mesh spinnerModel = (Mesh)ResourceLoader.loadNode("/Enemy.m3g");

        int i;
        for(i = 0; i < softBallCount; i++) {
            balls[i] = new Npc(softBallModel, (byte)0, (byte)0);
            balls[i].spawn();
        }
        for(i = softBallCount; i < this.ballCount; i++) {
            balls[i] = new Npc(hardBallModel, (byte)0, (byte)1);
            balls[i].spawn();
        }

        // Unlike the balls, each spinner is given its own duplicate() of the model, so rotating
        // one spinner node does not touch the others.
        for(i = 0; i < npcCount; i++)
	    spinners[i] = new Npc((Mesh)spinnerModel.duplicate(), (byte)1, (byte)0);

	// load board
	this.boardActor = new NodeWrapper(ResourceLoader.loadNode("/Board.m3g"));
	// The texture path follows the level number, so level 2 reads "/Board/Set/2.png". The top and
	// bottom meshes use the same scheme.
	ResourceLoader.applyTexture(this.boardActor.node, new StringBuffer().append("/Board/Set/").append(Game.level).append(".png").toString());
        this.boardActor.translate(0.0f, 1.0f, 0.0f);
	this.shadowMesh = (Mesh)ResourceLoader.loadNode("/Top.m3g");
        ResourceLoader.applyTexture(this.shadowMesh, new StringBuffer().append("/Board/Top/").append(Game.level).append(".png").toString());
	this.colorBuffer = this.shadowMesh.getVertexBuffer();
	final float[] scaleBias = new float[4];
	// getPositions fills the four-float scale and bias array and returns the position array into
	// the static MazeLevel.vertices, which later steps write to.
	MazeLevel.vertices = this.colorBuffer.getPositions(scaleBias);
        MazeLevel.colorBytes = Game.resources.loadBytes("/LevelMaps/Xonix.ag");

        int vertexY;
        // The grid is 34 by 34 and the vertex index is col * 34 + row. For example, col 2 and row
        // 5 give 73. Each tile whose value is 1 has that vertex shifted by 11 through
        // Game.shiftVertexY.
        for(int row = 0; row < 34; row++) {
            for(int col = 0; col < 34; col++) {
                vertexY = col * 34 + row;
                if(Game.tileData[col][row] == 1)
                    Game.shiftVertexY(vertexY, 11);
            }
        }

	this.bottomMesh = (Mesh)ResourceLoader.loadNode("/Bottom.m3g");
        ResourceLoader.applyTexture(this.bottomMesh, new StringBuffer().append("/Board/Bottom/").append(Game.level).append(".png").toString());
        this.vertexBuffer = this.bottomMesh.getVertexBuffer();
	// 1156 is 34 * 34, so the array holds 8 ints per grid cell. It must be allocated before
	// buildStrips fills it.
	MazeLevel.stripIndices = new int[9248]; // 1156 * 2 * 4

	this.appearance = this.bottomMesh.getAppearance(0);
	MazeLevel.buildStrips();
	// Writes 4624 vertices, which is 1156 * 4, from colorBytes starting at vertex 0. This runs
	// after buildStrips.
	MazeLevel.vertices.set(0, 4624, MazeLevel.colorBytes);

	this.pointer = new NodeWrapper(ResourceLoader.loadNode("/Blasting.m3g"));
	this.pointer.setTranslation(0.0f, 2.0f, 0.0f);

	this.ballActor = new NodeWrapper(ResourceLoader.loadNode("/hardBalltoWall.m3g"));
	this.ballActor.setTranslation(0.0f, 2.0f, 0.0f);
	((MorphingMesh)this.ballActor.node).getMorphTarget(0).setDefaultColor(palette[Game.level]);
	((MorphingMesh)this.ballActor.node).getMorphTarget(1).setDefaultColor(palette[Game.level]);
	this.fallingActor = new NodeWrapper(ResourceLoader.loadNode("/BonusEffect.m3g"));

	this.visitedActor = new NodeWrapper(ResourceLoader.loadNode("/orange.m3g"));
	this.trailActor = new NodeWrapper(ResourceLoader.loadNode("/green.m3g"));
        final Object3D planeModel = ResourceLoader.loadNode("/Plane.m3g");

        // Five burst planes are duplicated from one plane model, marked inactive and textured with
        // "/BonusEffects/0.png" to "4.png". The finish and bonus planes below take images 5 and 6.
        for(i = 0; i < 5; i++) {
            this.activeBursts[i] = false;
            this.bursts[i] = new NodeWrapper((Mesh)planeModel.duplicate());
            this.bursts[i].setTranslation(0.0f, 3.0f, 0.0f);
	    this.bursts[i].scale(0.5f, 0.5f, 1.0f);
	    ResourceLoader.applyTexturedAppearance(this.bursts[i].node, new StringBuffer().append("/BonusEffects/").append(i).append(".png").toString());
        }

	this.finishActor = new NodeWrapper((Mesh)planeModel.duplicate());
	ResourceLoader.applyTexturedAppearance(this.finishActor.node, new StringBuffer().append("/BonusEffects/5.png").toString());
	this.bonusActor = new NodeWrapper((Mesh)planeModel.duplicate());
	ResourceLoader.applyTexturedAppearance(this.bonusActor.node, new StringBuffer().append("/BonusEffects/6.png").toString());

        // On level 0 the tutorial follows the first soft ball and the first spinner. On level 3 it
        // follows index softBallCount, the first hard ball.
        if(Game.level == 0) {
            Game.tutorialModel = this.balls[0];
	    Game.tutorialSpinner = this.spinners[0];
        } else if(Game.level == 3) {
	    Game.tutorialModel = this.balls[softBallCount];
        }
    }

    protected final void update() {
	super.update();
	this.spawnBalls();

	for(int i = 0; i < this.spinnerCount; i++) {
	    // Turns each spinner by 0.1 degree per elapsed millisecond, so a 50 ms frame turns it 5
	    // degrees. This happens even after game over.
	    spinners[i].rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
	}

	if(Game.gameOver)
	    return;
	this.checkBallCollisions();

	// endEventCount rises on every frame once the threshold is reached, so the music stops and
	// effect 3 plays only on the first such frame.
	if(Game.capturedPercent >= 80) {
	    Game.levelComplete = true;
	    Game.endEventCount++;

	    if(Game.soundOn) {
	        if(Game.endEventCount == 1) {
		    Game.sound.stopMusic();
		    Game.sound.playEffect(3);
	        }
	    }
	}
    }

    protected final void releaseResources() {
	super.releaseResources();
    }

    protected final void render() {
	super.render();
    }

    protected final void reset() {
        super.reset();
    }
}
