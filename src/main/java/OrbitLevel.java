/*
 * Builds and runs a maze level whose target is an orbit exit that keeps steering toward the
 * origin. The constructor loads the shared board, ball, spinner and effect meshes, using
 * Game.level + 5 for the palette entry and the top and bottom board textures. Each update calls
 * the inherited update, spins the spinners, re-aims the exit every 5000 of frame time, and moves
 * it along that heading. It then spawns balls and checks collisions, the exit and the 80 capture
 * threshold. reset puts the exit back at its start point, z = -18.
 */
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;

public final class OrbitLevel extends MazeLevel {
    /**
     * hold starts at 5000. update adds the frame time before it tests hold > 5000, so the first
     * frame computes a heading.
     */
    public OrbitLevel(float[] orig, NodeWrapper c, int nSBalls, int nHBalls, int nSpinners) {
        camera = c;
		origin = orig;
		hold = 5000;
		ballCount = nSBalls + nHBalls;
		spinnerCount = nSpinners;
		balls = new Npc[ballCount];
		spinners = new Npc[spinnerCount];

		collidingIndex = -1;

		// Set ball spawn time
		slowSpawnDelay = 18000;
		speedSpawnDelay = 14000;

		// Translations
		boardActor = new NodeWrapper(ResourceLoader.loadNode("/Board.m3g"));
		boardActor.translate(0.0f, 1.0f, 0.0f);
		ResourceLoader.applyTexture(boardActor.node, "/Board/Set/" + Game.level + ".png");
		
	    // Node - fallingActor
        fallingActor = new NodeWrapper(ResourceLoader.loadNode("/BonusEffect.m3g"));
	
        // Node - blastingActor
		pointer = new NodeWrapper(ResourceLoader.loadNode("/Blasting.m3g"));
		pointer.setTranslation(0.0f, 2.0f, 0.0f);
        
		// Node - ballActor
		ballActor = new NodeWrapper(ResourceLoader.loadNode("/hardBalltoWall.m3g"));
		ballActor.setTranslation(0.0f, 2.0f, 0.0f);
        // Morphing of the ball color.
		((MorphingMesh)ballActor.node).getMorphTarget(0).setDefaultColor(palette[Game.level+5]);
		((MorphingMesh)ballActor.node).getMorphTarget(1).setDefaultColor(palette[Game.level+5]);

		Mesh softBall = (Mesh)ResourceLoader.loadNode("/softBall.m3g");
		Mesh hardBall = (Mesh)ResourceLoader.loadNode("/hardBall.m3g");
		hardBall.postRotate(30.0f, 0, 1, 2);
		Mesh spinner = (Mesh)ResourceLoader.loadNode("/Enemy.m3g");
		
        // Node - visitedActor
		visitedActor = new NodeWrapper(ResourceLoader.loadNode("/orange.m3g"));
        // Node - trailActor
        trailActor = new NodeWrapper(ResourceLoader.loadNode("/green.m3g"));

		// Node - exit
		Mesh mesh = (Mesh)ResourceLoader.loadNode("/Orbit.m3g");
        // The exit is a duplicate of the loaded orbit mesh. The mesh variable is then reused for
        // the plane mesh.
        exit = new NodeWrapper((Mesh)mesh.duplicate());
        exit.setTranslation(0.0f, 3.0f, -18.0f);
		
    	// Spawn bouncing balls
		for(int t=0;t<nSBalls;t++) {
			// Soft balls all share the softBall instance and hard balls the hardBall instance,
			// while spinners each get a duplicate().
			balls[t] = new Npc(softBall, (byte)0, (byte)0);
			balls[t].spawn();
		}
		
		// Spawn hard balls
		for(int t=nSBalls;t<ballCount;t++) {
			balls[t] = new Npc(hardBall, (byte)0, (byte)1);
			balls[t].spawn();
		}
		
		// Spawn spinners
		for(int t=0;t<nSpinners;t++) {
			spinners[t] = new Npc((Mesh)spinner.duplicate(), (byte)1, (byte)0);
		}
		
        // Node - bursts
		mesh = (Mesh)ResourceLoader.loadNode("/Plane.m3g");
		final int nEffects = 5;
		// The five burst planes use images 0 to 4, and the finish and bonus planes use images 5
		// and 6.
		for(int t=0;t<nEffects;t++) {
			activeBursts[t] = false;
            bursts[t] = new NodeWrapper((Mesh)mesh.duplicate());
            bursts[t].setTranslation(0.0f, 3.0f, 0.0f);
            // Resize the mesh            
			bursts[t].scale(0.5f, 0.5f, 1.0f);
			ResourceLoader.applyTexturedAppearance(bursts[t].node, "/BonusEffects/" + t + ".png");
		}

        // Node - finishActor
		finishActor = new NodeWrapper((Mesh)mesh.duplicate());
		ResourceLoader.applyTexturedAppearance(finishActor.node, "/BonusEffects/5.png");
        
        // Node - bonusActor
        bonusActor = new NodeWrapper((Mesh)mesh.duplicate());
        ResourceLoader.applyTexturedAppearance(bonusActor.node, "/BonusEffects/6.png");
		
		// Build the level shadow mesh
		shadowMesh = (Mesh)ResourceLoader.loadNode("/Top.m3g");
		ResourceLoader.applyTexture(shadowMesh, "/Board/Top/" + (Game.level + 5) + ".png");
		
		// Vrt colors
		colorBuffer = shadowMesh.getVertexBuffer();

		// The vertices of the mesh
		vertices = colorBuffer.getPositions(new float[4]);
		colorBytes = Game.resources.loadBytes("/LevelMaps/Xonix.ag");
		
		// Orbit heading
		velocity = new Vector3(0.0f, 0.0f, 0.0f);

		// Translate Y vertex copy
    	for (int col = 0; col < 34; col++) {
	    	for (int row = 0; row < 34; row++) {
	    		// Each tile equal to 1 shifts vertex row * 34 + col by 11.
	    		if (Game.tileData[row][col] == 1) {
	    			Game.shiftVertexY((row * 34) + col, 11);
	    		}
			}
    	}

		// Bottom mesh
		bottomMesh = (Mesh)ResourceLoader.loadNode("/Bottom.m3g");
		ResourceLoader.applyTexture(bottomMesh, "/Board/Bottom/" + (Game.level + 5) + ".png");
		
		// Build strips
		vertexBuffer = bottomMesh.getVertexBuffer();
		stripIndices = new int[4624*2];
		appearance = bottomMesh.getAppearance(0);

		buildStrips();
		vertices.set(0, 4624, colorBytes);
		
		// On level 0 the orbit exit becomes the tutorial model.
		if (Game.level == 0) {
			Game.tutorialModel = exit;
		}
    }
    
    protected final void update() {
        super.update();
        
        hold += Game.frameMillis;
        
		// Spinner
		for(int t = 0;t<spinnerCount;t++) {
			spinners[t].rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
		}
		
		// The heading is re-aimed only while play is live. For example, with the exit at (0, 3,
		// -18) and the origin at x = 0, z = 0, it becomes (0, 0, 19), which normalizes to (0, 0,
		// 1).
		if(hold > 5000 && !Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
			hold = 0;
			// Head the orbit towards the origin.
			velocity.set(origin[3] - exit.getX(), 0.0f, origin[11] - (exit.getZ() - 1.0f));
			// Normalize the 'heading' vector.
			velocity.normalize();
		}
        exit.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
        
        float[] mat = exit.matrix;
        // Matrix slots 3 and 11 are x and z, so the exit moves 2 * deltaSeconds units along the
        // heading per frame.
        mat [3]  += velocity.x * Game.deltaSeconds * 2.0f;	// Orbit flying rate.
        mat [11] += velocity.z * Game.deltaSeconds * 2.0f;	// Orbit flying rate.

		spawnBalls();
		
		if(!Game.gameOver) {
			if(!Game.levelEnding) {
				checkBallCollisions();
				checkExit();
			}
			// endEventCount rises every frame once 80 is reached, and the sound fires only when
			// the count is 1.
			if(Game.capturedPercent >= 80) {
				Game.levelComplete = true;
				Game.endEventCount++;
				if(Game.soundOn && Game.endEventCount == 1) {
	            	Game.sound.stopMusic();
					Game.sound.playEffect(3);
				}
			}
		}
    }
    
    protected final void releaseResources() {
        super.releaseResources();
        // exit is dropped here, so render and reset must not run after releaseResources.
        exit = null;
    }

    protected final void render() {
        super.render();

		// Orbit
        exit.render();
    }

    protected final void reset() {
        super.reset();
		
		// Orbit
		exit.setTranslation(0.0f, 3.0f, -18.0f);
    }
}
