/*
 * Runs the start-up menu as a state machine keyed on the static state field. It moves from the
 * title animation (-2) to language choice (-1), then to two prompt bubbles (4, 5) and a yes/no
 * screen (0, 6, 7), then to two image screens (1, 2) and a release step (3) that calls
 * GameView.setState(1). The constructor loads images, the character and title models, the
 * background and the camera. update reads GameView.lastKeyMask to change state and timers. reset
 * draws the 2D content for the current state and advances its timed steps. render draws the 3D
 * title or character between bindTarget and releaseTarget.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;

public final class MenuScreen extends Scene {
    /**
     * The value is static, so it survives across instances and starts at -2, the title animation.
     * The code uses -2, -1 and 0 to 7.
     */
    public static int state = -2;
    /**
     * Grows by frameMillis in each update. Screens 1 and 2 each advance once it passes 2000 and
     * then set it back to 0.
     */
    private int stateTimer = 0;
    /**
     * Counts milliseconds only after the title animation has been clamped at its end. After 2000
     * ms it triggers the sound probe and leaves the title.
     */
    private int idleTimer = 0;
    /**
     * Drives a 400 ms bounce of the ball image in states 4 and 5.
     */
    private int effectTimer = 0;
    private int screenWidth = Game.screenWidth;
    private int screenHeight = Game.screenHeight;
    private Image titleImage = null;
    private boolean startPending = false;
    private Image logoImage = null;
    private NodeWrapper character = null;
    private NodeWrapper titleModel = null;
    /**
     * Cycles from 0 to 6 and back to 0, lifting the bottom-right triangle by that many pixels.
     */
    private int blinkCounter = 0;
    private Image backgroundImage = null;
    private Image yesImage = null;
    private Image noImage = null;
    private Image pressImage = null;
    private Image ballImage = null;
    private Image2D backgroundSprite = null;
    /**
     * The bubble's growing rectangle starts as a 5 by 5 square at screen centre. It is reset here
     * on the way from state 4 to state 5, so the bubble grows again.
     */
    private int sliderX = this.screenWidth >> 1;
    private int sliderY;
    private short sliderWidth = 5;
    private short sliderHeight = 5;
    private int pendingState;
    /**
     * Screen projection of a point 2 units left of and 9 above the character. Only index 1, the y
     * value, is used as the top of every speech bubble.
     */
    private int[] buttonPositions;
    /**
     * Added to the background crop x on each update so the repeated background image scrolls one
     * pixel per call.
     */
    private int cropOffset;

    public MenuScreen() {
        // Any exception here is only printed. Loads after the failing one are skipped, so those
        // fields stay null.
        try {
	    this.backgroundImage = Image.createImage("/Menu/BackGround.png");
	    this.yesImage = Image.createImage("/HUD/yes.png");
	    this.noImage = Image.createImage("/HUD/no.png");
	    // create background sprite
	    this.backgroundSprite = new Image2D(Image2D.RGB, backgroundImage);
	    // create press image
	    this.pressImage = Image.createImage("/HUD/press.png");
            // ball
            this.ballImage = Image.createImage("/ball.png");
            // create title image
            this.titleImage = Image.createImage("/7s_Mobi3D.png");
            // create logo image
            this.logoImage = Image.createImage("/7SeasLogo.png");

            // The character model is loaded once into Game.character and reused when this screen
            // is built again.
            if (Game.character == null) {
                Game.character = new NodeWrapper(ResourceLoader.loadNode("/FunnyCharacter.m3g"));
            }
            this.character = Game.character;
	    this.character.scale(1.2f, 1.2f, 1.0f);
    	    this.character.setTranslation(0.0f, -6.0f, -10.0f);
            this.character.rotate(180, 0.0f, -1.0f, 0.0f);
            // 3196 is the start of the looping range from 3196 to 4163 that render plays in states
            // 0 and 4 to 7.
            this.character.animTime = 3196;
	} catch(Exception e) {
	    System.out.println("Image Drawing Problem  :\t" + e);
	}

        ResourceLoader.loadLights("/hardBall.m3g");
        ResourceLoader.loadLights("/softBall.m3g");

        // prepare and run title sequence
        this.titleModel = new NodeWrapper(ResourceLoader.loadNode("/Title.m3g"));
        this.titleModel.setTranslation(0.0f, -5.0f, -30.0f);
        this.titleModel.node.animate(1);

        Game.background.setColorClearEnable(true);
        Game.background.setImage(backgroundSprite);
        Game.background.setImageMode(Background.REPEAT, Background.REPEAT);
        // turn sound off
        SoundManager.ready = false;
        Game.sound.loadSounds(0);
        // set camera parameters
        Game.camera.setProjection(60.0f, 0.1f, 1200.0f);
        Game.camera.resetView();
        Game.camera.setPosition(0.0f, -2.5f, 0.0f);
        Game.camera.applyCamera();
        // projected vectors
        buttonPositions = Game.projectToScreen(this.character.getX() - 2.0f, this.character.getY() + 9.0f, this.character.getZ());
        // The bubble's grow rectangle starts 20 pixels below the projected bubble top.
        sliderY = buttonPositions[1] + 20;

        // Game.frameTime is taken after all the loading above.
        Game.frameTime = (long)System.currentTimeMillis();
        Game.saveData.loadStore();
    }

    public final void reset() {
	// Draws the 2D layer for the current state and performs the timed changes between states.
	// render does the 3D drawing.
	switch(state) {
	    // title screen
	    case -2: {
	        this.titleModel.node.animate(this.titleModel.animTime);

                Game.graphics.setColor(0xEEB369);
                // Small triangle at the bottom right. Its tip sits at screenHeight - blinkCounter,
                // so a counter of 3 puts it 3 pixels above the bottom.
                Game.graphics.fillTriangle(this.screenWidth - 10 - 5, this.screenHeight - (5 + this.blinkCounter), this.screenWidth - 10 + 5, this.screenHeight - (5 + this.blinkCounter), this.screenWidth - 10, this.screenHeight - this.blinkCounter);
                if(this.blinkCounter < 6) {
                    this.blinkCounter++;
                } else 
                    this.blinkCounter = 0;

                // continue title animation
                this.titleModel.animTime += Game.frameMillis * 3 / 2;
                if(this.titleModel.animTime > 10808) {
                    this.titleModel.animTime = 10808;
                    this.idleTimer += Game.frameMillis;

                    if(this.idleTimer > 2000) {
                    	// Sounds are loaded and one effect is played at zero volume. The resulting
                    	// status text then picks the SoundManager state: main screen, loading when
                    	// it ends with "started" or "started.", otherwise 3.
                    	SoundManager.musicVolume = SoundManager.sfxVolume = 0;
                    	Game.sound.loadSounds(0);
                    	Game.sound.playEffect(0);

                    	if(Game.sound.status == "No Exception")
                            SoundManager.state = SoundManager.StateMainScreen;
                    	else if(Game.sound.status.endsWith("started.") || Game.sound.status.endsWith("started"))
                            SoundManager.state = SoundManager.StateLoading;
                    	else
                            SoundManager.state = 3;

                    	Game.sound.releaseAll();
                        // A negative language sets language 0, loads it and opens the selection
                        // list. Any other value skips straight to prompt state 4.
                        if(Game.language < 0) {
                            Game.language = 0;
                            Game.stage.loadLanguage();
                            MenuScreen.state = -1;
                        } else {
                            MenuScreen.state = 4;
                        }
                    }
                }
                break;
    	    }
    	    case -1:
                // menu strings
                short[][] strings = new short[6][];
                strings[0] = new short[] {
                    0x25,
                    0x4D,
                    0x46,
                    0x4B,
                    0x48,
                    0x52,
                    0x47
	        };
        
                strings[1] = new short[] {
                    0x25,
                    0x52,
                    0x4F,
                    0x40,
                    0x85,
                    0x4E,
                    0x4B
	        };
        
                strings[2] = new short[] {
                    0x26,
                    0x51,
                    0x40,
                    0x4D,
                    0x7C,
                    0x40,
                    0x48,
                    0x52
	        };
        
                strings[3] = new short[] {
                    0x24,
                    0x44,
                    0x54,
                    0x53,
                    0x52,
                    0x42,
                    0x47
	        };
        
                strings[4] = new short[] {
                    0x29,
                    0x53,
                    0x40,
                    0x4B,
                    0x48,
                    0x40,
                    0x4D,
                    0x4E,
                    0x00
	        };
        
                strings[5] = new short[] {
                    0x2E,
                    0x44,
                    0x43,
                    0x44,
                    0x51,
                    0x4B,
                    0x40,
                    0x4D,
                    0x43,
                    0x52
	        };

                short[][] menuStrings = strings;
                // horizontal centre of the menu
                int textOffsetX = this.screenWidth >> 1;
                // Rows start at a quarter of the height and are spaced by height/8 - height/32. A
                // 320-pixel screen gives rows at 80, 110, 140 and onward. Each row is centred by
                // half its measured width, and the row equal to Game.language is drawn dim.
                for(int i = 0; i < 6; i++) {
                    if(i == Game.language) {
                        Game.stage.drawGlyphsDim(menuStrings[i], textOffsetX - (Game.stage.measureShorts(menuStrings[i], menuStrings[i].length) >> 1), (this.screenHeight >> 2) + i * ((this.screenHeight >> 3) - (this.screenHeight >> 5)), menuStrings[i].length);
                    } else {
                        Game.stage.drawGlyphs(menuStrings[i], textOffsetX - (Game.stage.measureShorts(menuStrings[i], menuStrings[i].length) >> 1), (this.screenHeight >> 2) + i * ((this.screenHeight >> 3) - (this.screenHeight >> 5)), menuStrings[i].length);
                    }
                }
        
                Game.stage.drawLine(39, textOffsetX - (Game.stage.measureLine(39) >> 1), this.screenHeight >> 3);
                // render softkey
                Game.graphics.drawImage(this.yesImage, this.screenWidth - this.yesImage.getWidth(), this.screenHeight - this.yesImage.getHeight(), 0);
                break;

            case 4:
            case 5:
                // States 4 and 5 show a speech bubble above the character. titleModel is dropped
                // here because the title is finished.
                this.effectTimer += Game.frameMillis;
                this.titleModel = null;

	        if(state == 4) {
                    Game.graphics.setColor(0x36648B);

                    if(this.sliderWidth < 100) {
                        // Each frame the rectangle grows 32 wide and 16 high while its corner
                        // moves 16 left and 8 up, so it stays centred. From width 5 it reaches 37,
                        // then 69, then 101, so the full bubble appears on the fourth frame.
                        Game.graphics.fillRect(this.sliderX -= 8 * 2, this.sliderY -= 4 * 2, this.sliderWidth += 16 * 2, this.sliderHeight += 8 * 2);
                    } else {
                        if(Game.stage.measureLineWidth(62) > Game.stage.measureLineWidth(63)) {
                            Game.graphics.fillTriangle((this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1) + 10, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1) + 30, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1) + 40, buttonPositions[1] + 49 + 20 - 8);
                            Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(62) + 20, 41, 15, 15); 
                            Game.stage.drawLine(62, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1), buttonPositions[1] + 8);
                        } else {
                            Game.graphics.fillTriangle((this.screenWidth >> 1) - (Game.stage.measureLineWidth(63) >> 1) + 10, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(63) >> 1) + 30, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(63) >> 1) + 40, buttonPositions[1] + 49 + 20 - 8);
                            Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(63) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(63) + 20, 41, 15, 15); 
                            Game.stage.drawLine(62, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(62) >> 1), buttonPositions[1] + 8);
                        }
                    }
                }

                if(state == 5) {
                    Game.graphics.setColor(0x36648B);
        
                    if(this.sliderWidth < 100) {
                        Game.graphics.fillRect(this.sliderX -= 8 * 2, this.sliderY -= 4 * 2, this.sliderWidth += 16 * 2, this.sliderHeight += 8 * 2);
                    } else {
                        if(Game.stage.measureLineWidth(64) > Game.stage.measureLineWidth(65)) {
                            Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(64) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(64) + 20, 41, 15, 15); 
                            Game.stage.drawLine(64, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(64) >> 1), buttonPositions[1] + 8);
                            Game.graphics.fillTriangle((this.screenWidth >> 1) + (Game.stage.measureLineWidth(64) >> 1) - 10, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) + (Game.stage.measureLineWidth(64) >> 1) - 30, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) + (Game.stage.measureLineWidth(64) >> 1) - 40, buttonPositions[1] + 49 + 20 - 8);
                        } else {
                            Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(65) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(65) + 20, 41, 15, 15); 
                            Game.stage.drawLine(64, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(64) >> 1), buttonPositions[1] + 8);
                            Game.graphics.fillTriangle((this.screenWidth >> 1) + (Game.stage.measureLineWidth(65) >> 1) - 10, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) + (Game.stage.measureLineWidth(65) >> 1) - 30, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) + (Game.stage.measureLineWidth(65) >> 1) - 40, buttonPositions[1] + 49 + 20 - 8);
                        } 
                    }
                }

                // render press image
	        Game.graphics.drawImage(this.pressImage, (Game.screenWidth >> 1) - (this.pressImage.getWidth() >> 1), Game.screenHeight - this.pressImage.getHeight(), 0);

        	// The ball sits at screenHeight - 33 for the first 200 ms and at screenHeight - 40
        	// until 400 ms, when the timer restarts.
        	if(this.effectTimer < 200 ) {
                    Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 33, 0);
                } else {
                    Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 40, 0);
        	    if(this.effectTimer > 400)
                        this.effectTimer = 0;
    	        }
    	        break;

	    // Releases the background and character references and shows the centred title image until
	    // stateTimer passes 2000 ms.
	    case 1:
	        this.backgroundImage = null;
	        this.character = null;
	        this.backgroundSprite = null;
                
    	        Game.graphics.drawImage(this.titleImage, (this.screenWidth >> 1) - (this.titleImage.getWidth() >> 1), (this.screenHeight >> 1) - (this.titleImage.getHeight() >> 1), 0);
    	        if(this.stateTimer > 2000) {
    		    state = 2;
                    this.stateTimer = 0;
    	        }
    	        break;

    	    case 2:
                // render logo image centred
                Game.graphics.drawImage(this.logoImage, (this.screenWidth >> 1) - (this.logoImage.getWidth() >> 1), (this.screenHeight >> 1) - (this.logoImage.getHeight() >> 1), 0);
                if(this.stateTimer > 2000) {
                    state = 3;
                    this.stateTimer = 0;
                }
                break;

    	    // Drops every image and model reference, then hands control to GameView state 1.
    	    case 3:
                // release images and models as they are not required anymore
                this.titleImage = null;
                this.logoImage = null;
                this.character = null;
                this.titleModel = null;
                this.backgroundImage = null;
                this.yesImage = null;
                this.noImage = null;
                this.ballImage = null;
                this.pressImage = null;

                this.backgroundSprite = null;
                GameView.setState(1);
                break;

            case 0:
            case 6:
            case 7:
                Game.graphics.setColor(0x36648B);
                if(state == 0) {
                    Game.graphics.fillTriangle((Game.screenHeight >> 2) - Game.stage.countWrappedLines(66), (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) - 30, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) - 40, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) - 30, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) + 10, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) + 10);
                    Game.graphics.fillRoundRect(8, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) - 45, Game.screenWidth - 16, Game.stage.countWrappedLines(66) + 10, 10, 10);
                    // render wrapped line
                    Game.stage.drawWrappedLine(66, 15, (Game.screenHeight >> 2) - Game.stage.countWrappedLines(66) - 40);
                }

                if(state == 6) {
                    if(Game.stage.measureLineWidth(67) > Game.stage.measureLineWidth(68)) {
                        Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(67) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(67) + 20, 41, 15, 15);
                        Game.graphics.fillTriangle((this.screenWidth >> 1) - (Game.stage.measureLineWidth(67) >> 1) - 10 + Game.stage.measureLineWidth(67) + 20 - 35, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(67) >> 1) - 10 + Game.stage.measureLineWidth(67) + 20 - 15, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(67) >> 1) - 10 + Game.stage.measureLineWidth(67) + 20 - 45, buttonPositions[1] + 49 + 20 - 8);
                    } else {
                        Game.graphics.fillRoundRect((this.screenWidth >> 1) - (Game.stage.measureLineWidth(68) >> 1) - 10, buttonPositions[1], Game.stage.measureLineWidth(68) + 20, 41, 15, 15);
                        Game.graphics.fillTriangle((this.screenWidth >> 1) - (Game.stage.measureLineWidth(68) >> 1) - 10 + Game.stage.measureLineWidth(68) + 20 - 35, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(68) >> 1) - 10 + Game.stage.measureLineWidth(68) + 20 - 15, buttonPositions[1] + 49 - 8, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(68) >> 1) - 10 + Game.stage.measureLineWidth(68) + 20 - 45, buttonPositions[1] + 49 + 20 - 8);
                    }

                    Game.stage.drawLine(67, (this.screenWidth >> 1) - (Game.stage.measureLineWidth(67) >> 1), buttonPositions[1] + 8);
                    // While in state 6 the state timer is held at 0.
                    this.stateTimer = 0;
                }

                // render softkeys
                Game.graphics.drawImage(this.noImage, 0, this.screenHeight - this.noImage.getHeight(), 0);
                Game.graphics.drawImage(this.yesImage, this.screenWidth - this.yesImage.getWidth(), this.screenHeight - this.yesImage.getHeight(), 0);

                // Set by update when a key is answered in state 0. The move to state 6 happens
                // here on the next drawing call.
                if(this.startPending) {
                    state = 6;
                    this.startPending = false;
                }
        	break;

    	}
    }

    /**
     * Every path reaches releaseTarget after bindTarget, so the 3D target is never left bound.
     */
    public final void render() {
	Game.graphics3D.bindTarget(Game.graphics);
	Game.graphics3D.clear(Game.background);

        if(state == 4 || state == 5) {
	    // Advances 0.4 animation units per millisecond, so 50 ms adds 20. It wraps back to 3196 on
	    // reaching 4163.
	    this.character.animTime += Game.frameMillis * 0.400000f;
	    if(this.character.animTime >= 4163)
	        this.character.animTime = 3196;
	    // advance character animation
	    this.character.animate2(this.character.animTime);
        }
        if(state == 0 || state == 6 || state == 7) {
    	    this.character.animTime += Game.frameMillis * 0.400000f;
	    if(this.character.animTime >= 4163)
	        this.character.animTime = 3196;
	    // advance character animation
	    this.character.animate2(this.character.animTime);
        }

        if(state == -2) {
	    // render title model
	    this.titleModel.render();
        }

	Game.graphics3D.releaseTarget();
    }

    public final void update() {
        // Accumulates time for the timed image screens and scrolls the background crop by one
        // pixel.
        this.stateTimer += Game.frameMillis;

        if(Game.background != null) {
            Game.background.setCrop(this.cropOffset, 0, Game.screenWidth, Game.screenHeight);
            this.cropOffset++;
        }

        // Each key group clears the whole lastKeyMask after it is checked, so in one call only the
        // first matching group acts, in the order 0x20, 0x40, 0x10 or 0x400, 2, 1. The mask is
        // cleared even when no state case matches.
        if((GameView.lastKeyMask & 0x20) != 0) {
            switch(state) {
                // In state 0 this key turns sound and effects off and sets music to 0. In state 6
                // it sets vibration to 0, removes the background image and goes to state 1.
                case 0: {
                    Game.soundOn = false;
                    Game.effectsOn = false;
                    Game.musicLevel = 0;
                    this.startPending = true;
                    break;
                }
                case 6:
                    Game.vibrationLevel = 0;
                    MainMIDlet.vibrateDuration = 0;
                    Game.background.setImage((Image2D)null);
                    this.pendingState = 1;
                    state = 1;
                    break;
            }
            GameView.lastKeyMask = 0;
        }
        
        if((GameView.lastKeyMask & 0x40) != 0) {
            switch(state) {
                // skip sequence
                case -2:
                    this.titleModel.animTime = 10808;
                    break;
                case -1:
                    // Loads the chosen language unless it is 0, which was already loaded on entry
                    // to this state. The choice is then saved and the menu moves on to state 4.
                    if(Game.language != 0)
                        Game.stage.loadLanguage();
                    Game.saveData.saveLanguage();
                    state = 4;
                    break;
                case 6:
                    // The yes answer in state 6 sets vibration level 4 and a 100 ms vibration,
                    // then goes to state 1.
                    Game.vibrationLevel = 4;
                    MainMIDlet.vibrateDuration = 100;
                    Game.background.setImage((Image2D)null);
                    state = 1;
                    this.pendingState = 1;
                    break;
    	        case 0: {
                    // The yes answer in state 0 turns sound on and sets music and effects to level
                    // 4. startPending moves the menu to state 6 on the next drawing call.
                    Game.soundOn = true;
                    Game.effectsOn = true;
                    SoundManager.ready = true;
                    this.startPending = true;
                    Game.musicLevel = 4;
                    Game.effectsLevel = 4;
                    break;
                }
            }
    	    GameView.lastKeyMask = 0;
   	}
        if((GameView.lastKeyMask & 0x10) != 0 || (GameView.lastKeyMask & 0x400) != 0) {
            // From state 4 the bubble's grow rectangle shrinks back to 5 by 5 so state 5 animates
            // it again. From state 5 the menu moves to state 0 and sets the character's animTime
            // to 5801.
            if(state == 4) {
                this.sliderX = this.screenWidth >> 1;
                this.sliderY = buttonPositions[1] + 20;
                this.sliderWidth = 5;
                this.sliderHeight = 5;
                this.pendingState = 5;
                state = this.pendingState;
            } else if(state == 5) {
                this.pendingState = 0;
                this.character.animTime = 5801;
                state = this.pendingState;
            }

            GameView.lastKeyMask = 0;
        }
        if((GameView.lastKeyMask & 2) != 0) {
            // Moves to the next language in the list, wrapping from 5 back to 0. The key below
            // moves back and wraps from 0 to 5. Both act only in state -1.
            if(state == -1) {
                Game.language++;
                if(Game.language > 5)
                    Game.language = 0;
            }
            GameView.lastKeyMask = 0;
        }
        if((GameView.lastKeyMask & 1) != 0) {
            if(state == -1) {
                Game.language--;
                if(Game.language < 0)
                    Game.language = 5;
            }
            GameView.lastKeyMask = 0;
        }
    }
}
