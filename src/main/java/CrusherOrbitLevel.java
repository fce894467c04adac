/*
 * Builds and runs maze levels whose extras depend on Game.level. Levels 0, 4, 8, 12 and 16 get a
 * drifting crusher; levels 1, 5, 9, 13 and 17 get an orbit exit that steers toward the origin;
 * levels 3, 7, 11, 15 and 19 get both. In the listed levels from 0 to 19, these groups are the
 * remainders 0, 1 and 3 when divided by 4, so a level such as 2 gets neither. update, render,
 * releaseResources and reset repeat the same level tests, so goal, crusherEffect and exit are used
 * only in the levels that created them. The orbit heading is recomputed by placeOnOrbit every 5000
 * of frame time and applied to the exit's matrix each frame.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;

public final class CrusherOrbitLevel extends MazeLevel {
    // Node - crusherEffect
    private NodeWrapper crusherEffect;

    /**
     * Both lastPercent and hold start at their thresholds, so the first update picks a crusher
     * drift and an orbit heading at once.
     */
    public CrusherOrbitLevel(float[] orig, NodeWrapper c, int nSBalls, int nHBalls, int nSpinners) {
		camera = c;
		origin = orig;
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

		// Translations
		boardActor = new NodeWrapper(ResourceLoader.loadNode("/Board.m3g"));
        // Node - boardActor        
		boardActor.translate(0.0f, 1.0f, 0.0f);
		ResourceLoader.applyTexture(boardActor.node, "/Board/Set/" + Game.level + ".png");
		
		Mesh softBall = (Mesh)ResourceLoader.loadNode("/softBall.m3g");
		Mesh hardBall = (Mesh)ResourceLoader.loadNode("/hardBall.m3g");
		// The hard ball mesh is rotated once here, before any Npc is built from it.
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

        // Node - exit
		if(Game.level == 1 || Game.level == 5 || Game.level == 9 || Game.level == 13 || Game.level == 17) {
            exit = new NodeWrapper(ResourceLoader.loadNode("/Orbit.m3g"));
            exit.setTranslation(0.0f, 3.0f, -22.0f);
        }

        // Node - crusherEffect and goal
		if(Game.level == 0 || Game.level == 4 || Game.level == 8 || Game.level == 12 || Game.level == 16) {
            crusherEffect = new NodeWrapper(ResourceLoader.loadNode("/CrusherEffect.m3g"));
            // The effect group must have at least 31 children and each must be a Mesh, or the cast
            // or getChild fails.
            for(int l=0;l<31;l++) {
            	((Mesh)((Group)crusherEffect.node).getChild(l)).getVertexBuffer().setDefaultColor(palette[Game.level]);
            }
            crusherEffect.setTranslation(8.0f, 2.0f, 0.0f);

            goal = new Npc((Mesh)ResourceLoader.loadNode("/Crusher.m3g"), (byte)0, (byte)2);
            goal.setTranslation(8.0f, 3.0f, 0.0f);
		}
		
		// Crusher together with the orbit
		if(Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
            exit = new NodeWrapper(ResourceLoader.loadNode("/Orbit.m3g"));
            exit.setTranslation(0.0f, 3.0f, -22.0f);
            crusherEffect = new NodeWrapper(ResourceLoader.loadNode("/CrusherEffect.m3g"));
            for(int l=0;l<31;l++) {
            	((Mesh)((Group)crusherEffect.node).getChild(l)).getVertexBuffer().setDefaultColor(palette[Game.level]);
            }
            crusherEffect.setTranslation(0.0f, 2.0f, 0.0f);

            goal = new Npc((Mesh)ResourceLoader.loadNode("/Crusher.m3g"), (byte)0, (byte)2);
            goal.setTranslation(0.0f, 3.0f, 0.0f);
		}

        // Node - fallingActor
        fallingActor = new NodeWrapper(ResourceLoader.loadNode("/BonusEffect.m3g"));
        // Node - visitedActor
    	visitedActor = new NodeWrapper(ResourceLoader.loadNode("/orange.m3g"));
        // Node - trailActor
    	trailActor = new NodeWrapper(ResourceLoader.loadNode("/green.m3g"));
    	
    	// Spawn bouncing balls
		for(int t=0;t<nSBalls;t++) {
			// All soft balls use the same softBall instance and all hard balls the same hardBall
			// instance, while each spinner gets a duplicate().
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
		Mesh mesh = (Mesh)ResourceLoader.loadNode("/Plane.m3g");
		final int nEffects = 5;
		// Bursts 0 to 4 use images 0 to 4. The finish and bonus planes that follow use images 5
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
		ResourceLoader.applyTexture(shadowMesh, "/Board/Top/" + Game.level + ".png");
		
		// Vrt colors
		colorBuffer = shadowMesh.getVertexBuffer();

		// The vertices of the mesh
		vertices = colorBuffer.getPositions(new float[4]);
		colorBytes = Game.resources.loadBytes("/LevelMaps/Xonix.ag");
		
		// Orbit heading
		velocity = new Vector3(0.0f, 0.0f, 0.0f);

		// Translate Y vertex copy
    	for (int col = 0; col < 34; col++) {
	    	// Each tile equal to 1 shifts vertex row * 34 + col by 11. For example, row 1 and col
	    	// 0 give vertex 34.
	    	for (int row = 0; row < 34; row++) {
	    		if (Game.tileData[row][col] == 1) {
	    			Game.shiftVertexY((row * 34) + col, 11);
	    		}
			}
    	}

		// Bottom mesh
		bottomMesh = (Mesh)ResourceLoader.loadNode("/Bottom.m3g");
		ResourceLoader.applyTexture(bottomMesh, "/Board/Bottom/" + Game.level + ".png");
		
		// Build strips
		vertexBuffer = bottomMesh.getVertexBuffer();
		stripIndices = new int[4624 * 2];
		appearance = bottomMesh.getAppearance(0);

		// buildStrips runs after vertexBuffer, stripIndices and appearance are set from the bottom
		// mesh.
		buildStrips();
		vertices.set(0, 4624, colorBytes);
	}

	protected final void update() {
        super.update();
        
		// Spinner
		for(int t = 0;t<spinnerCount;t++) {
			spinners[t].rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
		}

		// Exit
		if(Game.level == 1 || Game.level == 5 || Game.level == 9 || Game.level == 13 || Game.level == 17) {
			// hold counts frame time. Passing 5000 while play is live resets it and calls
			// placeOnOrbit to recompute the heading.
			hold += Game.frameMillis;
			if(hold > 5000 && !Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
				hold = 0;
				placeOnOrbit();
			}
	        exit.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
	        
	        float[] mat = exit.matrix;
	        // Matrix slots 3 and 11 hold x and z, so the exit moves 2 * deltaSeconds units along
	        // the unit heading each frame.
	        mat [3]  += velocity.x * Game.deltaSeconds * 2.0f;	// Orbit flying rate.
	        mat [11] += velocity.z * Game.deltaSeconds * 2.0f;	// Orbit flying rate.
		}
		
		// Crusher
		if(Game.level == 0 || Game.level == 4 || Game.level == 8 || Game.level == 12 || Game.level == 16) {

			goal.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
			lastPercent += Game.frameMillis;

			// Calculate goal position
			float[] mat = goal.matrix;
	    	float a, c;
	    	// a and c predict the crusher's x and z after this frame's drift.
	    	a = mat [3] + driftX;
	    	c = mat [11] + driftZ;
	        
			// Keep crushers inside play area
			if(a - 1.0f < -17.0f || a + 1.0f >= 17.0f || c - 1.0f < -17.0f || c + 1.0f >= 17.0f || lastPercent > 4000) {
				if(!Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
					lastPercent = 0;
					chooseDrift();
				}
			}
			
			// Tile under the crusher
			int x = (int)(a + Game.anchorX);
			int z = (int)(c + Game.anchorY);
			
			if (Game.tileData[z][x] == 0) {
				goal.removed = false;
			}
			goal.translate(driftX, 0.0f, driftZ);
			goal.move(-16, 16, -16, 16);
		}
		
		// Crusher and exit
		if(Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
			hold += Game.frameMillis;
			// This block repeats the orbit steering above, then the crusher drift, for levels that
			// have both.
			if(hold > 5000 && !Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
				hold = 0;
				placeOnOrbit();
			}
	        exit.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
	        
	        float[] mat = exit.matrix;
	        mat [3]  += velocity.x * Game.deltaSeconds * 2.0f;	// Orbit flying rate.
	        mat [11] += velocity.z * Game.deltaSeconds * 2.0f;	// Orbit flying rate.
			
			// Crusher
            goal.rotate(Game.frameMillis * 0.1f, 0.0f, 1.0f, 0.0f);
			lastPercent += Game.frameMillis;

			// Calculate goal position
			mat = goal.matrix;
	    	float a, c;
	    	a = mat [3] + driftX;
	    	c = mat [11] + driftZ;
	        
			// Keep crushers inside play area
			if((a - 1.0f < -16.0f || a + 1.0f >= 16.0f || c - 1.0f < -16.0f || c + 1.0f >= 16.0f || lastPercent > 4000) && !Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete) {
				lastPercent = 0;
				chooseDrift();
			}
			
			// Tile under the crusher
			int x = (int)(a + Game.anchorX);
			int z = (int)(c + Game.anchorY);
			
			if (Game.tileData[z][x] == 0) {
				goal.removed = false;
			}
			goal.translate(driftX, 0.0f, driftZ);
			goal.move(-15, 15, -15, 15);
		}
		
		spawnBalls();
		
		if(!Game.gameOver) {
			if(!Game.levelEnding) {
				// checkGoal runs only in levels with a crusher and checkExit only in levels with
				// an orbit exit. The combined group runs both. Ball collisions run in every level.
				if(Game.level == 0 || Game.level == 4 || Game.level == 8 ||
				   Game.level == 12 || Game.level == 16 || 
				   Game.level == 3 || Game.level == 7 || Game.level == 11 ||
				   Game.level == 15 || Game.level == 19)
				{
					checkGoal();
				}
				if(Game.level == 1 || Game.level == 5 || Game.level == 9 ||
				   Game.level == 13 || Game.level == 17 ||
				   Game.level == 3 || Game.level == 7 || Game.level == 11 ||
				   Game.level == 15 || Game.level == 19)
				{
					checkExit();
				}
				checkBallCollisions();
			}
			
			if(Game.level == 0 || Game.level == 4 || Game.level == 8 ||
			   Game.level == 12 || Game.level == 16 ||
			   Game.level == 3 || Game.level == 7 || Game.level == 11 ||
			   Game.level == 15 || Game.level == 19)
			{
				checkWallHit();
			}
			
			// The capture threshold is 80, and the sound fires only on the first frame it is
			// reached, when endEventCount equals 1.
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
    
	/**
	 * The heading points from the exit toward the origin matrix's x and z, measured from one unit
	 * behind the exit on z. For example, with the exit at (0, 3, -22) and the origin at x = 0, z =
	 * 0, the result is (0, 0, 23), which normalizes to (0, 0, 1).
	 */
	private void placeOnOrbit() {
		// Head the orbit towards the origin.
		velocity.set(origin[3] - exit.getX(), 0.0f, origin[11] - (exit.getZ() - 1.0f));
		// Normalize the 'heading' vector.
		velocity.normalize();
	}
	
    protected final void releaseResources() {
        super.releaseResources();
        // The nulls follow the same level groups as the constructor, so only fields that were
        // created are dropped. After this, System.gc is requested.
        if(Game.level == 0 || Game.level == 4 || Game.level == 8 || Game.level == 12 || Game.level == 16 || Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
            goal = null;
            crusherEffect = null;
        }
        if(Game.level == 1 || Game.level == 5 || Game.level == 9 || Game.level == 13 || Game.level == 17 || Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
            exit = null;
        }
        System.gc();
    }

    protected final void render() {
        super.render();

		// Crusher
		if(Game.level == 0 || Game.level == 4 || Game.level == 8 || Game.level == 12 || Game.level == 16 || Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
			goal.render();
			if(goal.removed) {
	        	crusherEffect.setTranslation(goal.getX(), 3.0f, goal.getZ());
	        	crusherEffect.animTime += Game.frameMillis;
				// The effect animation loops by resetting to 0 once its time passes 1206.
				if(crusherEffect.animTime > 1206) {
					crusherEffect.animTime = 0;
				}
				// Animate the crusher effect
                crusherEffect.node.animate(crusherEffect.animTime);
				crusherEffect.render();
			}
		}
		
		// Orbit
		if(Game.level == 1 || Game.level == 5 || Game.level == 9 || Game.level == 13 || Game.level == 17 || Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
			// After the level is complete, the orbit exit is no longer drawn.
			if(!Game.levelComplete) {
				exit.render();
			}
		}
    }

    protected final void reset() {
        super.reset();
		
		// Orbit
		if(Game.level == 1 || Game.level == 5 || Game.level == 9 || Game.level == 13 || Game.level == 17 || Game.level == 3 || Game.level == 7 || Game.level == 11 || Game.level == 15 || Game.level == 19) {
			exit.setTranslation(0.0f, 3.0f, -18.0f);
		}
    }
}
