/*
 * Entry point of the MIDlet. The constructor loads or creates saved data and builds the game view,
 * and startApp shows the view and starts one worker thread. That thread calls updateGame or
 * drawSplash every 5 ms according to the static state. Once running is cleared, it releases the
 * view and ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements Runnable {
	
	private static Display display = null;
	private GameView canvas = null;

	private boolean running = false;
	private Thread thread = null;

	public static int vibrateDuration = 0;
	
	////////////////////////////////////////////////////////////////////////////
	
	// 0: game update, 2: splash
	public static int state = 0;
	public static int counter = 0;
	
	////////////////////////////////////////////////////////////////////////////
	
	private static boolean muted;
	
	////////////////////////////////////////////////////////////////////////////
	
	public MainMIDlet() {
		
		display = Display.getDisplay( this );
		thread = new Thread(this);
		state = 0;
		
		// SaveData's constructor loads the store, and createStore then writes default records only
		// if nothing was loaded.
		Game.saveData = new SaveData();
		Game.saveData.createStore();
		
		canvas = new GameView(this);
		try{ Thread.sleep(5); } catch (Exception e) { System.out.println("Game Exception:  "+e); }
	}

	////////////////////////////////////////////////////////////////////////////
	
	public final void startApp() {
				
		// startApp can run again after a pause, and this flag keeps the one thread from being
		// started twice.
		if (!running) {
		    running = true;
		    display.setCurrent( canvas );
		    thread.start();
		}
	}
	
	public final void stopRunning() {
		running = false;
	}
	
	public void run() {
		while( running ) {
			if( state == 0 ) {
				canvas.updateGame();
			} else if ( state == 2 ) {
				GameView.drawSplash();
			}
			
			try{ Thread.sleep(5); } catch (Exception e) { System.out.println("Game Exception:  "+e); }
		}
		
		display = null;
		GameView.release();
		canvas = null;
		thread = null;
		notifyDestroyed();
	}

	public static void vibrate() {
		display.vibrate(vibrateDuration);
	}
	
	public void pauseApp() {}

	public void destroyApp( boolean arg0 ) {
		running = false;
	}

	////////////////////////////////////////////////////////////////////////////

}
