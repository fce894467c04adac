/*
 * Loads sounds through the Mobile Media API and records each player event as a status string.
 * loadSounds picks a set of sounds by level: it reads each file from /Sounds/ into memory and
 * builds one looping MIDI music player and up to five AMR effect players. It then grabs the music
 * volume control. Later calls start, stop, pause or release those players. Volumes and state are
 * static and shared by all instances, while the players belong to each instance. loadSounds must
 * run before startMusic or playEffect has anything to play.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager implements PlayerListener //Handles Media Notifications
{
	/**
	 * Holds a string for the last player event or caught exception, overwritten each time.
	 */
	public String status = "No Exception";
	
	private String[] effectFiles = new String[] {"Button1.amr", "Collision1.amr", "Collision2.amr", "GameOver.amr", "Completed.amr", "LifeLost.amr"};
	private String[] midiFiles = new String[] {"0.mid", "1.mid", "2.mid", "3.mid", "MenuBG.mid", "Title.mid"};
	
	/**
	 * Slot i holds effectFiles[i + 1] once level 2 loads, so playEffect(0) plays the first
	 * collision sound, not the button sound.
	 */
	private Player[] effectPlayers = new Player[5];
	
	private Player musicPlayer = null;
	public Player currentPlayer = null;
	
	private VolumeControl volumeControl;
	private VolumeControl currentVolumeControl = null;
	
	public static int musicVolume = 0;
	public static int sfxVolume = 0;
	public static int state = SoundManager.StateMainScreen;
	
	public static boolean muted = false;
	public static boolean ready;
	
	// state constants
	public static final int StateMainScreen = 1;
	public static final int StateLoading = 2;
	
	/**
	 * Each branch stores a label in status; none of them touch the music or effect fields.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) //Handles player events
	{
		if (event.equals(PlayerListener.STARTED)) //Called when media playback begins.
		{
			try
			{
				status ="STARTED";
			}
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.END_OF_MEDIA)) //Called when media reaches the end.
		{
			try
			{
				status ="End of Media";				
			}
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.CLOSED)) //Called when media is closed (all resources are freed and will need to be reestablished).
		{
			try
			{
				status = "Closed";
				
				Player reloadedPlayer = Manager.createPlayer(new ByteArrayInputStream(readResource(midiFiles[5])), "audio/MIDI");
						
    			reloadedPlayer.realize();
    			reloadedPlayer.prefetch();
    			reloadedPlayer.setLoopCount(-1);
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.ERROR)) //An error occurred; the player is realized and prefetched again.
		{
			try
			{
				status = "Error";
				// Calls realize and then prefetch again on the player that reported the error, the
				// same order loadSounds uses.
				player.realize();
				player.prefetch();
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) //Device Unavailable
		{
			try
			{
				status = "Device Unavailable";
				//Do nothing
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.DEVICE_AVAILABLE)) //Device Available
		{
			try
			{
				status = "Device Available";
				//Do nothing
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.DURATION_UPDATED)) //Duration Updated
		{
			try
			{
				status = "DURATION UPDATED";
				//Do nothing
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.STOPPED)) //Called when media playback is stopped.
		{
			try
			{
				status = "STOPPED";
				//Do nothing
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
		else if (event.equals(PlayerListener.VOLUME_CHANGED)) //Volume Changed
		{
			try
			{
				status = "VOLUME CHANGED";
				//Do nothing
            }
			catch (Exception ex)
			{
				status = ex.toString();
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Level 0 loads the last MIDI file and level 1 the one before it, each with one effect in slot
	 * 0. Level 2 picks its music by Game.mode and fills all five effect slots. Any other level
	 * loads nothing and keeps the earlier players. The first failure skips the rest of that block,
	 * and players already built stay.
	 */
	public final void loadSounds(int level)
	{
		if (level == 0)
		{
			try
			{
		        musicPlayer = Manager.createPlayer(new ByteArrayInputStream(readResource(midiFiles[5])), "audio/MIDI");

				musicPlayer.realize();
    			musicPlayer.prefetch();
    			// A loop count of -1 repeats without end; it is set while the player is only
    			// prefetched, before any start.
    			musicPlayer.setLoopCount(-1);

		        effectPlayers[0] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[1])), "audio/amr");
		        effectPlayers[0].getDuration();
		        effectPlayers[0].realize();
    			effectPlayers[0].prefetch();

			}catch (Exception ex){ex.printStackTrace();}
		}
		
		if (level == 1)
		{
			try
			{
				musicPlayer = Manager.createPlayer(new ByteArrayInputStream(readResource(midiFiles[4])), "audio/MIDI");
						
    			musicPlayer.realize();
    			musicPlayer.prefetch();
    			musicPlayer.setLoopCount(-1);
    			
    			effectPlayers[0] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[1])), "audio/amr");
   		        effectPlayers[0].realize();
    			effectPlayers[0].prefetch();
   			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
    	}
			
		if (level == 2)
		{
			try
			{
				// Game.mode indexes midiFiles directly, so it must be 0 to 5 here.
				musicPlayer = Manager.createPlayer(new ByteArrayInputStream(readResource(midiFiles[Game.mode])), "audio/MIDI");
						
    			musicPlayer.realize();
    			musicPlayer.prefetch();
    			musicPlayer.setLoopCount(-1);
    			
    			effectPlayers[0] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[1])), "audio/amr");
   		        effectPlayers[0].realize();
    			effectPlayers[0].prefetch();
   			
   				effectPlayers[1] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[2])), "audio/amr");
		        effectPlayers[1].realize();
    			effectPlayers[1].prefetch();
				
				effectPlayers[2] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[3])), "audio/amr");
   		        effectPlayers[2].realize();
    			effectPlayers[2].prefetch();
    			
	    		effectPlayers[3] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[4])), "audio/amr");
	   		    effectPlayers[3].realize();
    			effectPlayers[3].prefetch();
    			
    			effectPlayers[4] = Manager.createPlayer(new ByteArrayInputStream(readResource(effectFiles[5])), "audio/amr");
   		        effectPlayers[4].realize();
    			effectPlayers[4].prefetch();
			}
			catch (Exception ex){ex.printStackTrace();}
		}
		
		try
		{
			// Runs for every level, including ones that loaded nothing. If musicPlayer is still
			// null, the exception is swallowed and volumeControl keeps its old value.
			volumeControl = (VolumeControl)((Controllable) musicPlayer).getControl("VolumeControl");
		}catch (Exception ex){}
	}
	
	/**
	 * Copies the stream one byte at a time until read returns -1. A missing resource makes the
	 * read fail, so this returns null; the ByteArrayInputStream built from that then throws inside
	 * loadSounds's catch.
	 */
	private byte[] readResource(String resourceName) //Reads a sound resource into a byte array
	{
    	try
    	{
    		DataInputStream ds = new DataInputStream(getClass().getResourceAsStream("/Sounds/" + resourceName));
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int bits = 0;
			
			while((bits = ds.read()) != -1)
				outputStream.write(bits);
			
			ds.close();

			return outputStream.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("MISTAKEN");
			return null;
		}
	}
	
	/**
	 * Each player is stopped, deallocated and closed in that order. All of this sits in one try,
	 * so the first exception skips every player after it.
	 */
	public final void releaseAll()
	{
		try
		{
		    if(musicPlayer != null)
		    {
	 	        musicPlayer.stop();
	 	        musicPlayer.deallocate();
	 	        musicPlayer.close();
		    }
		 
	 		for(int i = 0; i < effectPlayers.length; i++)
	 		{
	 			if(effectPlayers[i] != null)
	 			{
	 	 	        effectPlayers[i].stop();
	 	 	        effectPlayers[i].deallocate();
	 	 	        effectPlayers[i].close();
	 			}
	 		}
	 		
	 		if(currentPlayer != null)
		    {
	 	        currentPlayer.stop();
	 	        currentPlayer.deallocate();
	 	        currentPlayer.close();
		    }
		}
		catch(Exception ex){}
	}
	
	/**
	 * Uses the static state field, so the check is the same across every instance.
	 */
	public final void stopMusicIfState() //Stops the music only in state 2
	{
		try
		{
			if (state == StateLoading)
			{
				musicPlayer.stop();  
			}
		}
		catch(Exception ex){}
	}
	
	public final void stopMusic() //Stops the music
	{
		try
		{
			musicPlayer.stop();  
		}
		catch(Exception ex){}
	}
	
	public final void pauseAll() //Stops the music and the current effect.
	{
		try
		{
			if(musicPlayer != null)
			{
				musicPlayer.stop();
			}
 			
	 		if(currentPlayer != null)
		    {
	 			currentPlayer.stop();
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * The volume is set before start, so playback begins at musicVolume. A null musicPlayer
	 * throws, and the exception ends up in status.
	 */
	public final void startMusic() //Starts the music at the music volume
	{
		try
		{
			if(volumeControl != null)
			{
				volumeControl.setLevel(musicVolume);
			}
			
			musicPlayer.start();
		}
		catch(Exception ex)
		{
			status = ex.toString();
			ex.printStackTrace();
		}
	}
	
	/**
	 * An index outside 0 to 4 throws, and the catch stores it in status. An empty slot still sets
	 * currentPlayer to null, so pauseAll and releaseAll then skip it.
	 */
	public final void playEffect(int index) //Plays a loaded effect at the effect volume
	{
		try
		{
			currentPlayer = effectPlayers[index];
			
			if (currentPlayer == null) return;
			
			currentVolumeControl = (VolumeControl)((Controllable) currentPlayer).getControl("VolumeControl");
			
			currentVolumeControl .setLevel(sfxVolume);
			// Under the Mobile Media API, start on a player that is already started has no effect,
			// so a sound still playing is not restarted.
			currentPlayer.start();
		}
		catch(Exception ex)
		{
			status = ex.toString();
			ex.printStackTrace();
		}
	}
}
