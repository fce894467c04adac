/*
 * Builds and runs a maze level with one wandering crusher. The constructor fills the inherited
 * MazeLevel fields: board, balls, spinners, effect and plane meshes, tinted or textured by
 * Game.level, plus the top and bottom board meshes. Each update calls the inherited update, spins
 * the spinners and the crusher, and drifts the crusher, choosing a new drift when it nears the
 * edge or its timer passes 4000. It then spawns balls and runs the goal, ball and wall checks.
 * render draws the crusher and, while goal.removed is set, plays the looping crusher effect at the
 * crusher's position.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;

public final class CrusherLevel extends MazeLevel {
    // Node - crusherEffect
    private NodeWrapper crusherEffect;

    /**
     * Every node that update and render use is created here, so they rely on this constructor
     * having finished. The first nSBalls slots of balls hold soft balls and the remaining nHBalls
     * slots hold hard balls.
     */
    public CrusherLevel(float[] orig, NodeWrapper c, int nSBalls, int nHBalls, int nSpinners) {
        camera = c;
		origin = orig;
		// update adds the frame time before it tests lastPercent > 4000, so this start value makes
		// the first frame choose a drift.
		lastPercent = 4000;
		hold = 5000;
		ballCount = nSBalls + nHBalls;
		spinnerCount = nSpinners;
		balls = new Npc[ballCount];
		spinners = new Npc[spinnerCount];

		collidingIndex = -1;

		// Set ball spawn time
		slowSpawnDelay = 9000;
		speedSpawnDelay = 11000;

        // Node - boardActor
		boardActor = new NodeWrapper(ResourceLoader.loadNode("/Board.m3g"));
		boardActor.translate(0.0f, 1.0f, 0.0f);
		ResourceLoader.applyTexture(boardActor.node, "/Board/Set/" + Game.level + ".png");
        
		Mesh softBall = (Mesh)ResourceLoader.loadNode("/softBall.m3g");
		Mesh hardBall = (Mesh)ResourceLoader.loadNode("/hardBall.m3g");
		hardBall.postRotate(30.0f, 0, 1, 2);
		Mesh spinner = (Mesh)ResourceLoader.loadNode("/Enemy.m3g");
        
        // Node - blastingActor
		pointer = new NodeWrapper(ResourceLoader.loadNode("/Blasting.m3g"));
		pointer.setTranslation(0.0f, 2.0f, 0.0f);

        // Node - ballActor
		ballActor = new NodeWrapper(ResourceLoader.loadNode("/hardBalltoWall.m3g"));
		ballActor.setTranslation(0.0f, 2.0f, 0.0f);
		((MorphingMesh)ballActor.node).getMorphTarget(0).setDefaultColor(palette[Game.level]);
		((MorphingMesh)ballActor.node).getMorphTarget(1).setDefaultColor(palette[Game.level]);

        // Node - crusherEffect
		crusherEffect = new NodeWrapper(ResourceLoader.loadNode("/CrusherEffect.m3g"));
		// Tints the first 31 children of the effect group with the level colour. Each child must
		// be a Mesh, and Group.getChild throws if the group has fewer than 31 children.
		for(int l=0;l<31;l++) {
			((Mesh)((Group)crusherEffect.node).getChild(l)).getVertexBuffer().setDefaultColor(palette[Game.level]);
        }
        crusherEffect.setTranslation(0.0f, 2.0f, 0.0f);

        // Node - fallingActor
        fallingActor = new NodeWrapper(ResourceLoader.loadNode("/BonusEffect.m3g"));
        // Node - visitedActor
    	visitedActor = new NodeWrapper(ResourceLoader.loadNode("/orange.m3g"));
        // Node - trailActor
    	trailActor = new NodeWrapper(ResourceLoader.loadNode("/green.m3g"));
    	
        // Node - goal
		goal = new Npc((Mesh)ResourceLoader.loadNode("/Crusher.m3g"), (byte)0, (byte)2);
        goal.setTranslation(-10.0f, 3.0f, 0.0f);
		
		// Spawn bouncing balls
		for(int t=0;t<nSBalls;t++) {
			// Every soft ball is built from the same softBall instance, and every hard ball below
			// from the same hardBall instance.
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
			// Unlike the balls, each spinner gets its own duplicate() of the enemy mesh.
			spinners[t] = new Npc((Mesh)spinner.duplicate(), (byte)1, (byte)0);
		}
		
        // Node - bursts
		Mesh mesh = (Mesh)ResourceLoader.loadNode("/Plane.m3g");
		final int nEffects = 5;
		// Burst t is textured with BonusEffects/t.png (0 to 4). finishActor and bonusActor below
		// take images 5 and 6 from duplicates of the same plane.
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
		ResourceLoader.applyTexture(shadowMesh, "/Board/Top/" + Game.level  + ".png");
		
		// Vrt colors
		colorBuffer = shadowMesh.getVertexBuffer();

		// The vertices of the mesh
		vertices = colorBuffer.getPositions(new float[4]);
		colorBytes = Game.resources.loadBytes("/LevelMaps/Xonix.ag");

		// Translate Y vertex copy
    	for (int col = 0; col < 34; col++) {
	    	for (int row = 0; row < 34; row++) {
	    		// A tile value of 1 shifts the vertex at row * 34 + col. For example, row 2 and
	    		// col 5 give vertex 73.
	    		if (Game.tileData[row][col] == 1) {
	    			Game.shiftVertexY((row * 34) + col, 11);
	    		}
			}
    	}

		// Bottom mesh
		bottomMesh = (Mesh)ResourceLoader.loadNode("/Bottom.m3g");
		ResourceLoader.applyTexture(bottomMesh, "/Board/Bottom/" + Game.level  + ".png");
		
		// Build strips
		vertexBuffer = bottomMesh.getVertexBuffer();
		stripIndices = new int[4624*2];
		appearance = bottomMesh.getAppearance(0);

		buildStrips();
		vertices.set(0, 4624, colorBytes);
		
		// On level 0 the crusher is handed to Game as the tutorial model.
		if (Game.level == 0) {
			Game.tutorialModel = goal;
		}
    }
    
    /**
     * The order is fixed: base update, rotations, crusher motion, ball spawning, then checks.
     * Checks are skipped once Game.gameOver is set, and the goal and ball checks also stop while
     * Game.levelEnding is set.
     */
    protected final void update() {
        super.update();
        
		// Spinner
		for(int t = 0;t<spinnerCount;t++) {
			spinners[t].rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
		}
		
		// Update goal
		goal.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
		lastPercent += Game.frameMillis;

		// Calculate goal position
    	float[] mat = goal.matrix;
    	float a, c;
    	// a and c are the crusher's x and z after this frame's drift, read from matrix slots 3 and
    	// 11.
    	a = mat [3] + driftX;
    	c = mat [11] + driftZ;

		// Keep crushers inside play area
		if(a - 1.0f < -16.0f || a + 1.0f >= 16.0f || c - 1.0f < -16.0f || c + 1.0f >= 16.0f || lastPercent > 4000) {
			// A new drift is chosen only while play is live. For example, x = 15.2 with driftX =
			// 0.1 gives a = 15.3, and a + 1 = 16.3 >= 16, so chooseDrift runs.
			if(!Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
				lastPercent = 0;
				chooseDrift();
			}
		}
		
		// Tile under the crusher
		int x = (int)(a + Game.anchorX);
		// The cast truncates toward zero, so the tile index is the whole part of the predicted
		// position plus the anchor.
		int z = (int)(c + Game.anchorY);
		
		if (Game.tileData[z][x] == 0) {
			goal.removed = false;
		}
		goal.translate(driftX, 0.0f, driftZ);
		// Applies the drift, then passes move the bounds ±15, one unit inside the ±16 drift test.
		goal.move(-15, 15, -15, 15);

		spawnBalls();
		
		if(!Game.gameOver) {
			if(!Game.levelEnding) {
				checkGoal();
				checkBallCollisions();
			}
			checkWallHit();
			// While the captured share is 80 or more, endEventCount climbs every frame. The music
			// stop and effect 3 fire only when the count equals 1, so they happen once.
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
        crusherEffect = null;
    }

    protected final void render() {
        super.render();

		// Crusher
		goal.render();
		
		if(goal.removed) {
	    	crusherEffect.setTranslation(goal.getX(), 3.0f, goal.getZ());
	    	crusherEffect.animTime += Game.frameMillis;
			// The animation time wraps to 0 once it passes 1206, so the effect repeats while
			// goal.removed holds.
			if(crusherEffect.animTime > 1206) {
				crusherEffect.animTime = 0;
			}
			// Animate the crusher effect
			crusherEffect.node.animate(crusherEffect.animTime);
			crusherEffect.render();
		}
    }

    protected final void reset() {
        super.reset();
    }
}
