/*
 * Runs one level of a territory-capture maze on a 34 by 34 grid in Game.tileData, where 1 marks
 * wall or captured cells, 0 open floor, 2 the player's open trail and the 0x30 bits cells reached
 * by a flood fill. steer turns input bits into player motion and records the trail. When the trail
 * reaches wall again, steer walls it in, flood-fills from each ball (and from the goal in some
 * modes), walls every open cell no fill reached and rebuilds the wall faces with buildStrips.
 * update advances the per-frame state: bonus payout, timed effects, enemy movement and contact,
 * the clock, a blocked ball eating back along the trail, the stepwise vertex shift of new wall and
 * the fade after a lost life. spawnBalls, checkBallCollisions and checkWallHit place and consume
 * six collectibles. render draws everything and loops the camera animation inside the window
 * chosen by setStage, taking a life once that animation passes its end after an end event.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Abstract; the meshes, actors, ball and spinner arrays and origin are assigned outside this
 * class, and the methods here assume they are set.
 */
public abstract class MazeLevel {

    /**
     * Shared by every level: update and steer copy colorBytes into it with set(0, 4624,
     * colorBytes) after each step of vertex shifting.
     */
    public static VertexArray vertices=null;
    public static byte[] colorBytes=null;
    /**
     * Index strips for the wall side faces, rebuilt by buildStrips from the grid and drawn in
     * render with vertexBuffer and appearance; being static, every level shares the latest build.
     */
    private static TriangleStripArray strips=null;
    /**
     * Scratch buffer that buildStrips fills before copying the used prefix; it is allocated
     * elsewhere and needs room for up to 16 indices per wall cell, four for each side.
     */
    public static int[] stripIndices;
    
    public GameScene overlay;
    /**
     * While true, steer returns at once; reset, a spinner hit, time running out and game over set
     * it, and render clears it the first time it handles an end event.
     */
    public boolean dirty=true;
   
    protected Vector3 velocity=null;
    protected Mesh mesh=null;
    protected Mesh shadowMesh=null;
    protected Mesh bottomMesh=null;
    protected VertexBuffer vertexBuffer=null;
    protected Appearance appearance=null;
    protected VertexBuffer colorBuffer=null;
    
    protected NodeWrapper camera=null;
    protected NodeWrapper boardActor=null;
    protected NodeWrapper pointer=null;
    protected NodeWrapper fallingActor=null;    
    protected NodeWrapper ballActor=null;
    protected NodeWrapper finishActor=null;
    protected NodeWrapper visitedActor=null;
    protected NodeWrapper trailActor=null;
    protected NodeWrapper bonusActor=null;
    /**
     * Five rising effect actors indexed 0 slow, 1 speed, 2 score, 3 time, 4 extra life;
     * activeBursts says which are currently rising.
     */
    protected NodeWrapper[] bursts=new NodeWrapper[5];
    
    protected NodeWrapper exit=null;
    protected Npc goal=null;
    protected Npc[] balls=null;
    protected Npc[] spinners=null;
    /**
     * Player position read at elements 3, 7 and 11 as x, y and z; steer moves it and end events
     * place effect actors at it.
     */
    protected float[] origin;
    /**
     * Per-call step chosen by chooseDrift: one axis gets plus or minus 0.003 times
     * Game.frameMillis and the other 0.
     */
    protected float driftX;
    protected float driftZ;
    
    /**
     * Count of valid entries in path; 0 when no trail is being traced.
     */
    private int pathLength=0;
    /**
     * Grid column and row of the player from steer; lastCellX and lastCellZ keep the previous pair
     * so the cell-entry logic runs once per cell.
     */
    private int cellX;
    private int cellZ;
    private int lastCellX;
    private int lastCellZ;
    /**
     * Spinner playing its hit animation, or -1; update skips it for contact tests and render hides
     * it after 800 ms of animation.
     */
    protected int collidingIndex=-1;
    
    /**
     * Trail cells in entry order, each stored as row then column, with room for 400 cells.
     */
    private int[][] path=new int[400][2];
    protected int[] palette={15374657, 16171585, 14909439, 4776174, 16764934, 11967472, 14466048, 2595807, 37787, 53740, 16765958, 16541911, 5558348, 16021503, 16573184, 4145022, 16773842, 16744179, 39219, 15300863};

    /**
     * Number of valid entries in spawnCells.
     */
    private int spawnCount=0;
    
    protected int lastPercent=0;
    /**
     * Number of entries in balls and spinners that every loop here walks.
     */
    protected int ballCount;
    protected int spinnerCount;
    /**
     * Inclusive span of path indices eaten back by a blocked ball, both -1 when there is none;
     * cells inside revert to floor when the trail closes and render draws them with visitedActor.
     */
    private int rangeStart=-1;
    private int rangeEnd=-1;
    protected int hold=0;
    protected boolean[] activeBursts=new boolean[5];
    /**
     * Which of the six collectibles is on the board, by the effects in checkBallCollisions: 0
     * slow, 1 speed, 2 random effect, 3 score bonus, 4 extra time, 5 extra life.
     */
    private boolean[] spawned=new boolean[6];
    /**
     * True while the fade after a lost life runs; update drives it through overlay.distance.
     */
    protected boolean fading;
    /**
     * Colour per collectible handed to setMorphColor when a ball, spinner or the goal takes that
     * collectible.
     */
    private int[] ballColors={16486104, 16055482, 16716656, 16316287, 1555711, 16722217};
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Player velocity in units per second; while moving exactly one of the two is plus or minus
     * 10, and both are 0 when stopped.
     */
    private float vx;
    private float vz;
    /**
     * Percent of the floor captured since the last life change, compared in steer with a per-life
     * threshold to set levelDone.
     */
    private float score=0;

    /**
     * Grid indices row*34+column of cells walled in by the latest fill, whose vertex shift update
     * continues over the next frames.
     */
    private int[] spawnCells=new int[1024];
    /**
     * Progress of the stepwise vertex shift: steer sets it to 1 and update advances it once per
     * frame while below 7; the start value 12 means nothing is pending.
     */
    private int shrinkStep=12;
    
    /**
     * Milliseconds the speed and slow collectibles wait before they respawn; both are assigned
     * outside this class.
     */
    protected int speedSpawnDelay=0;
    protected int slowSpawnDelay=0;

    /**
     * Milliseconds each timed effect has run; update ends the effect once it passes 7000.
     */
    int speedTimer=0;
    int slowTimer=0;
    
    /**
     * Points still to be moved into Game.score a step at a time by update.
     */
    private int bonusRemaining=0;
    private int bonusStep=0;

    /**
     * Milliseconds since each collectible was last taken or placed; spawnBalls advances a timer
     * only while its collectible is absent.
     */
    private int timeSpawnTimer;
    private int speedSpawnTimer;
    private int slowSpawnTimer;
    private int scoreSpawnTimer;
    private int randomSpawnTimer;
    
    /**
     * Milliseconds since the eaten span last widened.
     */
    private int waitTime=0;
    /**
     * Milliseconds the player has stood still; every full second of it costs 10 points at the
     * clock tick in update.
     */
    private int straightTime=0;
        
    /**
     * Camera animation window in milliseconds set by setStage; render keeps camera.animTime inside
     * it.
     */
    private int rangeMin=0;
    private int rangeMax=0;
   
    /**
     * True from stepping onto floor until the trail reaches wall again or render clears it after
     * an end event.
     */
    private boolean tracing=false;
    /**
     * Result of the latest spinner contact test, cleared again as soon as the hit is handled.
     */
    private boolean hit=false;
    /**
     * Set once score passes the threshold for the current lives; it makes spawnBalls place the
     * extra-life collectible.
     */
    private boolean levelDone=false;
    /**
     * Set when the clock runs out; render clears it once finishActor has risen to 15, and a life
     * can only be taken while it is clear.
     */
    private boolean finished=false;
    boolean speedBoost=false;
    boolean slowMode=false;
    /**
     * True while a blocked ball's eaten span is spreading along the trail.
     */
    private boolean waiting=false;
    /**
     * Set by every end event; it blocks steering and further end events until render takes a life
     * and clears it.
     */
    boolean ended=false;
    /**
     * Set by render once it has handled an end event; setStage(10) clears it again.
     */
    private boolean introDone=false;
    /**
     * True while pointer plays its 1000 ms animation after a ball, spinner or the goal took a
     * collectible.
     */
    private boolean blinking;
    /**
     * Player pickups per collectible, each capped at 2.
     */
    private byte[] hitCounts=new byte[6];
    
    /**
     * Advances one frame of level state from Game.frameMillis and Game.deltaSeconds, so it expects
     * exactly one call per frame; while the eaten span waits for its next 100 ms step, an early
     * return skips the vertex shift and fade handling for that frame.
     */
    protected void update()
    {
        // pay the pending time bonus out in steps
        if(bonusRemaining>100)
            bonusStep=100;
        else if(bonusRemaining<100)
            bonusStep=10;
        // Steps are 100 above 100 and 10 below; at exactly 100 the previous step is kept. Example:
        // 450 pays 100 four times down to 50, then 10 five times, nine frames in all.
        if(bonusRemaining>0)
        {
            Game.score +=bonusStep; 
            bonusRemaining -=bonusStep; 
        }
        else
            bonusStep=0;
        // On level completion the camera stage depends on the mode; the last level of a mode,
        // (mode+1)*5-1, which is 9 for mode 1, uses stage 11 instead.
        if(Game.levelComplete)
        {
            if(Game.level!=(Game.mode+1)*5-1)
            {
                switch(Game.mode)
                {
                    case 0: setStage(6);break;
                    case 1: setStage(7);break;
                    case 2: setStage(8);break;
                    case 3: setStage(9);
                }
            }
            else
                setStage(11);
        }
        // Timed effects end once more than 7000 ms of frame time have added up.
        if(speedBoost)
        {
            speedTimer +=Game.frameMillis;
            if(speedTimer>7000)
            {
                speedBoost=false;
                speedTimer=0;   
            }
        }
        if(slowMode)
        {
            slowTimer +=Game.frameMillis;
            if(slowTimer>7000)
            {
                slowMode=false;
                slowTimer=0;
                // Undoes the slow-down applied on pickup: modes 0 and 1 divided velocities by 4,
                // the other modes by 2.
                if(Game.mode<2)
                {
                    for(int i=0;i<ballCount;++i)
                    {
                        balls[i].velocityX *=4;
                        balls[i].velocityY *=4;
                    }
                    for(int i=0;i<spinnerCount;++i)
                    {
                        spinners[i].velocityX *=4;
                        spinners[i].velocityY *=4;
                    }
                }
                else
                {
                    for(int i=0;i<ballCount;++i)
                    {
                        balls[i].velocityX *=2;
                        balls[i].velocityY *=2;
                    }
                    for(int i=0;i<spinnerCount;++i)
                    {
                        spinners[i].velocityX *=2;
                        spinners[i].velocityY *=2;
                    }
                }
            }
        }
        // Each ball moves inside -16..16 on both axes and rolls by its travelled distance turned
        // into degrees, distance*180/pi, as for a unit radius.
        for(int i=0;i<ballCount;++i)
        {
            balls[i].move(-16,16,-16,16);
            Npc n=balls[i];
            // Distance this frame: velocity magnitude times frame time.
            float speed = (float)Math.sqrt(n.velocityX*n.velocityX+n.velocityY*n.velocityY) * Game.deltaSeconds;             
            Vector3 vec=new Vector3(n.velocityX, 0.0f, n.velocityY);  
            vec.normalize();
            Vector3 start=new Vector3(0.0f, 1.0f, 0.0f);
            // roll axis: direction of travel crossed with the up vector
            Vector3 cross=new Vector3(vec.y*start.z-vec.z*start.y, vec.z*start.x-vec.x*start.z, vec.x*start.y-vec.y*start.x);
            // Only the negated x component of the cross product is passed, so the axis is
            // (normalised z velocity, 0, 0).
            n.rotate(speed*180.0f/3.1415927f, -cross.x, 0.0f, 0.0f);                            
            // Ball-to-ball bouncing runs here and again in the contact block below.
            balls[i].bounceOff(balls);
        }
        for(int i=0;i<spinnerCount;++i)
        {
            // Spinners freeze once the game, level or life has ended or results are shown.
            if(!Game.gameOver && !ended && !Game.resultsShown && !Game.levelComplete)
            {
                spinners[i].move(-17,17,-17,17);
            }
        }
        // Contact checks are skipped only when the level is ending and the clock has already run
        // out.
        if(!Game.levelEnding || !finished)
        {
            for(int i=0;i<ballCount;++i)
            {       
                balls[i].bounceOff(balls);
            }        
            for(int i=0;i<spinnerCount;++i)
            {
                // The spinner already playing its hit animation takes no further part.
                if(collidingIndex!=i)
                {
                    if(!hit && !ended && !fading)
                        spinners[i].bounceOff(spinners);
                    if(!Game.gameOver && !Game.resultsShown && !Game.levelComplete && !hit && !ended && !fading)
                        hit=this.isNear(camera,spinners[i]);
                    if(hit)
                    {
                        // Only the first end event counted in Game.endEventCount plays the sound;
                        // vibration and the other steps happen on each.
                        ++Game.endEventCount;
                        if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
                        MainMIDlet.vibrate();
                        ended=true;
                        // bonusActor starts at the player at height 2, and render raises it while
                        // ended holds.
                        bonusActor.setTranslation(origin[3], 2.0f, origin[11]);
                        dirty=true;
                        collidingIndex=i;
                        hit=false;
                    }
                }
            }	
        }	
        // The clock runs only during active play, after the overlay reports launched.
        if(!Game.gameOver && !Game.resultsShown && !fading && !ended && !Game.levelComplete && overlay.launched)
        {
            Game.clockMillis+=Game.frameMillis;
            // Each whole second lowers timeLeft and sets clockDegrees to 6 per second left, so 60
            // seconds give 360; the surplus over 1000 ms carries into the next second.
            if(Game.clockMillis>1000)
            {
                Game.clockMillis-=1000;
                Game.clockDegrees=6*--Game.timeLeft;
                // Standing still for more than a second costs 10 points at this tick, provided the
                // score is positive.
                if(straightTime>1000)
                {
                    straightTime-=1000;
                    if(Game.score>0)Game.score-=10;
                }
            }
            // Running out of time places finishActor at the player and ends the life unless
            // another end event already has.
            if(Game.timeLeft<=0 && !finished)
            {
                finished=true;
                finishActor.setTranslation(origin[3], origin[7], origin[11]);
                if(!ended)
                {
                    ++Game.endEventCount;
                    if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
                    MainMIDlet.vibrate();
                    ended=true;
                }
                dirty=true;
            }
        }       
        if(tracing)
        {
            // The first ball reported blocked reverses, and its cell's position in path seeds the
            // eaten span.
            if(!waiting)
            {
                for(int i=0;i<ballCount;++i)
                {
                    if(balls[i].isBlocked())
                    {
                        waiting=true;
                        balls[i].velocityX=-balls[i].velocityX;
                        balls[i].velocityY=-balls[i].velocityY;
                        int cellY=balls[i].cellY;
                        int cellX=balls[i].cellX;
                        for(int j=0;j<pathLength;++j)
                        {
                            // path stores row first, so the ball's cellY is matched against the
                            // row.
                            if(path[j][0]==cellY && path[j][1]==cellX)
                            {
                                rangeEnd=j;
                                rangeStart=j;
                                waitTime=0;
                                break;
                            }
                        }                        
                        // Only one blocked ball is handled per detection.
                        break;
                    }
                }
            }
            else
            {
                waitTime+=Game.frameMillis;
                // Until 100 ms pass, the rest of update is skipped for this frame.
                if(waitTime<100)return;
                waitTime=0;
                // Every 100 ms the span widens by two cells each way; the start moves only while
                // above 0, so from 1 it reaches -1.
                if(rangeStart>0) rangeStart-=2;
                rangeEnd+=2;
                // A span reaching the newest trail cell is an end event.
                if(rangeEnd>=pathLength-1 && !ended)
                {
                    ++Game.endEventCount;
                    if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
                    ended=true;
                    MainMIDlet.vibrate();
                    bonusActor.setTranslation(origin[3], 2.0f, origin[11]);
                    waiting=false;
                }
            }
        }
        // Steps 1 to 5 shift each walled-in cell by 2 and step 6 by 1, a total of 11, the amount
        // steer gives trail cells at once.
        if(shrinkStep<7)
        {
            if(shrinkStep<6)
            {
                for(int i=0;i<spawnCount;++i)
                {
                    Game.shiftVertexY(spawnCells[i],2);
                }
            }
            else
            {
                for(int i=0;i<spawnCount;++i)
                {
                    Game.shiftVertexY(spawnCells[i],1);
                }
            }
            // The changed colorBytes go into the shared vertex array after each step.
            vertices.set(0,4624,MazeLevel.colorBytes);
            ++shrinkStep;
        }
        // A running slow effect is cancelled first and its velocity division undone, since reset
        // clears slowMode without touching velocities.
        if(fading)
        {
            if(slowMode)
            {
                slowMode=false;
                slowTimer=0;
                if(Game.mode==0 || Game.mode==1)
                {
                    for(int i=0;i<ballCount;++i)
                    {
                        balls[i].velocityX *=4;
                        balls[i].velocityY *=4;
                    }
                    for(int i=0;i<spinnerCount;++i)
                    {
                        spinners[i].velocityX *=4;
                        spinners[i].velocityY *=4;
                    }
                }
                else
                {
                    for(int i=0;i<ballCount;++i)
                    {
                        balls[i].velocityX *=2;
                        balls[i].velocityY *=2;
                    }
                    for(int i=0;i<spinnerCount;++i)
                    {
                        spinners[i].velocityX *=2;
                        spinners[i].velocityY *=2;
                    }
                }
            }
            // overlay.distance marks the fade phase: exactly 1.0 waits, 0.0 starts the fade, and
            // any other value ends it.
            if(overlay.distance==1.0f)return;
            if(overlay.distance==0.0f)
            {
                // With lives left the per-life score restarts and overlay state 7 shows; with
                // none, distance 2.0 sends the next frame straight to the game-over branch.
                if(Game.lives>0)
                {
                    score=0;
                    overlay.state=7;
                    overlay.applyState();
                    overlay.distance=1.0f;
                }
                else
                    overlay.distance=2.0f;
            }
            else
            {
                // Closing the fade either respawns the player and spinners under overlay state 1,
                // or sets game over under state 3.
                overlay.distance=0.0f;
                fading=false;
                if(Game.lives>0)
                {
                    reset();
                    placeSpinners();
                    overlay.state=1;
                    overlay.applyState();
                }
                else
                {
                    Game.gameOver=true;
                    dirty=true;
                    overlay.state=3;
                    overlay.applyState();
                }
            }
        }
    }
    
    /**
     * Selects the camera animation window [rangeMin, rangeMax] in milliseconds that render loops
     * camera.animTime through; stages 2 and 5 match no case and leave the window as it was.
     */
    public final void setStage(int stage)
    {
        switch(stage)
        {
            // steer uses stage 0 while the player stands still and stage 1 while it moves.
            case 0: rangeMin=7601;rangeMax=8600;break;
            case 1: rangeMin=0;rangeMax=800;break;
            // render picks stage 3 after an end event with more than one life left, stage 4
            // otherwise.
            case 3: rangeMin=801;rangeMax=3195;break;
            case 4:
                    rangeMin=10001;
                    rangeMax=13400;
                    // If the player's cell or any of its eight neighbours is wall, the camera is
                    // lifted to height 3; the neighbour reads assume the cell is not on the grid's
                    // outer ring.
                    int X=(int)(camera.matrix[3]+Game.anchorX),Z=(int)(camera.matrix[11]+Game.anchorY);
                    if(Game.tileData[Z][X]==1 || 
                        Game.tileData[Z][X+1]==1 || 
                        Game.tileData[Z][X-1]==1 || 
                        Game.tileData[Z+1][X]==1 ||
                        Game.tileData[Z-1][X]==1 ||
                        Game.tileData[Z+1][X+1]==1 ||
                        Game.tileData[Z+1][X-1]==1||
                        Game.tileData[Z-1][X-1]==1 ||
                        Game.tileData[Z-1][X+1]==1)
                     {
                       camera.setTranslation(camera.matrix[3], 3.0f, camera.matrix[11]);
                     }
                     break;
            // Stages 6 to 9 follow level completion in modes 0 to 3.
            case 6: rangeMin=18001;rangeMax=20000;break;
            case 7:rangeMin=16300;rangeMax=17200;break;
            case 8:rangeMin=17201;rangeMax=18800;break;
            case 9:rangeMin=14201;rangeMax=16200;break;
            // Clearing introDone lets render handle the next end event afresh.
            case 10:rangeMin=13401;rangeMax=14200;introDone=false;break;
            // Stage 11 follows completion of a mode's last level.
            case 11:rangeMin=8601;rangeMax=10000;break;
        }
    }
    
    /**
     * True when the Manhattan distance on x and z between the two translations is at most 1; a
     * null Npc is never near. Example: offsets 0.6 and 0.3 sum to 0.9 and count as near, 0.6 and
     * 0.5 sum to 1.1 and do not.
     */
    private static boolean isNear(NodeWrapper c,Npc n)
    {
        if(n==null)return false;
        float x=c.matrix[3] - n.matrix[3];
        if(x<0)x=-x;
        float z=c.matrix[11] - n.matrix[11];
        if(z<0)z=-z;
        if(x+z<=1)
            return true;
        else
            return false;       
    }

    /**
     * The same test with a limit of 2 and no null check, used for player pickups and the exit.
     */
    private static boolean isNearActor(NodeWrapper c,NodeWrapper n)
    {
        float x=c.matrix[3] - n.matrix[3];
        if(x<0)x=-x;
        float z=c.matrix[11] - n.matrix[11];
        if(z<0)z=-z;
        if(x+z<=2)
            return true;
        else
            return false;       
    }
    
    /**
     * Applies one frame of input bits: 1 heads to -z, 2 to +z, 4 to -x, 8 to +x, tested in that
     * order so only one bit counts. A turn is taken only across the current axis, so reversing in
     * place is refused. The player then moves, the camera turns, and on entering a new cell the
     * trail grows, ends the life or closes.
     */
    public final void steer(int direction)
    {    
        if(dirty) return;       
        // Position at call time, restored if this move leaves the -16..16 square.
        lastX=origin[3];
        lastY=origin[7];
        lastZ=origin[11];
        if(!ended && !fading)
        {                  
            if((direction&1)!=0)
            {
                // vz==0 means no motion along z, so only a stopped player or one moving along x
                // can start along z.
                if(vz==0)
                {
                    vz=-10.0f;
                    vx=0;
                }
            }
            else if((direction&2)!=0)
            {
                if(vz==0)
                {
                    vz=10.0f;
                    vx=0;
                }
            }
            else if((direction&4)!=0)
            {
                if(vx==0)
                {
                    vz=0;
                    vx=-10.0f;
                }
            }
            else if((direction&8)!=0)
            {
                if(vx==0)
                {
                    vz=0;
                    vx=10.0f;
                }		
            }
            
            // While moving, one of vx and vz is plus or minus 10 and the other 0, so equal values
            // mean the player is stopped.
            if(vx!=vz)
            {
                    straightTime=0;
                    setStage(1);
            }
            else
            {
                straightTime+=Game.frameMillis;
                setStage(0);
            }
            
            // Euler step: 10 units per second times frame time.
            origin[3]+= Game.deltaSeconds*vx;
	    origin[11]+=Game.deltaSeconds*vz;

            // Leaving the square puts the camera back at the saved position; otherwise Game.camera
            // follows at 0.65 of the x step and 0.6 of the z step.
            if((origin[3]<=-16.0f) || (origin[3]>=16.0f) || 
                    (origin[11]>=16.0f) || (origin[11]<=-16.0f))
	    {
		camera.setTranslation(lastX,lastY,lastZ);
	    }
            else
	    {
                    Game.camera.translate(Game.deltaSeconds*0.65f*(vx), 0, Game.deltaSeconds*0.6f*(vz));
	    }
        }
        // Truncating the position plus the anchor gives the grid column and row.
        cellX=(int)(origin[3]+Game.anchorX);
        cellZ=(int)(origin[11]+Game.anchorY);
        // The camera is rebuilt from identity with scale 1.2 on x and y and a y rotation matching
        // the heading: 0 for -z, 180 for +z, 90 for -x, -90 for +x; when stopped none applies and
        // the last orientation stays.
        if(!dirty)
        {
            if(vz<0)
            {
                camera.resetMatrix();
                camera.scale(1.2f, 1.2f, 1);
            }
            if(vz>0)
            {
                camera.resetMatrix();
                camera.scale(1.2f, 1.2f, 1);
                camera.rotate(180.0f, 0, 1, 0);
            }
            if(vx<0)
            {
                camera.resetMatrix();
                camera.scale(1.2f, 1.2f, 1);
                camera.rotate(90.0f, 0, 1, 0);
            }
            if(vx>0)
            {
                camera.resetMatrix();
                camera.scale(1.2f, 1.2f, 1);
                camera.rotate(-90.0f, 0, 1, 0);
            }
        }
        // Reaching a wall cell stops the player, so every capture run needs fresh input to start.
        if(Game.tileData[cellZ][cellX]==1)
        {
            vz=0;
            vx=0;
        }
        // The rest runs once per cell entered.
        if(lastCellX==cellX && lastCellZ==cellZ)
	    return;
        lastCellX=cellX;
        lastCellZ=cellZ;
        // Stepping from wall onto floor starts a new, empty trail.
        if(Game.tileData[cellZ][cellX]==0 && !tracing)
        {
            tracing=true;
            pathLength=0;
        }
        if(tracing)
        {
            // New floor cells become trail cells, marked 2, and are appended to path.
            if(Game.tileData[cellZ][cellX]==0)
            {
                Game.tileData[cellZ][cellX]=2;
                path[pathLength][0]=cellZ;
                path[pathLength][1]=cellX;
                ++pathLength;
            }
            else if(Game.tileData[cellZ][cellX]==2)
            {
                // Crossing its own trail is an end event.
                if(!ended)
                {
                    ++Game.endEventCount;
                    if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
                    ended=true;
                    MainMIDlet.vibrate();
                    bonusActor.setTranslation(origin[3], 2.0f, origin[11]);
                }
            }
            else if(Game.tileData[cellZ][cellX]==1)
            {
                // The trail closes: cells outside the eaten span become wall, count as captured
                // and get the full 11-unit vertex shift, while cells inside revert to floor.
                // Example: a 10-cell path with span 3..5 walls indices 0-2 and 6-9; with both
                // bounds -1 all ten are walled.
                tracing=false;
                float oldOffset=Game.capturedCells;
                for(int i=0;i<pathLength;++i)
                {
                    if(i<rangeStart || i>rangeEnd)
                    {                        
                        Game.tileData[path[i][0]][path[i][1]]=1;
                        ++Game.capturedCells;
                        Game.shiftVertexY(path[i][1]+path[i][0]*34,11);
                    }
                    else
                        Game.tileData[path[i][0]][path[i][1]]=0;
                }
                // The eaten span is discarded together with the trail.
                waiting=false;
                rangeStart=-1;
                rangeEnd=-1;
                pathLength=0;
                // Each region reachable from a ball is marked with 0x30 so it stays open.
                for(int i=0;i<ballCount;++i)
                {
                    floodFill((int)(balls[i].matrix[3]+Game.anchorX),(int)(balls[i].matrix[11]+Game.anchorX));
                }
                // The goal also keeps its region open in mode 2 and, in mode 3, on levels 0, 3, 4,
                // 7, 8, 11, 12, 15, 16 and 19.
                if(Game.mode==2)
                {
                    floodFill((int)(goal.matrix[3]+Game.anchorX),(int)(goal.matrix[11]+Game.anchorX));
                }
                if(Game.mode==3 && (Game.level==0 || Game.level==4 || Game.level==8 || Game.level==12 || Game.level==16 || Game.level==3 || Game.level==7 || Game.level==11 || Game.level==15 || Game.level==19))
                {
                    floodFill((int)(goal.matrix[3]+Game.anchorX),(int)(goal.matrix[11]+Game.anchorX));
                }
                
                // finish the shrink still pending from the previous fill
                if(shrinkStep<7)
                {
                    // Remaining shift for the earlier fill's cells; at shrinkStep 3, steps 3 to 5
                    // would give 6 and step 6 gives 1, and (6-3)*2+1 is 7.
                    for(int i=0;i<spawnCount;++i)
                    {
                        Game.shiftVertexY(spawnCells[i],((6-shrinkStep)<<1)+1);
                    }
                    vertices.set(0,4624,MazeLevel.colorBytes);
                }
                // Restarts the stepwise shift in update, now for this fill's cells.
                shrinkStep=1;
                // cells reached by the flood fill go back to floor, enclosed floor becomes wall
                spawnCount=0;
                // A fill-marked floor cell reads exactly 48, 0 with the 0x30 bits set, since wall
                // cells are never marked.
                collapse:
                {
                    for(int i=0;i<34;++i)
                    {
                        for(int j=0;j<34;++j)
                        {
                            // This test depends only on the player's cell, so it either leaves the
                            // block before its first cell, skipping the captured count and percent
                            // update too, or never fires.
                            if(Game.isOutOfBounds(cellX,cellZ)) break collapse;
                            if(Game.tileData[i][j]==48)
                            {
                                Game.tileData[i][j]=0;
                            }
                            else if(Game.tileData[i][j]==0)
                            {
                                Game.tileData[i][j]=1;
                                spawnCells[spawnCount]=j+i*34;
                                ++spawnCount;
                            }
                        }
                    }                      
                    Game.capturedCells+=spawnCount;             
                    if(!Game.levelEnding)
                    {
                        int oldPercent=Game.capturedPercent;
                        // Percent of the floor captured; the bonus is 90 points per percent
                        // gained, so 20 to 25 gives 450.
                        Game.capturedPercent=(int)((Game.capturedCells/Game.floorCells)*100);
                        bonusRemaining=90*(Game.capturedPercent-oldPercent); 
                    }
                }
                // Wall faces depend on the grid, so the strips are rebuilt after every fill.
                buildStrips(); 
                // A collectible on a cell that just became wall and lower than 2.5 is lifted to 3,
                // the height render keeps over wall.
                for(int j=0;j<6;++j)
                {
                    if(spawned[j])
                    {
                        int x=(int)(Game.bonusModels[j].matrix[3]+Game.anchorX);
                        int z=(int)(Game.bonusModels[j].matrix[11]+Game.anchorY);
                        if(Game.tileData[z][x]==1 && Game.bonusModels[j].getY()<2.5f)
                         Game.bonusModels[j].setTranslation(Game.bonusModels[j].matrix[3], 3.0f, Game.bonusModels[j].matrix[11]);
                    }
                }
                // This closing's share of the floor in percent, trail and enclosed cells together.
                float awarded=(Game.capturedCells-oldOffset)/Game.floorCells*100;
                score+=awarded;
                // Thresholds: more than 8 with one life, 15 with two, then 30 rising by 15 a life
                // to 135 at ten; more lives never set it. Example: with three lives, gains of 12,
                // 10 and 9 sum to 31 and set levelDone.
                switch(Game.lives)
                {
                    case 1:if(score>8)levelDone=true;break;
                    case 2:if(score>15)levelDone=true;break;
                    case 3:if(score>30)levelDone=true;break;
                    case 4:if(score>45)levelDone=true;break;
                    case 5:if(score>60)levelDone=true;break;
                    case 6:if(score>75)levelDone=true;break;
                    case 7:if(score>90)levelDone=true;break;
                    case 8:if(score>105)levelDone=true;break;
                    case 9:if(score>120)levelDone=true;break;
                    case 10:if(score>135)levelDone=true;                                
                }
            }
        }
    }
    
    /**
     * Scanline fill: marks the open run of row z around column x with 0x30, then recurses into the
     * rows above and below for each marked column. Example: a row 1,0,0,0,1 at columns 0 to 4
     * started at 2 stops left at 0 and right at 4 and marks columns 1 to 3 as 48. The scans stop
     * only at cells with bit 0 or 0x30 set, so a row needs such a cell on both sides of the run;
     * recursion depth grows with region size.
     */
    private void floodFill(int x,int z)
    {
        // 0x31 covers wall cells and cells already marked by the fill (0x30)
        if((Game.tileData[z][x]&0x31)!=0)
            return;
        int left;
        int right=x;    
        for(left=x;(Game.tileData[z][left]&0x31)==0;--left);
        for(;(Game.tileData[z][right]&0x31)==0;++right);
        // left stopped on the blocked cell one past the run and is stepped back; right stays on
        // its blocked cell and is exclusive.
        if(left<x) ++left;
        // On an open start cell right always exceeds left, so lo and hi end up as left and right.
        int hi=(right>left)?right:left;
        int lo=(left<right)?left:right;
        while(lo<hi)
        {
            Game.tileData[z][lo++]|=0x30;
        }
        // Each marked column seeds both neighbouring rows; already marked cells return at once.
        for(int k=left;k<right;++k)
        {
            floodFill(k,z-1);
            floodFill(k,z+1);
        }
    }
    
    /**
     * For each wall cell, emits a four-index strip, two triangles, for every side whose neighbour
     * reads exactly 0, so sides facing trail cells are not emitted. The side towards the next row
     * or column is also emitted on the last row or column; the side towards the previous one needs
     * i-1>0 or k-1>0, so it is tested from index 2 and emitted unconditionally only at index 0.
     */
    public static void buildStrips()
    {
        int offset=0;
        int stripIndex=0;
        // vertex offsets of the four side faces of a wall cell, four per side
        int[] sideOffsets=new int[16];
        // Four vertex offsets per side within a cell's eight vertices: entries 0-3 for the next
        // row, 4-7 the previous row, 8-11 the next column, 12-15 the previous column; entries 0
        // and 12 stay 0.
        sideOffsets[1]=1;
        sideOffsets[2]=2;
        sideOffsets[3]=3;
        sideOffsets[4]=4;
        sideOffsets[5]=5;
        sideOffsets[6]=6;
        sideOffsets[7]=7;
        sideOffsets[8]=1;
        sideOffsets[9]=7;
        sideOffsets[10]=3;
        sideOffsets[11]=5;
        sideOffsets[13]=2;
        sideOffsets[14]=6;
        sideOffsets[15]=4;
        // offset grows by 7 per cell, so i*34+k+offset equals 8*(i*34+k) plus the side offset; row
        // 1, column 2 is cell 36 with base 288.
        for(int i=0;i<34;++i)
        {
            for(int k=0;k<34;++k)
            {
                if(Game.tileData[i][k]==1)
                {               
                    if(i+1<34 && Game.tileData[i+1][k]==0)
                    {
                        for(int m=0,j=0;j<4;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                    else if(i+1>33)
                    {
                        for(int m=0,j=0;j<4;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                    if(i-1>0 && Game.tileData[i-1][k]==0)
                    {
                        for(int m=0,j=4;j<8;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                    else if(i-1<0)
                    {
                        for(int m=0,j=4;j<8;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }

                    if(k+1<34 && Game.tileData[i][k+1]==0)
                    {
                        for(int m=0,j=8;j<12;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                    else if(k+1>33)
                    {
                        for(int m=0,j=8;j<12;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }

                    if(k-1>0 && Game.tileData[i][k-1]==0)
                    {
                        for(int m=0,j=12;j<16;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                    else if(k-1<0)
                    {
                        for(int m=0,j=12;j<16;++j)          
                        {
                            stripIndices[stripIndex+m]=i*34+k+sideOffsets[j]+offset;
                            ++m;
                        } 
                        stripIndex+=4;
                    }
                }
                offset+=7;
            }
        }
        // The used prefix is copied into an exact-length array and every strip gets length 4.
        int[] indices=new int[stripIndex];
        System.arraycopy(stripIndices,0,indices,0,stripIndex);
        int[] lengths=new int[stripIndex/4];
        for(int m=0;m<lengths.length;++m)
        {
            lengths[m]=4;
        }
        strips=new TriangleStripArray(indices,lengths);
    }
    
    /**
     * For each collectible on the board, first tests a player pickup and applies its effect, then
     * lets any ball or spinner consume it with no effect, restarting its spawn timer and blinking
     * pointer at the taker in the collectible's colour.
     */
    public final void checkBallCollisions()
    {        
        for(int i=0;i<6;++i)
        {
            // A pickup needs the collectible less than 2 above the player, the camera below height
            // 3 and a Manhattan distance of at most 2.
            if(spawned[i])
            {
                // check collectibles for pickup by the player or balls
                if(Game.bonusModels[i].matrix[7]-origin[7]<2 && camera.matrix[7]<3 && isNearActor(camera, Game.bonusModels[i]))
                {
                    // The pickup sound plays only while SoundManager is in its main-screen or
                    // loading state, with the music stopped first.
                    if(Game.soundOn && (SoundManager.state==SoundManager.StateMainScreen||SoundManager.state==SoundManager.StateLoading))
                    {
                        Game.sound.stopMusicIfState();
                        Game.sound.playEffect(0);
                    }
                    switch(i)
                    {
                        case 0:
                                // Slow mode divides velocities by 4 in modes 0 and 1 and by 2
                                // otherwise; a pickup during slow mode only restarts slowTimer, so
                                // the division never compounds.
                                if(!slowMode)
                                {
                                    slowMode=true;
                                    if(Game.mode<2)
                                    {
                                        for(int j=0;j<ballCount;++j)
                                        {
                                            balls[j].velocityX /=4;
                                            balls[j].velocityY /=4;
                                        }
                                        for(int j=0;j<spinnerCount;++j)
                                        {
                                            spinners[j].velocityX /=4;
                                            spinners[j].velocityY /=4;
                                        }
                                    }
                                    else
                                    {
                                        for(int j=0;j<ballCount;++j)
                                        {
                                            balls[j].velocityX /=2;
                                            balls[j].velocityY /=2;
                                        }
                                        for(int j=0;j<spinnerCount;++j)
                                        {
                                            spinners[j].velocityX /=2;
                                            spinners[j].velocityY /=2;
                                        }
                                    }            
                                }
                                activeBursts[0]=true;
                                bursts[0].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);            
                                slowSpawnTimer=0;
                                slowTimer=0;
                                // hitCounts stops counting at 2.
                                if(hitCounts[0]<2)
                                    ++hitCounts[0];
                                break;
                        case 1:
                                // Speed boost makes render advance the camera animation at 1.5
                                // times frame time; a repeat pickup restarts its 7000 ms.
                                speedBoost=true;
                                activeBursts[1]=true;
                                bursts[1].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                speedSpawnTimer=0;
                                speedTimer=0;
                                if(hitCounts[1]<2)
                                    ++hitCounts[1];
                                break;
                        case 2:              
                                randomSpawnTimer=0;
                                // nextInt(9) picks cases 0 to 8; above 60 percent captured or with
                                // one life or fewer the bound 8 excludes case 8, overlay state 5.
                                int value=9;
                                if(Game.capturedPercent>60 || Game.lives<=1)
                                    value=8;
                                switch(Game.random.nextInt(value))
                                {   
                                    case 0:
                                        if(!slowMode)
                                        {
                                            slowMode=true;
                                            if(Game.mode<2)
                                            {
                                                for(int j=0;j<ballCount;++j)
                                                {
                                                    balls[j].velocityX /=4;
                                                    balls[j].velocityY /=4;
                                                }
                                                for(int j=0;j<spinnerCount;++j)
                                                {
                                                    spinners[j].velocityX /=4;
                                                    spinners[j].velocityY /=4;
                                                }
                                            }
                                            else
                                            {
                                                for(int j=0;j<ballCount;++j)
                                                {
                                                    balls[j].velocityX /=2;
                                                    balls[j].velocityY /=2;
                                                }
                                                for(int j=0;j<spinnerCount;++j)
                                                {
                                                    spinners[j].velocityX /=2;
                                                    spinners[j].velocityY /=2;
                                                }
                                            }            
                                        }    
                                        activeBursts[0]=true;
                                        bursts[0].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                        slowSpawnTimer=0;
                                        slowTimer=0;
                                        break;
                                    case 1:
                                        speedBoost=true;
                                        activeBursts[1]=true;
                                        bursts[1].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                        speedSpawnTimer=0;
                                        speedTimer=0;
                                        break;
                                    case 2:
                                    // Cases 2 and 7 both show overlay state 2, making it twice as
                                    // likely as the other outcomes.
                                    case 7:overlay.state=2;overlay.applyState();
                                        break;
                                    case 3:
                                        // update pays the 1000-point bonus out unless the level is
                                        // ending.
                                        if(!Game.levelEnding)
                                            bonusRemaining=1000;
                                        activeBursts[2]=true;
                                        bursts[2].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                        scoreSpawnTimer=0;
                                        break;
                                    case 4:
                                        // Extra time is 30 s in modes 0 and 1 and 45 s otherwise,
                                        // with clockDegrees refreshed at 6 per second.
                                        if(Game.mode<2)
                                            Game.timeLeft +=30;
                                        else
                                            Game.timeLeft +=45;
                                        Game.clockDegrees=Game.timeLeft*6;
                                        activeBursts[3]=true;
                                        bursts[3].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);            
                                        timeSpawnTimer=0;
                                        break;
                                    case 5:
                                        // This extra life resets the per-life score but leaves
                                        // levelDone as it is, unlike the direct extra-life pickup.
                                        score=0;
                                        ++Game.lives;
                                        activeBursts[4]=true;
                                        bursts[4].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                        break;
                                    case 6:overlay.state=6;overlay.applyState();
                                        break;
                                    case 8:overlay.state=5;overlay.applyState();
                                }   
                                if(hitCounts[2]<2)
                                    ++hitCounts[2];
                                break;
                        case 3:
                                if(!Game.levelEnding)
                                    bonusRemaining=1000;
                                activeBursts[2]=true;
                                bursts[2].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                scoreSpawnTimer=0;
                                if(hitCounts[3]<2)
                                    ++hitCounts[3];
                                break;
                        case 4:
                                if(Game.mode<2)
                                    Game.timeLeft +=30;
                                else
                                    Game.timeLeft +=45;
                                Game.clockDegrees=Game.timeLeft*6;   
                                timeSpawnTimer=0;
                                activeBursts[3]=true;
                                bursts[3].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                if(hitCounts[4]<2)
                                    ++hitCounts[4];
                                break;
                        case 5:
                                score=0;
                                ++Game.lives;
                                levelDone=false;
                                activeBursts[4]=true;
                                bursts[4].setTranslation(Game.bonusModels[i].matrix[3], Game.bonusModels[i].matrix[7], Game.bonusModels[i].matrix[11]);
                                if(hitCounts[5]<2)
                                    ++hitCounts[5];
                    }    
                    // A taken collectible leaves the board; on level 0 the hint moves to phase 1
                    // unless already at phase 3, and the overlay highlights this collectible's
                    // button.
                    spawned[i]=false;
                    if(Game.mode==0 || Game.mode==1 || Game.mode==2 || Game.mode==3)
                    {
                        if(Game.level==0 && Game.hintPhase!=3)
                            Game.hintPhase=1;
                        overlay.selectedButton=i;
                    }
                }
                // A ball takes a collectible within Manhattan distance 1 when it lies less than 2
                // above the ball.
                for(int j=0;j<ballCount;++j)
                {
                    if(Game.bonusModels[i].matrix[7]-balls[j].matrix[7]<2 && isNear(Game.bonusModels[i], balls[j]))
                    {
                        if(Game.soundOn && (SoundManager.state==SoundManager.StateMainScreen||SoundManager.state==SoundManager.StateLoading))
                        {
                            Game.sound.stopMusicIfState();
                            Game.sound.playEffect(1);
                        }
                        switch(i)
                        {
                            case 0:
                                slowSpawnTimer=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 1:
                                speedSpawnTimer=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 2:
                                randomSpawnTimer=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 3:
                                scoreSpawnTimer=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 4:
                                timeSpawnTimer=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 5:
                                // An enemy taking the extra-life collectible also cancels
                                // levelDone and the per-life score.
                                levelDone=false;
                                score=0;
                                pointer.setTranslation(balls[j].getX(),balls[j].getY(),balls[j].getZ());	  
                                pointer.animTime=0;
                        }
                        // pointer takes the collectible's colour and render blinks it for 1000 ms.
                        setMorphColor(ballColors[i]);
                        spawned[i]=false;
                        blinking=true;
                    }
                }
                // Spinners take collectibles by the same rule as balls.
                for(int j=0;j<spinnerCount;++j)
                {
                    if(Game.bonusModels[i].matrix[7]-spinners[j].matrix[7]<2 && isNear(Game.bonusModels[i], spinners[j]))
                    {
                        if(Game.soundOn && (SoundManager.state==SoundManager.StateMainScreen||SoundManager.state==SoundManager.StateLoading))
                        {
                            Game.sound.stopMusicIfState();
                            Game.sound.playEffect(1);
                        }
                        switch(i)
                        {
                            case 0:
                                slowSpawnTimer=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 1:
                                speedSpawnTimer=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 2:
                                randomSpawnTimer=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 3:  
                                scoreSpawnTimer=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;
                                break;  
                            case 4:  
                                timeSpawnTimer=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;
                                break;
                            case 5:
                                levelDone=false;   
                                score=0;
                                pointer.setTranslation(spinners[j].getX(),spinners[j].getY(),spinners[j].getZ());	  
                                pointer.animTime=0;                                       
                        }
                        setMorphColor(ballColors[i]);
                        spawned[i]=false;
                        blinking=true;
                    }
                }
            }
        }
    }
    
    /**
     * End event when the player comes within Manhattan distance 2 of the exit while no end event
     * or fade is in progress; exit must be set.
     */
    public final void checkExit()
    {
        if(this.isNearActor(camera, exit) && !ended && !fading)
        {
            ++Game.endEventCount;
            if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
            MainMIDlet.vibrate();
            ended=true;
            bonusActor.setTranslation(origin[3], 2.0f, origin[11]); 
        }
    }

    /**
     * The same for the goal at distance 1; a null goal never triggers it.
     */
    public final void checkGoal()
    {
        if(this.isNear(camera, goal) && !ended && !fading)
        {
            ++Game.endEventCount;
            if(Game.soundOn && Game.endEventCount==1)Game.sound.playEffect(4);
            MainMIDlet.vibrate();
            ended=true;
            bonusActor.setTranslation(origin[3], 2.0f, origin[11]); 
        }
    }
    
    /**
     * Lets the goal consume any collectible within Manhattan distance 1 and less than 2 above it,
     * with the same timer restart, pointer blink and colour as for balls; goal must be set, since
     * its matrix is read before the spawned test.
     */
    public final void checkWallHit()
    {
        // collectibles touched by the goal are consumed
        for(int i=0;i<6;++i)
        {
            if(Game.bonusModels[i].matrix[7]-goal.matrix[7]<2 && spawned[i] && isNear(Game.bonusModels[i],goal))
            {
                switch(i)
                {
                    case 0:
                        slowSpawnTimer=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());	  
                        pointer.animTime=0;
                        break;
                    case 1:
                        speedSpawnTimer=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());	  
                        pointer.animTime=0;
                        break;
                    case 2:
                        randomSpawnTimer=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());	  
                        pointer.animTime=0;
                        break;
                    case 3:
                        scoreSpawnTimer=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());	  
                        pointer.animTime=0;
                        break;
                    case 4:
                        timeSpawnTimer=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());	  
                        pointer.animTime=0;
                        break;
                    case 5:
                        levelDone=false;
                        score=0;
                        pointer.setTranslation(goal.getX(),goal.getY(),goal.getZ());  
                        pointer.animTime=0;  
                        
                }
                setMorphColor(ballColors[i]);
                spawned[i]=false;
                blinking=true;
            }
        }
    }

    /**
     * Places collectibles once their timers pass: 0 after slowSpawnDelay, 1 after speedSpawnDelay,
     * 2 every 10000 ms while the overlay is not animating, 3 every 8000 ms, 4 every 30000 ms or
     * whenever less than 10 s are left, 5 when levelDone is set. Each is centred on a cell, wall
     * or floor alike, and dropped from height 25.
     */
    public final void spawnBalls()
    {
        // time for collectible power-ups to respawn
        if(!spawned[0])
            slowSpawnTimer+=Game.frameMillis;
        if(!spawned[1])
            speedSpawnTimer+=Game.frameMillis;
        if(!spawned[2])
            randomSpawnTimer+=Game.frameMillis;
        if(!spawned[3])
            scoreSpawnTimer+=Game.frameMillis;
        if(!spawned[4])
            timeSpawnTimer+=Game.frameMillis;
        boolean added;
        // Collectible 0 retries random cells until its cell differs from collectible 1's or
        // collectible 1 is absent.
        if(slowSpawnTimer>slowSpawnDelay)
        {
            added=false;
            if(!spawned[0])
            {
                slowSpawnTimer=0;
                int x,z;
                while(true)
                {
                    x=Game.random.nextInt(34);
                    z=Game.random.nextInt(34);
                    Game.bonusModels[0].matrix[3]=x-Game.anchorX+0.5f;
                    Game.bonusModels[0].matrix[11]=z-Game.anchorY+0.5f;
                    // The body runs exactly once; break leaves it and the outer test ends the
                    // retry.
                    for(int k=0;k!=1;++k)
                    {
                        int X=(int)(Game.bonusModels[1].matrix[3]+Game.anchorX);
                        int Z=(int)(Game.bonusModels[1].matrix[11]+Game.anchorY);
                        if(!(x==X && z==Z))
                           added=true; 
                        else
                        {
                            if(!spawned[1])
                                added=true;
                        }
                        if(added)
                        {
                            spawned[0]=true;
                            Game.bonusModels[0].matrix[7]=25.0f;
                            break;
                        }
                    }
                    if(added)
                        break;
                }
            }
        }       
        // Collectibles 1 to 5 instead avoid collectible 0's cell while 0 is on the board.
        if(speedSpawnTimer>speedSpawnDelay)
        {
            added=false;
            if(!spawned[1])
            {
                speedSpawnTimer=0;
                int x,z;
                while(true)
                {
                    x=Game.random.nextInt(34);
                    z=Game.random.nextInt(34);
                    Game.bonusModels[1].matrix[3]=x-Game.anchorX+0.5f;
                    Game.bonusModels[1].matrix[11]=z-Game.anchorY+0.5f;
                    for(int k=0;k!=1;++k)
                    {
                        int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                        int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                        if(!(x==X && z==Z && spawned[0])) 
                           added=true;
                        if(added)
                        {
                            spawned[1]=true;
                            Game.bonusModels[1].matrix[7]=25.0f;
                            break;
                        }
                    }
                    if(added)
                        break;
                }
            }
        }
        // The random-effect collectible waits while the overlay animates, so its timer may pass
        // 10000 well before it appears.
        if(randomSpawnTimer>10000 && !overlay.animating)
        {
            added=false;
            if(!spawned[2])
            {
                randomSpawnTimer=0;
                int x,z;
                while(true)
                {
                    x=Game.random.nextInt(34);
                    z=Game.random.nextInt(34);
                    Game.bonusModels[2].matrix[3]=x-Game.anchorX+0.5f;
                    Game.bonusModels[2].matrix[11]=z-Game.anchorY+0.5f;
                    for(int k=0;k!=1;++k)
                    {
                        int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                        int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                        if(!(x==X && z==Z && spawned[0])) 
                           added=true;
                        if(added)
                        {
                            spawned[2]=true;
                            Game.bonusModels[2].matrix[7]=25.0f;
                            break;
                        }
                    }
                    if(added)
                        break;
                }
            }
        }
        // The score collectible returns every 8000 ms after it was last taken or placed.
        if(scoreSpawnTimer>8000)
        {
            added=false;
            if(!spawned[3])
            {
                scoreSpawnTimer=0;
                int x,z;
                while(true)
                {
                    x=Game.random.nextInt(34);
                    z=Game.random.nextInt(34);
                    Game.bonusModels[3].matrix[3]=x-Game.anchorX+0.5f;
                    Game.bonusModels[3].matrix[11]=z-Game.anchorY+0.5f;
                    for(int k=0;k!=1;++k)
                    {
                        int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                        int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                        if(!(x==X && z==Z && spawned[0])) 
                           added=true;
                        if(added)
                        {
                            spawned[3]=true;
                            Game.bonusModels[3].matrix[7]=25.0f;
                            break;
                        }
                    }
                    if(added)
                        break;
                }
            }
        }        
        // levelDone clears only when the extra-life collectible is placed; while it is already on
        // the board, levelDone stays set.
        if(levelDone)
        { 
            // With one life the first cell is the player's position plus the anchor, less 0.5,
            // truncated: 5.7 gives cell 5 and 5.3 gives cell 4.
            if(Game.lives==1)
            {
                added=false;
                if(!spawned[5])
                {
                    levelDone=false;
                    // the player's cell first, a random one while power-up 0 lies there
                    int x=(int)(camera.matrix[3]+Game.anchorX-0.5f),z=(int)(camera.matrix[11]+Game.anchorY-0.5f);
                    while(true)
                    {
                        Game.bonusModels[5].matrix[3]=x-Game.anchorX+0.5f;
                        Game.bonusModels[5].matrix[11]=z-Game.anchorY+0.5f;
                        for(int k=0;k!=1;++k)
                        {
                            int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                            int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                            if(!(x==X && z==Z && spawned[0])) 
                               added=true;
                            if(added)
                            {
                                spawned[5]=true;
                                Game.bonusModels[5].matrix[7]=25.0f;
                                break;
                            }
                        }
                        if(added)
                            break;
                        x=Game.random.nextInt(34);
                        z=Game.random.nextInt(34);
                    }
                }
            }
            else
            {
                added=false;
                if(!spawned[5])
                {
                    levelDone=false;
                    int x,z;
                    while(true)
                    {
                        x=Game.random.nextInt(34);
                        z=Game.random.nextInt(34);
                        Game.bonusModels[5].matrix[3]=x-Game.anchorX+0.5f;
                        Game.bonusModels[5].matrix[11]=z-Game.anchorY+0.5f;
                        for(int k=0;k!=1;++k)
                        {
                            int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                            int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                            if(!(x==X && z==Z && spawned[0])) 
                               added=true;
                            if(added)
                            {
                                spawned[5]=true;
                                Game.bonusModels[5].matrix[7]=25.0f;
                                break;
                            }
                        }
                        if(added)
                            break;
                    }
                }
            }
        }
        // While less than 10 s remain, the time collectible reappears as soon as it is absent.
        if(timeSpawnTimer>30000 || Game.timeLeft<10)
        {
            if(Game.lives==1)
            {
                added=false;
                if(!spawned[4])
                {
                    timeSpawnTimer=0;
                    // the player's cell first, a random one while power-up 0 lies there
                    int x=(int)(camera.matrix[3]+Game.anchorX-0.5f),z=(int)(camera.matrix[11]+Game.anchorY-0.5f);
                    while(true)
                    {
                        Game.bonusModels[4].matrix[3]=x-Game.anchorX+0.5f;
                        Game.bonusModels[4].matrix[11]=z-Game.anchorY+0.5f;
                        for(int k=0;k!=1;++k)
                        {
                            int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                            int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                            if(!(x==X && z==Z && spawned[0])) 
                               added=true;
                            if(added)
                            {
                                spawned[4]=true;
                                Game.bonusModels[4].matrix[7]=25.0f;
                                break;
                            }
                        }
                        if(added)
                            break;
                        x=Game.random.nextInt(34);
                        z=Game.random.nextInt(34);
                    }
                }
            }
            else
            {
                added=false;
                if(!spawned[4])
                {
                    timeSpawnTimer=0;
                    int x,z;
                    while(true)
                    {
                        x=Game.random.nextInt(34);
                        z=Game.random.nextInt(34);
                        Game.bonusModels[4].matrix[3]=x-Game.anchorX+0.5f;
                        Game.bonusModels[4].matrix[11]=z-Game.anchorY+0.5f;
                        for(int k=0;k!=1;++k)
                        {
                            int X=(int)(Game.bonusModels[0].matrix[3]+Game.anchorX);
                            int Z=(int)(Game.bonusModels[0].matrix[11]+Game.anchorY);
                            if(!(x==X && z==Z && spawned[0])) 
                               added=true;
                            if(added)
                            {
                                spawned[4]=true;
                                Game.bonusModels[4].matrix[7]=25.0f;
                                break;
                            }
                        }
                        if(added)
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * Sets driftX and driftZ to a step of 0.003*frameMillis along one of four directions chosen at
     * random, 0.15 at 50 ms; if the goal already sits at 14 or beyond on the side that direction
     * points to, one of the other three directions is chosen instead.
     */
    public final void chooseDrift()
    {
        int choice=4;
        switch(Game.random.nextInt(choice))
        {
            case 0:
                if(goal.getX()>=14.0f)
                {
                    choice=3;
                    switch(Game.random.nextInt(choice))
                    {
                        case 0:
                            driftX=-0.003f*Game.frameMillis;
                            driftZ=0.0f;
                            break;
                        case 1:
                            driftX=0.0f;
                            driftZ=-0.003f*Game.frameMillis;
                            break;
                        case 2:
                            driftX=0.0f;
                            driftZ=0.003f*Game.frameMillis;
                    }
                }
                else
                {
                    driftX=0.003f*Game.frameMillis;
                    driftZ=0.0f;
                }
                break;
            case 1:
                if(goal.getX()<=-14.0f)
                {
                    choice=3;
                    switch(Game.random.nextInt(choice))
                    {
                        case 0:
                            driftX=0.003f*Game.frameMillis;
                            driftZ=0.0f;
                            break;
                        case 1:
                            driftX=0.0f;
                            driftZ=-0.003f*Game.frameMillis;
                            break;
                        case 2:
                            driftX=0.0f;
                            driftZ=0.003f*Game.frameMillis;
                    }
                }
                else
                {
                    driftX=-0.003f*Game.frameMillis;
                    driftZ=0.0f;
                }
                break;
            case 2:
                if(goal.getZ()>=14.0f)
                {
                    choice=3;
                    switch(Game.random.nextInt(choice))
                    {
                        case 0:
                            driftX=0.0f;
                            driftZ=-0.003f*Game.frameMillis;
                            break;
                        case 1:
                            driftZ=0.0f;
                            driftX=-0.003f*Game.frameMillis;
                            break;
                        case 2:
                            driftZ=0.0f;
                            driftX=0.003f*Game.frameMillis;
                    }
                }
                else
                {
                    driftZ=0.003f*Game.frameMillis;
                    driftX=0.0f;
                }
                break;
            case 3:
                if(goal.getZ()<=-14.0f)
                {                        
                    choice=3;
                    switch(Game.random.nextInt(choice))
                    {
                        case 0:
                            driftX=0.0f;
                            driftZ=0.003f*Game.frameMillis;
                            break;
                        case 1:
                            driftZ=0.0f;
                            driftX=-0.003f*Game.frameMillis;
                            break;
                        case 2:
                            driftZ=0.0f;
                            driftX=0.003f*Game.frameMillis; 
                    }
                }
                else
                {
                    driftZ=-0.003f*Game.frameMillis;
                    driftX=0.0f;
                }
                break;
        }
    }    
        
    /**
     * Puts the player back at (0.5, 2.5, 16.5), stops it and clears both timed effects; dirty then
     * blocks steer until render clears it. Slowed velocities are not restored here, so update
     * undoes them before calling this.
     */
    protected void reset()
    {
        camera.setTranslation(0.5f, 2.5f, 16.5f);
        slowTimer=0;
        speedTimer=0;
        slowMode=false;
        speedBoost=false;
        vz=0;
        vx=0;
        dirty=true;
    }
    
    /**
     * Spinner 0 starts on a random column at z -15.5, spinner 1 at (-15.5, 0) and every later one
     * at (15.5, 0), all at height 3. Speed is 3 on both axes, negated when the shared
     * Game.spawnedCount becomes odd, so counts 1, 2, 3 give -3, +3, -3.
     */
    protected final void placeSpinners()
    {
        for(int i=0;i<spinnerCount;++i)
        {
            if(i==0)
                spinners[i].setTranslation(Game.random.nextInt(34)-Game.anchorX+0.5f, 3.0f, -15.5f);
            else if(i==1)
                spinners[i].setTranslation(-15.5f, 3.0f, 0.0f);
            else
                spinners[i].setTranslation(15.5f, 3.0f, 0.0f);
            spinners[i].velocityX=3.0f;
            spinners[i].velocityY=3.0f;
            ++Game.spawnedCount;
            if(Game.spawnedCount%2==1)
            {
                spinners[i].velocityX=-3.0f;
                spinners[i].velocityY=-3.0f;
            }
            spinners[i].node.setRenderingEnable(true);
        }
    }
 
    /**
     * Draws one frame and advances frame-based animations, so like update it expects one call per
     * frame. After an end event it also clears the trail and selects the death camera stage, and
     * once the camera animation passes rangeMax it takes a life and starts the fade.
     */
    protected void render()
    {  
        Game.graphics3D.render(shadowMesh,null);
        Game.graphics3D.render(vertexBuffer, strips, appearance, null);
        boardActor.render();
        if(!Game.gameOver)
        {
            // Each trail cell gets a marker at its centre at height 1.2: visitedActor inside the
            // eaten span, trailActor elsewhere; with both bounds -1 every cell uses trailActor.
            for(int k=0;k<pathLength;++k)
            {
                float[] mark = new float[]{path[k][1]-Game.anchorX,path[k][0]-Game.anchorY};
                mark[0]+=0.5f;
                mark[1]+=0.5f;
                if(k<rangeStart || k>rangeEnd)
                {
                    trailActor.setTranslation(mark[0],1.2f, mark[1]);
                    trailActor.render();
                }
                else
                {
                    visitedActor.setTranslation(mark[0],1.2f, mark[1]);
                    visitedActor.render();
                }
            }
            for(int k=0;k<ballCount;++k)
            {
                balls[k].render();
            }
            for(int k=0;k<spinnerCount;++k)
            {
                if(collidingIndex==k)
                {
                    // The hit spinner animates at half frame time and is hidden once past 800 ms,
                    // which frees collidingIndex.
                    spinners[k].animTime+=Game.frameMillis/2;
                    if(spinners[k].animTime>800)
                    {
                        spinners[k].animTime=0;
                        collidingIndex=-1;
                        spinners[k].disableRendering();
                    }
                    (spinners[k].node).animate(spinners[k].animTime);
                }
                spinners[k].render();
            }
            // Collectibles fall 0.5 per frame to 3 over wall or 2 over floor while fallingActor
            // loops a 1000 ms animation at them; a drop from 25 onto floor takes 46 frames.
            for(int k=0;k<6;++k)
            {
                if(spawned[k])
                {
                    int X=(int)(Game.bonusModels[k].matrix[3]+Game.anchorX);
                    int Z=(int)(Game.bonusModels[k].matrix[11]+Game.anchorX);
                    if(Game.tileData[Z][X]==1)
                    {
                        if(Game.bonusModels[k].matrix[7]>3.0f)
                        {
                            Game.bonusModels[k].matrix[7]-=0.5f;
                            fallingActor.setTranslation(Game.bonusModels[k].getX(), Game.bonusModels[k].getY(), Game.bonusModels[k].getZ());
                            fallingActor.animTime+=Game.frameMillis;
                            if(fallingActor.animTime>1000)
                                fallingActor.animTime=0;
                            (fallingActor.node).animate(fallingActor.animTime);
                            fallingActor.render();
                        }
                    }
                    else
                    {
                        if(Game.bonusModels[k].matrix[7]>2.0f)
                        {
                            Game.bonusModels[k].matrix[7]-=0.5f;
                            fallingActor.setTranslation(Game.bonusModels[k].getX(), Game.bonusModels[k].getY(), Game.bonusModels[k].getZ());
                            fallingActor.animTime+=Game.frameMillis;
                            if(fallingActor.animTime>1000)
                                fallingActor.animTime=0;
                            (fallingActor.node).animate(fallingActor.animTime);
                            fallingActor.render();
                        }
                    }
                    // They spin at 300 degrees per second unless the overlay is paused.
                    if(!overlay.paused) Game.bonusModels[k].rotate(300*Game.deltaSeconds, 0, 1, 0);
                    Game.bonusModels[k].render();
                }
            }
            if(blinking)
            {
                pointer.animTime+=Game.frameMillis;
                if(pointer.animTime>1000)
                {
                    blinking=false;
                    pointer.animTime=0;
                }
                (pointer.node).animate(pointer.animTime);
                pointer.render();
            }
            // Game.won shows ballActor at cell (hitX, hitY) for 1000 ms, then clears the flag and
            // sets both coordinates to -1.
            if(Game.won)
            {
                ballActor.matrix[3]=Game.hitX-Game.anchorX+0.5f;
                ballActor.matrix[11]=Game.hitY-Game.anchorY+0.5f;
                ballActor.animTime+=Game.frameMillis;
                if(ballActor.animTime>1000)
                {
                    Game.won=false;
                    Game.hitX=-1;
                    Game.hitY=-1;
                    ballActor.animTime=0;
                }
                (ballActor.node).animate(ballActor.animTime);
                ballActor.render();
            }
            if(ended)
            {
                // With lives left and clock time counted, bonusActor rises to 25; if time is out,
                // clockDegrees is 0 and finishActor rises by 1 to 15 instead, then finished clears
                // so the life can be taken below.
                if(Game.lives>0 && Game.clockMillis>0)
                {
                    if(Game.clockDegrees>0)
                    {
                        if(bonusActor.matrix[7]<25)bonusActor.matrix[7]+=0.5f;
                        bonusActor.render();
                    }
                    else
                    {
                        if(finishActor.matrix[7]<15)
                            finishActor.matrix[7]+=1;
                        else
                            finished=false;
                        if(finished)             
                            finishActor.render();
                    }
                }
                // Once per end event: unlocks steer, drops the eaten span and tracing state, turns
                // every trail cell back to floor while emptying path, and picks camera stage 3, or
                // 4 at one life.
                if(!introDone)
                {
                    dirty=false;
                    tracing=false;
                    waiting=false;
                    rangeStart=-1;
                    rangeEnd=-1;
                    for(;0<pathLength;--pathLength)
                    {
                        Game.tileData[path[pathLength-1][0]][path[pathLength-1][1]]=0;
                    }
                    if(Game.lives>1)
                        setStage(3);
                    else
                        setStage(4);
                    introDone=true;
                }   
            }
        }
        // The camera animation advances unless the hint phase is 2 or the overlay is paused or
        // showing its menu; under speed boost it runs at 3/2 speed with integer division.
        if(Game.hintPhase!=2 && !overlay.paused && !overlay.showingMenu)
        {
            camera.animTime+=speedBoost?3*Game.frameMillis/2:Game.frameMillis;
            // Passing the window's end after an end event costs a life and starts the fade; time
            // left is raised to at least 30 s in modes 0 and 1, 45 s otherwise.
            if(camera.animTime>rangeMax && ended && Game.lives>0 && !finished)
            {
                --Game.lives;
                fading=true;
                ended=false;
                finished=false;
                if(Game.mode<2)
                    Game.timeLeft=Game.timeLeft>30?Game.timeLeft:30;
                else
                    Game.timeLeft=Game.timeLeft>45?Game.timeLeft:45;
            }
            // With no lives the animation is pinned at 10500, inside stage 4's window 10001-13400,
            // whenever it leaves the window.
            if(Game.lives==0)
            {
                if(camera.animTime>rangeMax || camera.animTime<rangeMin)
                    camera.animTime=10500;
            }
            else
            {
                // Otherwise it loops back to rangeMin; after an end event has been handled, an
                // overrun also sets rangeMin to 1200, so stage 3's window 801-3195 then loops over
                // 1200-3195.
                if(camera.animTime>rangeMax || camera.animTime<rangeMin)
                {
                    if(introDone && camera.animTime>rangeMax)
                        camera.animTime=rangeMin=1200;
                    else
                        camera.animTime=rangeMin;
                }
            }
            (camera.node).animate(camera.animTime);
        }
        // Each burst rises 0.5 per frame from the collectible's height and stops at 20.
        for(int k=0;k<5;++k)
        {
            if(activeBursts[k])
            {
                if(bursts[k].matrix[7]<20)
                {
                    bursts[k].matrix[7]+=0.5f;
                    bursts[k].render();
                }
                else
                    activeBursts[k]=false;
            }
        }
    }
        
    /**
     * Drops references so they can be collected, including the static vertex data, strips and
     * Game.tileData shared with other code; update, steer and render dereference these, so none of
     * them may run afterwards.
     */
    protected void releaseResources()
    {
        visitedActor=null;
        trailActor=null;
        mesh=null;
        Game.tileData=null;
        vertices=null;        
        colorBuffer=null; 
        vertexBuffer=null;
        colorBytes=null;
        path=null;
        camera=null;
        appearance=null;
        velocity=null;
        bonusActor=null; 
        strips=null;
        stripIndices=null;
        shadowMesh=null;
        boardActor=null;
        finishActor=null;
        exit=null;
        goal=null;
        balls=null;
        spinners=null;
        shadowMesh=null;
        pointer=null;
        fallingActor=null;    
        bursts=null;
        activeBursts=null;  
        ballActor=null;
    }
    
    /**
     * Sets the default colour of morph targets 0 to 2 of pointer's node, which must be a
     * MorphingMesh with at least three targets.
     */
    private void setMorphColor(int mColor)
    {
        for (int i = 0; i < 3; ++i)
        {
            ((MorphingMesh)pointer.node).getMorphTarget(i).setDefaultColor(mColor);
        }
    }
}
