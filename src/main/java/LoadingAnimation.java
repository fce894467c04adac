/*
 * Draws a loading screen from its own thread until a progress counter reaches 100. start resets
 * the counter and Game.loadingProgress, launches the thread, then applies the camera and moves it
 * to the origin. run repaints every 100 ms while the counter climbs toward Game.loadingProgress,
 * which is set elsewhere. It then calls finish, which sets MainMIDlet.state to 0 so the main loop
 * goes back to game updates.
 */
import javax.microedition.lcdui.game.GameCanvas;

////////////////////////////////////////////////////////////////////////////

public final class LoadingAnimation implements Runnable {

    /**
     * Displayed progress from 0 to 100. It chases Game.loadingProgress in steps of 4 rather than
     * jumping to it.
     */
    private int timer = 0;
    private Thread thread = null;
    
    private GameView canvas;

    public boolean running = false;

    private byte frame;
    private float angle0 = 5;
    private float angle1 = 65;
    private float angle2 = 135;
    private float angle3 = 195;
    private float angle4 = 285;
    private float angle5 = 20;
    
    public LoadingAnimation(GameView canvas) {
        this.canvas = canvas;
    }

    public LoadingAnimation() {}

    public final void start( ) {

        running = true;
        timer = 0;
        Game.loadingProgress = 0;

        thread = new Thread( this );
        thread.start( );
        
        Game.camera.applyCamera();
        Game.camera.setPosition(0, 0, 0);

    }

    public final void run() {

        while( running ) {
        	// While the view is paused nothing is drawn and the counter stands still, but the loop
        	// keeps sleeping and polling.
        	if(!canvas.paused) {
	            Game.graphics.setColor(534);
	            Game.graphics.fillRect( 0, 0, Game.screenWidth, Game.screenHeight);
	            
	            // Each frame adds 0.005, and the value is multiplied by 180/π before cos and sin,
	            // so the phase moves by about 0.29 radians per frame.
	            angle0 += 0.005f;
	            if(angle0 >= 360) angle0 = 0;
	            angle1 += 0.005f;
	            if(angle1 >= 360) angle1 = 0;
	            angle2 += 0.005f;
	            if(angle2 >= 360) angle2 = 0;
	            angle3 += 0.005f;
	            if(angle3 >= 360) angle3 = 0;
	            angle4 += 0.005f;
	            if(angle4 >= 360) angle4 = 0;
	            angle5 += 0.005f;
	            if(angle5 >= 360) angle5 = 0;
	            
	            int cx, cy;
	                        
	            // The orbit centre is 20 px left of and above the screen centre, because drawImage
	            // with anchor 0 places an image by its top-left corner.
	            cx = (Game.screenWidth >> 1) - 20;
	            cy = (Game.screenHeight >> 1) - 20;
	            
	            // icons orbit the centre on an ellipse
	            Game.graphics.drawImage(Game.helpImages[1], cx + (int)(65 * Math.cos(angle1 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle1 * 180f / Math.PI)), 0);
	            
	            Game.graphics.drawImage(Game.helpImages[0], cx + (int)(65 * Math.cos(angle0 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle0 * 180f / Math.PI)), 0);
	            
	            Game.graphics.drawImage(Game.helpImages[2], cx + (int)(65 * Math.cos(angle2 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle2 * 180f / Math.PI)), 0);

	            Game.graphics.drawImage(Game.helpImages[3], cx + (int)(65 * Math.cos(angle3 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle3 * 180f / Math.PI)), 0);
	            
	            Game.graphics.drawImage(Game.helpImages[4], cx + (int)(65 * Math.cos(angle4 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle4 * 180f / Math.PI)), 0);
	            
	            Game.graphics.drawImage(Game.helpImages[5], cx + (int)(65 * Math.cos(angle5 * 180f / Math.PI)), 
	            		cy + (int)(45 * Math.sin(angle5 * 180f / Math.PI)), 0);
	
	            // Text 72 is centred horizontally, shifted 5 px left and 9 px above the middle.
	            // The dots below start just past its measured right edge, 3 px apart.
	            Game.stage.drawLineShaky(72, (Game.screenWidth >> 1) - (Game.stage.measureLine(72) >> 1) - 5, 
	            		(Game.screenHeight >> 1) - 9);
	
	            for (byte k = 0; k < frame; k++) {
	            	Game.stage.drawGlyph((byte)14, -5 + (Game.screenWidth >> 1) + (Game.stage.measureLine(72) >> 1) + 2 + 3 * k, 
	            			(Game.screenHeight >> 1) - 9);
	            }
	
	            // frame counts 1, 2, 3, and 4 is reset to 0 at once, so 0 to 3 dots are shown in
	            // turn.
	            if( frame < 4 ) {
	            	frame++;
	            }
	            if( frame == 4 ) {
	            	frame = 0;
	            }
	
	            ((GameCanvas)canvas).flushGraphics();
	
	            // Because the step is 4, the counter can pass Game.loadingProgress by up to 3. At
	            // one step per 100 ms, reaching 100 takes at least 25 frames, about 2.5 s.
	            if( timer < Game.loadingProgress ) {
	            	timer += 4;
	            }
	            if( timer >= 100 ) {
	            	running = false;
	            	finish( );
	            	return;
	            }
        	}
            try{ Thread.sleep(100); } catch( Exception e ) {}
        }

    }

    /**
     * finish can also be called from outside: with running false and timer at 100, the loop ends
     * at its next check. It clears both key masks and stamps Game.frameTime with the moment
     * loading ends.
     */
    public final void finish( ) {

        GameView.lastKeyMask = GameView.keyMask = 0;
        running    = false;
        timer = 100;
        MainMIDlet.state   = 0;
        Game.frameTime = System.currentTimeMillis( );

    }

}
