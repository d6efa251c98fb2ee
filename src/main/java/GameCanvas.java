/*
 * Runs a whole side-scrolling action game on a 128x128 full-screen canvas. A thread started by the
 * constructor loops forever over the static byte state: it does one step of work for the current
 * state, sleeps 100 ms and asks for a repaint, while paint and the key handlers read and change
 * the same public fields. States -2, -1, 0 and 1 are timed screens that move on after 1.5 s; 2 and
 * 3 are the main and pause menus; 4 prepares a level and enters 5, the play state; 6, 7, 8, 9, 10,
 * 12, 13 and 14 are end, help, about, paused and transition screens. During play the tick scrolls
 * the background, adds enemies from a per-level script keyed on spawnStep, moves the enemy,
 * effect, shot and drop Vectors and settles damage, and paint draws those lists under the same
 * lock. Many frame counters, such as the curtains, the player's mode counters and starOffset, are
 * advanced inside the draw methods, so painting also moves the game forward.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Runnable so the constructor can hand this object to its own game thread. run, paint, keyPressed,
 * keyReleased and showNotify all work on the fields below, and only the play tick and paint take
 * the canvas lock.
 */
public class GameCanvas extends FullCanvas implements Runnable{

	/**
	 * Kept so that the menus can end the application with notifyDestroyed.
	 */
	private MIDlet midlet;
	private Display display;
	
	/**
	 * Started in the constructor before midlet and player are assigned; the loop's first states,
	 * the timed title and splash screens, touch neither of them.
	 */
	public Thread   thread;     
	public boolean  quitting = false; 
	
	/**
	 * Current level, 1 to 5. It selects the spawn script, scroll wrap, tile image and background
	 * height. A key on the win screen (state 10) raises it, and the game-over and stage-clear
	 * screens set it back to 1.
	 */
	public byte  level = 1; 
	
	/**
	 * Cycles 0 to 3, one step per paint during play, in advanceAnim.
	 */
	public int animFrame = 0;
	
    /**
     * Created once by initPlayer and reset again each time state 4 prepares a level.
     */
    public GameState     player;
   
    /**
     * Counts paints since the opening curtain finished, capped at 30; drawLevelTitle flashes the
     * level number while it is between 1 and 29.
     */
    public int  introTicks  = 0;
    /**
     * Position in the level's spawn script. spawnWave raises it by one when a scripted step fires
     * and on every tick with no enemies, and drawLevelEnd closes the level once it passes 160.
     */
    public int  spawnStep = 0;
    public boolean  pauseRequested = false; 
    
    public Random random;
    /**
     * Enemies (Monster), enemy attacks (Walker), player and pet projectiles (Walker) and pickups
     * (Wanderer); state 4 empties all four before each level.
     */
    public Vector enemies, effects, shots, drops;
    /**
     * Replaced with a new PhaseTimer for each level; drawPet reads its position and counters.
     */
    public PhaseTimer pet;
    
    /**
     * Position at which a background strip jumps back to minus this value. updateScroll sets it
     * from the level: 124 for levels 1 to 3 and 172 for levels 4 and 5.
     */
    public int scrollWrap = 0; 
    /**
     * curtainLeft and curtainRight drive the opening curtain in drawLevelTitle, and both start at
     * the screen middle, 64. curtainWidth and curtainEdge drive the closing curtain shared by
     * drawLevelEnd and drawEndCurtain: a left panel curtainWidth wide and a right panel starting
     * at curtainEdge. State 4 sets them to 0 and 128 before each level.
     */
    public int curtainLeft   = 64, curtainRight = 64, curtainWidth = 0, curtainEdge = 176; 
    /**
     * Counts up by 10 per tick in states 13 and 14. Reaching 120 takes 12 ticks, after which state
     * becomes nextState.
     */
    public int transitionTimer = 0; 
    
    /**
     * Static, so every part of the game reads one current screen; it starts at -1, the title
     * screen.
     */
    public static byte state = -1; 
    /**
     * Target state for the timed transitions 13 and 14.
     */
    public static byte nextState = 0; 
    
    public String menuLabel = "Menu", okLabel = "OK", backLabel = "Back"; 
    /**
     * Images are loaded when first needed. The splash-type images are set to null, followed by
     * System.gc, once their screen has passed, so the heap can reclaim them; loadLevelImages swaps
     * the level-specific ones.
     */
    public Image lightImage, magicShowImage, petImage, petFireImage, fadeImage, titleImage, stage0Image, splashImage, tempImage, tileImage;
    public Image roleImage, interfaceImage, role0Image, baccImage, daoImage, powImage, bossImage1, bossImage3, propImage, swordImage;
    public Image[] enemyImages = new Image[6];
    public Image itemImage;
    public boolean introPending = true;
    
    /**
     * Each flag is true until its timed state first runs, when the matching start time is
     * recorded. Nothing in this class sets them back, so each timed screen counts from its first
     * visit.
     */
    public boolean state0Started = true, stateNeg2Started = true, stateNeg1Started = true, state1Started = true, endingShown = false;
    private long state0StartTime = 0, stateNeg2StartTime = 0, stateNeg1StartTime = 0;
    private long state0NowTime   = 0, stateNeg2NowTime   = 0, stateNeg1NowTime   = 0;
    
    private long state1StartTime = 0;
    private long state1NowTime   = 0;
    
    /**
     * Tells the help screen where its right soft key returns: 0 to the main menu, 1 to the pause
     * menu.
     */
    public int returnMode = 0;
    
    public Command okCommand = null;
    public Command backCommand = null;
    
    /**
     * Horizontal shift added to every star during the second skill. drawPlayerSprite resets it to
     * 30 while flying and adds 50 per paint once that skill's timer passes 5.
     */
    public int starOffset = 30;
    /**
     * Sixty x, y pairs for the second skill's sweep, filled by initStars each time that skill is
     * cast.
     */
    public int[][] stars = new int[60][2];
    
    /**
     * Index into helpPages, kept between 0 and helpPages.length - 1 by the help keys.
     */
    public int helpPage = 0; 
    
    /**
     * Shown one entry per line by drawAbout, 15 px apart.
     */
    public String aboutLines[] = {"示例公司--", "中国地区发行商", "www.publisher.example", "010-00000000", "help@publisher.example"}; 
    /**
     * Eight pages of up to seven lines each; drawHelp shows one page, and the left and right keys
     * move between pages.
     */
    public String helpPages[][] =  {
            {"游戏故事", "", "魔龙为铲除正派", "就故意放风能得到", "魔石碎片就能统一", "武林，目的是让他", "们自相残杀从中坐"}, 
            {"享渔人之利。", "正在魔龙春风得意", "之时，竟有人看穿", "他的诡计，而这个", "人就是独孤影，他", "决心要先过魔龙找", "到魔石碎片，将它"}, 
            {"毁掉……", "", "玩法介绍", "", "主角在空中可以近", "距离攻击，也可以", "远距离攻击，最主"}, 
            {"要要利用自己的技", "能，但会消耗技能", "值。技能依次为“", "神行鬼变”，“万", "剑决”，“气疗术", "”，“佛手印护体", "”，“召唤阳炎女"}, 
            {"神”，消耗的技能", "值也依次递增。", "", "按键说明", "", "游戏过程中", "2/导航上键-向上飞"}, 
            {"4/导航左键-向左飞", "6/导航右键-向右飞", "8/导航下键-向下飞", "5键-近攻击", "1键-月金轮", "3键按住-选择技能", "3键松开-释放技能"}, 
            {"左键-弹出中途菜单", "右软键-暂停/继续", "菜单中", "左软键-确认", "右软键-返回", "导航上键-向上选择", "导航下键-向下选择"}, 
            {"导航左键-向前翻页", "导航右键-向后翻页", }, 
    };
    
    /**
     * Order matters: keyPressed in state 2 maps index 0 to starting a level, 1 to help, 2 to about
     * and 3 to quitting.
     */
    public String[] mainMenuItems = {"开始游戏", "帮  助", "关  于", "退  出"};
    public int mainMenuIndex = 0; 
    
    /**
     * Order matters: keyPressed in state 3 maps index 0 to resuming play, 1 to help, 2 to the main
     * menu and 3 to quitting.
     */
    public String pauseMenuItems[] = {"回到游戏", "帮  助", "回主菜单", "退  出"};
    public int pauseMenuIndex = 0; 
    
    /**
     * Rebuilt at the start of every paint.
     */
    public Font font;
    
    /**
     * Loads the images needed before any level, creates the four lists and the random source,
     * starts the game thread, keeps the MIDlet and its Display, and creates the player. A failure
     * from the core image loading is printed and construction carries on; loadImage itself already
     * turns a failed load into null.
     */
    public GameCanvas(presidentMidlet midlet){
        
    	try
    	{
    		loadCoreImages();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
        enemies = new Vector();
        effects = new Vector();
        shots = new Vector();
        drops = new Vector();
        
        random = new Random();
        
    	thread = new Thread( this );
    	thread.start();
    	this.midlet = midlet;
        display = Display.getDisplay(midlet);
        initPlayer();
    }
    
    /**
     * Places each star off the left edge, with x from -1407 to -20 and y from 0 to 189, so that as
     * starOffset grows by 50 per paint the stars sweep rightward across the screen at staggered
     * times. For example, a star at x -500 is drawn at x 30 on the tenth step of the sweep, when
     * starOffset reaches 530.
     */
    public void initStars()
    {
        //init stars
        for(int i = 0; i < stars.length; i++)
        {
            stars[i][0] = -randomRange(20, 1408);
            stars[i][1] = randomRange(0, 190);
        }
    }
    
    /**
     * Returns a value from min to max - 1. The mask clears the sign bit so the remainder is never
     * negative. max must be greater than min, since equal values divide by zero. For example,
     * randomRange(0, 6) yields 0 to 5, so the test against 4 in dropItems succeeds one time in
     * six.
     */
    public int randomRange(int min, int max) { 
        return ((random.nextInt() & 0x7FFFFFFF) % (max-min) + min);
    }
    
    /**
     * Left empty; leaving the canvas is handled on return, in showNotify.
     */
    public final void hideNotify() {
    }
    
    /**
     * Coming back to the canvas during play (state 5) lands on the pause screen (12). The
     * skill-select hold is cleared so that a 3-key release lost while hidden cannot leave
     * choosingSkill stuck on.
     */
    public final void showNotify() {
        // interrupted while playing: switch to the pause screen
        if (state == 5)
        {
			player.lastSkill = 0;
			player.skillTicks = 1;
			player.skill = 0;
			player.choosingSkill = false;
			state = 12;
        }
    }
    
    /**
     * Loops for the life of the application. Each pass does one step for the current state, then
     * collects garbage, sleeps 100 ms and asks for a repaint. One game tick is therefore 100 ms
     * plus the time the step takes, and paint runs later on the UI thread.
     */
    public void run() {
    	
    	while(true)
    	{
	        switch(state)
	        {
	            // The timed screens share one pattern: the first pass records the start time, and
	            // later passes compare the clock and, after more than 1500 ms, move on and drop
	            // that screen's image.
	            case -2:
	            if (stateNeg2Started)
	            {
	                stateNeg2Started = false;
	                stateNeg2StartTime = System.currentTimeMillis();
	            }
	            
	            stateNeg2NowTime = System.currentTimeMillis();
	            if (stateNeg2NowTime - stateNeg2StartTime > 1500)
	            {
	                state = -1;
	                fadeImage = null;
	                System.gc();
	            }  
	            break;
	            
	            // The title screen moves on to state 1, the splash screen, when its time is up.
	            case -1:
	            if (stateNeg1Started)
	            {
	                stateNeg1Started = false;
	                stateNeg1StartTime = System.currentTimeMillis();
	            }
	            
	            stateNeg1NowTime = System.currentTimeMillis();
	            if (stateNeg1NowTime - stateNeg1StartTime > 1500)
	            {
	                state = 1;
	                titleImage = null;
	                System.gc();
	            }
	            break;
	
	            case 0:
	            if (state0Started)
	            {
	                state0Started = false;
	                state0StartTime = System.currentTimeMillis();
	            }
	            
	            state0NowTime = System.currentTimeMillis();
	            if (state0NowTime - state0StartTime > 1500)
	            {
	                state = 1;
	                stage0Image = null;
	                System.gc();
	                
	            }
	            break;
	            
	            // The splash screen leads to the main menu, state 2.
	            case 1:
	            if (state1Started)
	            {
	            	state1Started = false;
	            	state1StartTime = System.currentTimeMillis();
	            }
	            
	            state1NowTime = System.currentTimeMillis();
	            if (state1NowTime - state1StartTime > 1500)
	            {
	            	state = 2;
	            	splashImage = null;
	            	System.gc();
	            }
	            break;
	
	            // Prepares a level in one tick. It empties the four lists, rewinds the spawn
	            // script and the title flash, resets both curtains and the Scroll statics, resets
	            // the player, makes a new pet and loads the level's images, and only then enters
	            // play. Setting state to 5 last keeps paint on the loading screen until all of
	            // this is done.
	            case 4:
	            enemies.removeAllElements();
	            effects.removeAllElements();
	            shots.removeAllElements();
	            drops.removeAllElements();
	            introTicks = 0;
	            spawnStep = 0;
	            
	            curtainLeft   = 64;
	            curtainRight  = 64;
	            curtainWidth = 0;
	            curtainEdge = 128;
	            
	            // Scroll's counters are static, so they carry over between levels unless cleared
	            // here.
	            Scroll.scrollCount = 0;
	            Scroll.groundY = 0;
	            Scroll.scrollStopped = false;
	            
	    		// The two background strips start 128 apart in levels 1 to 3 (-4 and 124) and 172
	    		// apart in levels 4 and 5 (0 and 172), matching the wrap values updateScroll uses
	    		// for those levels.
	    		if(level == 1)
	    		{
	    			Scroll.scrollX = -4;
	    			Scroll.scrollX2 = 124;
	    		}
	    		
	    		if(level == 2)
	    		{
	    			Scroll.scrollX = -4;
	    			Scroll.scrollX2 = 124;
	    		}
	    		
	    		if(level == 3)
	    		{
	    			Scroll.scrollX = -4;
	    			Scroll.scrollX2 = 124;
	    		}
	    		
	            if(level == 4)
	            {
	            	Scroll.scrollX = 0;
	            	Scroll.scrollX2 = 172;
	            }
	            if(level == 5)
	            {
	            	Scroll.scrollX = 0;
	            	Scroll.scrollX2 = 172;
	            }
	            
	            player.reset();
	            pet = new PhaseTimer();
	            // loadLevelImages picks the tile and boss images from the level field, which
	            // keyPressed sets before entering state 4.
	            loadLevelImages(1);
	            
	            state = 5;
	            break;
	
	            // Play tick. Movement and spawning come first, then the player and pet, then
	            // damage. Removal of enemies in state 4 is last, so the damage checks see the full
	            // list this tick. The tick holds the canvas's lock, as paint does, so that paint
	            // never walks a list while the tick removes from it.
	            case 5:   
	            synchronized (this)
	            {
	                updateScroll();
	                spawnWave();
	                
	                updateEnemies();
	                updateDrops();
	                updateEffects();
	                
	                player.tick();
	                pet.update();
	                
	                checkEnemyAttacks();
	                checkCollisions();
	                dropItems();
	            }
	            break;
	            
	            // Timed transition with the main menu drawn underneath, since paintState draws the
	            // menu for state 13; state 14 works the same way with the pause menu.
	            case 13:
				transitionTimer += 10;
				if (transitionTimer >= 120)
				{
				    state = nextState;
				    transitionTimer = 0;
				    
				}
				break;
				
				case 14:
				transitionTimer += 10;
				
				if (transitionTimer >= 120)
				{
				    state = nextState;
				    transitionTimer = 0;
				    
				}
				break;
	        }	        
	        
	        // Any exception, including an interrupt, is dropped and the loop carries on.
	        try {
	            System.gc();
	            Thread.sleep( 100 );
	            // repaint only queues a request; paint runs on the UI thread and may fall between
	            // ticks.
	            repaint();
	        } 
	        
	        catch(Exception e) {
	        	
	        }
	    }
    }
    
    /**
     * Draws an enemy's health bar above its box: a black 25x4 outline starting 3 px left of and 5
     * px above (x, y), filled in green to health * 24 / maxHealth pixels. For health 5 of 10 the
     * fill is 12 px. maxHealth must not be 0, and a health of 0 or less draws no fill, since
     * fillRect draws nothing for a width of zero or less.
     */
    public void drawBar(Graphics g, int kind, int x, int y, int health, int maxHealth)
    {
        g.setColor( 0 );
        g.drawRect(x - 3, y - 5, 25, 4 );
        g.setColor( 0xff00 );
        g.fillRect(x - 2, y - 4, (health * 24)/maxHealth, 3 );
    }
    
    /**
     * Each tick steps every drop in turn and tests it against the player's box. The break after a
     * removal ends the pass, so at most one drop leaves the list per tick.
     */
    public void updateDrops()
    {    	
    	// A drop whose kind is 0 adds a skill point (capped at 5); any other adds health
    	// (capped at 50). The player cannot collect while in mode 3 (down).
    	if(drops.size() == 0)
    	{
    		return;
    	}
    	
    	for(int m=0;m<drops.size();m++)
    	{
			((Wanderer)drops.elementAt(m)).step();
			// overlaps is given the drop's box first, then the player's, each as x, y, width,
			// height.
			if(player.overlaps(((Wanderer)drops.elementAt(m)).x, ((Wanderer)drops.elementAt(m)).y, ((Wanderer)drops.elementAt(m)).width, ((Wanderer)drops.elementAt(m)).height,player.positionX, player.positionY, player.width, player.height))
			{
				if(player.mode!=3)
				{	
					if(((Wanderer)drops.elementAt(m)).kind == 0)
					{
						player.skillPoints++;
						if(player.skillPoints>player.maxSkillPoints)
						{
							player.skillPoints = player.maxSkillPoints;
						}
					}
					else
					{
						player.health++;
						if(player.health>player.maxHealth)
						{
							player.health = player.maxHealth;
						}
					}
					drops.removeElementAt(m);
					break;
				}	
				
			}
			
			// A drop whose own tick count passes 200, about 20 s of ticks, is removed without
			// being collected.
			if(((Wanderer)drops.elementAt(m)).ticks>200)
			{
				drops.removeElementAt(m);
				break;				
			}
			
    	}
    }
    
    /**
     * Applies the player's attack for the current mode to each enemy: mode 1 is melee, 4 the sword
     * dash and 5 the second skill's star sweep. Invincibility adds body-contact damage in any
     * mode. Every hit sets the enemy's hit flag, which makes drawEnemies draw a spark.
     */
    public void checkEnemyAttacks()
    {
    	// The sword dash carries the player 5 further each tick, with or without enemies. The
    	// clamp keeps the player's right edge at or inside 128.
    	if(player.mode == 4)
    	{
    		player.positionX+=5;
    		
    		if(player.positionX+player.width>128)
    		{
    			player.positionX = 128-player.width;
    		}
    	}
    	
    	if(enemies.size() == 0)
    	{
    		return;
    	}
    	
    	for(int m=0;m<enemies.size();m++)
    	{
    		// Melee and star damage apply only to enemies in state 0 or 1; the dash case has no
    		// state test.
    		switch(player.mode)
    		{
    			case 1:
				// Melee reach is a 26x30 box placed from the player's middle (positionX +
				// width); each tick inside it costs the enemy 2.
				if (player.overlaps(((Monster)enemies.elementAt(m)).x, ((Monster)enemies.elementAt(m)).y+Scroll.groundY, ((Monster)enemies.elementAt(m)).width, ((Monster)enemies.elementAt(m)).height, player.positionX+player.width, player.positionY, 26, 30) && (((Monster)enemies.elementAt(m)).state==0 || ((Monster)enemies.elementAt(m)).state==1))
				{
					((Monster)enemies.elementAt(m)).hit = true;
					((Monster)enemies.elementAt(m)).health -=2;
				}
				break;
    			
    			case 4:
    			// The sword dash hits with a box 30 px wider than the player and costs 15 per
    			// tick.
    			if(player.overlaps(((Monster)enemies.elementAt(m)).x, ((Monster)enemies.elementAt(m)).y, ((Monster)enemies.elementAt(m)).width, ((Monster)enemies.elementAt(m)).height,player.positionX+player.width, player.positionY, player.width+30, player.height))
    			{
    				
    				((Monster)enemies.elementAt(m)).hit = true;
    				((Monster)enemies.elementAt(m)).health -=15;
    			}
    			break;
    			
    			case 5:
    			// The star sweep has no box test. Once player.timer passes 6 (drawPlayerSprite
    			// counts it one per paint), every enemy in state 0 or 1 loses 1 health per tick.
    			if((((Monster)enemies.elementAt(m)).state==0 && player.timer>6) || (((Monster)enemies.elementAt(m)).state==1 && player.timer>6))
    			{
    				((Monster)enemies.elementAt(m)).hit = true;
    				((Monster)enemies.elementAt(m)).health--;
    			}
    			break;
    		}
    		
    		// Invincibility turns body contact into 1 damage per tick to the enemy, on top of any
    		// mode attack above.
    		if(player.invincible && player.overlaps(((Monster)enemies.elementAt(m)).x, ((Monster)enemies.elementAt(m)).y, ((Monster)enemies.elementAt(m)).width, ((Monster)enemies.elementAt(m)).height, player.positionX, player.positionY, player.width, player.height))
			{
				((Monster)enemies.elementAt(m)).health--;
			}
    		
    	}
    }
    
    /**
     * Removes enemies that have reached state 4. One time in six it leaves a kind-1 drop where the
     * enemy stood; updateDrops treats that drop as health and drawDrops draws it.
     */
    public void dropItems()
    {
    	int px = 0;
    	int py = 0;
    	
    	if(enemies.size() == 0)
    	{
    		return;
    	}
    	
    	for(int m=0;m<enemies.size();m++)
    	{
    		if(((Monster)enemies.elementAt(m)).state == 4)
    		{
    			// The position is read before removeElementAt, because after the removal index m
    			// holds the next enemy.
    			px = ((Monster)enemies.elementAt(m)).x;
    			py = ((Monster)enemies.elementAt(m)).y;
    			enemies.removeElementAt(m);
    			if(randomRange(0, 6) == 4)
    			{
    				drops.addElement(new Wanderer(1, px, py));
    			}
    		}
    	}
    }
    
    /**
     * Moves every enemy effect and every player or pet shot one step, passing the player's y to
     * each move. Effects that move past x -30 are removed unless they are type 1, and shots are
     * removed once past x 240, well beyond the 128-wide screen.
     */
    public void updateEffects()
    {
    	if(effects.size() != 0)
    	{
    		for(int i=0; i<effects.size(); ++i)
    		{
    			((Walker)effects.elementAt(i)).move(player.positionY);
    			if(((Walker)effects.elementAt(i)).x<-30 && ((Walker)effects.elementAt(i)).type != 1)
    			{
    				effects.removeElementAt(i);
    			}
    		}
    	}
    	
    	if(shots.size() != 0)
    	{
    		for(int i=0; i<shots.size(); ++i)
    		{
    			((Walker)shots.elementAt(i)).move(player.positionY);
    			if(((Walker)shots.elementAt(i)).x>240)
    			{
    				shots.removeElementAt(i);
    			}
    		}
    	}
    }
    
    /**
     * Player damage is settled before shot hits, and both come after the player's own attacks in
     * checkEnemyAttacks.
     */
    public void checkCollisions()
    {
        checkPlayerTouches();
        checkShotHits();
    }
    
    /**
     * Three passes decide whether the player is hurt this tick. A hurt player enters mode 2 with
     * modeCounter 0, and drawPlayerSprite returns it to mode 0 after 8 paints. The first two
     * passes require mode 0 and the third skips modes 2 and 4, so the player loses health at most
     * once per tick and not again while mode 2 lasts.
     */
    public void checkPlayerTouches(){
    	if(enemies.size() != 0)
    	{
    		for(int i=0;i<enemies.size();i++)
    		{ 
    			if(player.overlaps(((Monster)enemies.elementAt(i)).x, ((Monster)enemies.elementAt(i)).y, ((Monster)enemies.elementAt(i)).width, ((Monster)enemies.elementAt(i)).height, player.positionX, player.positionY, player.width, player.height))
    			{
    				// Only kinds 0 and 5 hurt by body contact; other kinds hurt through the strike
    				// boxes below or through their effects.
    				switch(((Monster)enemies.elementAt(i)).kind)
    				{
    					case 0:
    					case 5:
    					
        					if(player.mode==0 && player.invincible == false)
        					{	        		    
        		    			player.mode=2;
        		    			player.modeCounter = 0;
        		    			player.health--;
        					}
    					break;
    					
    				}
    			}
    		}
    	}
    	
    	if(enemies.size() != 0)
    	{
    		for(int i=0;i<enemies.size();i++)
    		{
    			// A kind-4 enemy in state 1 strikes with a 30x20 box whose left edge is 40 px left
    			// of it, and only on the tick its hitTimer is 4.
    			if(((Monster)enemies.elementAt(i)).state==1 && ((Monster)enemies.elementAt(i)).kind==4 && ((Monster)enemies.elementAt(i)).hitTimer==4)
    			{
    				if(player.overlaps(((Monster)enemies.elementAt(i)).x-40, ((Monster)enemies.elementAt(i)).y+Scroll.groundY, 30, 20,player.positionX, player.positionY, player.width, player.height) && player.mode==0 && player.invincible == false)
    				{	        		    
    					player.mode=2;
    					player.modeCounter = 0;
    					player.health--;
    				}
    			}
    			
    			// A kind-11 enemy in state 1 with attack 0 strikes a 114x26 band that ends 1 px
    			// left of its x and lies 95 px below its y; it costs 2 health.
    			if(((Monster)enemies.elementAt(i)).kind==11 && ((Monster)enemies.elementAt(i)).state==1 && ((Monster)enemies.elementAt(i)).attack==0)
    			{
    				if(player.overlaps(((Monster)enemies.elementAt(i)).x-115, ((Monster)enemies.elementAt(i)).y+Scroll.groundY+95, 114, 26, player.positionX, player.positionY, player.width, player.height) && player.mode==0 && player.invincible == false)
    				{	        		    
    					player.mode=2;
    					player.modeCounter = 0;
    					player.health-=2;
    				}
    			}
    		}
    	}
    	
    	// Effects that touch the player hurt it in any mode except 2 (already hurt) and 4
    	// (dashing), and not while invincible. Types 0 and 6 cost 1 health; types 2, 3, 4, 5, 7
    	// and 8 cost 2.
    	if(effects.size() != 0)
    	{
    		for(int i=0;i<effects.size();i++)
    		{ 
    			if(player.overlaps(((Walker)effects.elementAt(i)).x, ((Walker)effects.elementAt(i)).y, ((Walker)effects.elementAt(i)).width, ((Walker)effects.elementAt(i)).height, player.positionX, player.positionY, player.width, player.height) && player.invincible == false)
    			{
    				switch(((Walker)effects.elementAt(i)).type)
    				{
    					case 0:
    					case 6:
        					if(player.mode!=2 && player.mode!=4)
        					{	        		    
        		    			player.mode=2;
        		    			player.modeCounter = 0;
        		    			player.health--;
        					}
    					break;
    					
    					case 2:
        				case 3:
    					case 4:
    					case 5:
    					case 7:
        					if(player.mode!=2 && player.mode!=4)
        					{	        		    
        		    			player.mode=2;
        		    			player.modeCounter = 0;
        		    			player.health -= 2;
        					}
    					break;
    					
    					case 8:
        					if(player.mode!=2 && player.mode!=4)
        					{	        		    
        		    			player.mode=2;
        		    			player.modeCounter = 0;
        		    			player.health -= 2;
        					}
    					break;
    				}
    				
    				// Types 1 to 7 are used up by touching a player who is not invincible, even
    				// when the mode gave no damage; types 0 and 8 stay in the list.
    				if(((Walker)effects.elementAt(i)).type<8 && ((Walker)effects.elementAt(i)).type != 0)
    				{
    					effects.removeElementAt(i);
    				}
    			}
    		}
    	}   	
    }
    
    /**
     * Tests every shot against every enemy in state 0 or 1. A type-1 shot, thrown with the 1 key,
     * costs 2 health; any other, such as the pet's type 10, costs 10. Resetting hitTimer to 0
     * restarts the spark animation, which drawEnemies picks by hitTimer 0 to 2.
     */
    public void checkShotHits()
    {
    	if(shots.size() == 0 || enemies.size() == 0)
    	{
    		return;
    	}
    	
    	for(int i = 0; i<shots.size(); i++)
    	{ 
    		for(int j = 0; j<enemies.size(); j++)
    		{ 
				if((((Monster)enemies.elementAt(j)).state==0 || ((Monster)enemies.elementAt(j)).state==1) && player.overlaps(((Walker)shots.elementAt(i)).x, ((Walker)shots.elementAt(i)).y, ((Walker)shots.elementAt(i)).width, ((Walker)shots.elementAt(i)).height, ((Monster)enemies.elementAt(j)).x, ((Monster)enemies.elementAt(j)).y, ((Monster)enemies.elementAt(j)).width, ((Monster)enemies.elementAt(j)).height))
				{
					if(((Walker)shots.elementAt(i)).type == 1)
					{
						((Monster)enemies.elementAt(j)).health -= 2;
					}
					else
					{	
						((Monster)enemies.elementAt(j)).health -= 10;
					}
					// A shot is used up on its first hit and the inner loop stops, so one shot
					// damages at most one enemy. i steps back so the next shot is checked too.
					shots.removeElementAt(i--);
					((Monster)enemies.elementAt(j)).hit = true;
					((Monster)enemies.elementAt(j)).hitTimer = 0;
					break;
				}
			}
    	}
    }
   
    /**
     * Lets each enemy update itself against the player's box, then has enemies in state 1 add
     * their attack effects to the effects list. Each effect is built from a type, a start point
     * relative to the enemy and the player's current position.
     */
    public void updateEnemies()
    {
    	if(enemies != null)
    	{
    		for(int c = 0; c<enemies.size(); c++)
    		{
				((Monster)enemies.elementAt(c)).update(player.positionX, player.positionY, player.width, player.height);
				
				// Kind 0 spawns no effects; it hurts only by contact.
				if(((Monster)enemies.elementAt(c)).kind != 0)
				{
					if(((Monster)enemies.elementAt(c)).state == 1)
					{
						switch(((Monster)enemies.elementAt(c)).kind)
						{
							// Kind 1 adds a type-0 effect on every tick after its stateTimer
							// passes 2, and kind 2 adds a type 7 on every tick it spends in state
							// 1. The other kinds fire on one stateTimer or attack value.
							case 1:
							if(((Monster)enemies.elementAt(c)).stateTimer>2)
							{
								effects.addElement(new Walker(0, ((Monster)enemies.elementAt(c)).x, ((Monster)enemies.elementAt(c)).y, player.positionX, player.positionY));
							}
							break;
							
							case 2:
							effects.addElement(new Walker(7, ((Monster)enemies.elementAt(c)).x-30, ((Monster)enemies.elementAt(c)).y+Scroll.groundY, player.positionX, player.positionY));
							break;
							
							case 3:
							if(((Monster)enemies.elementAt(c)).stateTimer==16)
							{
								effects.addElement(new Walker(6, ((Monster)enemies.elementAt(c)).x-20, ((Monster)enemies.elementAt(c)).y+10, player.positionX, player.positionY));
							}
							break;
							
							// Kind 10 with attack 0 adds three type-2 effects at once when its
							// stateTimer is 1, placed 70, 250 and 180 px above it. With attack 1
							// it adds a type 5 on each tick.
							case 10:
							if(((Monster)enemies.elementAt(c)).attack==0)
							{
								if(((Monster)enemies.elementAt(c)).stateTimer==1)
								{
									effects.addElement(new Walker(2, ((Monster)enemies.elementAt(c)).x-40, ((Monster)enemies.elementAt(c)).y-70, player.positionX, player.positionY));
									effects.addElement(new Walker(2, ((Monster)enemies.elementAt(c)).x, ((Monster)enemies.elementAt(c)).y-250, player.positionX, player.positionY));
									effects.addElement(new Walker(2, ((Monster)enemies.elementAt(c)).x+35, ((Monster)enemies.elementAt(c)).y-180, player.positionX, player.positionY));
								}
							}
							else if(((Monster)enemies.elementAt(c)).attack==1)
							{
								effects.addElement(new Walker(5, ((Monster)enemies.elementAt(c)).x-20, ((Monster)enemies.elementAt(c)).y+20, player.positionX, player.positionY));
							}
							break;
							
							case 11:
							if(((Monster)enemies.elementAt(c)).attack==1)
							{
								effects.addElement(new Walker(6, ((Monster)enemies.elementAt(c)).x+5, ((Monster)enemies.elementAt(c)).y+63, player.positionX, player.positionY));
							}
							break;
							
							case 12:
							if(((Monster)enemies.elementAt(c)).stateTimer==4)
							{
								effects.addElement(new Walker(8, ((Monster)enemies.elementAt(c)).x-35, ((Monster)enemies.elementAt(c)).y+10, player.positionX, player.positionY));
							}
							break;
						}
					}
				}
				
				// Enemies past x -30 leave the list without a drop, which also lets spawnWave's
				// empty-list count resume.
				if(((Monster)enemies.elementAt(c)).x<-30)
				{
					enemies.removeElementAt(c);
				}
    		}
    	}
    }
    
    /**
     * Runs the current level's spawn script. A step fires when spawnStep equals one of its case
     * values; it adds its enemies at x 180 to 250, to the right of the screen, and raises
     * spawnStep by one so it cannot fire twice. Levels 3 and 4 share a script. For example, in
     * level 1 with spawnStep 49 and no enemies, the tail raises it to 50. The next tick adds six
     * kind-0 enemies and moves to 51, and spawnStep then waits there until the list is empty
     * before counting on toward the step at 55.
     */
    public void spawnWave()
    {
    	switch(level)
    	{
    	    case 1:
	        switch(spawnStep)
	        { 
				case 50:
				case 55:
				case 65:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				spawnStep++;
				break;
				
				case 70:
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
	            enemies.addElement(new Monster(0, 215, 100, 0, 0));
	            spawnStep++;
	            break;
	            
	            case 80:
	            case 85:
	            enemies.addElement(new Monster(2, 230, 20, 20, 50));
	            spawnStep++;
	            break;
	            
	            case 90:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
	            spawnStep++;
	            break;
	            
	            case 100:
	            enemies.addElement(new Monster(2, 200, 20, 60, 70));
	            enemies.addElement(new Monster(2, 230, 120, 70, 50));
	            spawnStep++;
	            break;
	            
	            // In level 1 this step leaves spawnStep at 141. Once the enemy it adds is gone, 20
	            // empty ticks carry spawnStep past 160, and drawLevelEnd closes the level.
	            case 140:
	            enemies.addElement(new Monster(12, 180, 60, 60, 0));
	            spawnStep++;
	            break;
	        }
	        
	        break;
	        
	        case 2:
	        switch(spawnStep)
	        { 
	            case 50:
				case 105:
				case 135:
	            case 55:
				case 65:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				spawnStep++;
				break;
				
				case 70:
	            enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
	            spawnStep++;
	            break;
	            
	            case 80:
				case 95:
	            enemies.addElement(new Monster(2, 230, 20, 30, 70));
	            enemies.addElement(new Monster(2, 245, 60, 45, 50));
	            spawnStep++;
	            break;
				
				case 85:
				case 100:
				case 145:
	            enemies.addElement(new Monster(2, 230, 30, 80, 70));
	            enemies.addElement(new Monster(2, 230, 90, 30, 50));
	            spawnStep++;
	            break;
	            
	            case 90:
				case 115:
	            enemies.addElement(new Monster(2, 200, 20, 60, 70));
	            enemies.addElement(new Monster(2, 230, 120, 70, 50));
	            spawnStep++;
	            break;
				
				case 120:
				case 140:
	            enemies.addElement(new Monster(2, 230, 90, 30, 50));
	            spawnStep++;
	            break;
	            
	            case 150:
	            enemies.addElement(new Monster(12, 180, 100, 60, 0));
	            spawnStep++;
	            break;
	        }
	        
	        break;
	        
	        case 3:
	        case 4:
	        switch(spawnStep)
	        { 
	            case 40:
				case 125:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				enemies.addElement(new Monster(0, 215, 100, 0, 0));
				enemies.addElement(new Monster(0, 200, 138, 0, 0));
				enemies.addElement(new Monster(0, 230, 145, 0, 0));
				spawnStep++;
				break;
				
	            case 45:
				case 55:
				case 120:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				spawnStep++;
				break;
				
				case 50:
				case 115:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				enemies.addElement(new Monster(0, 215, 100, 0, 0));
				enemies.addElement(new Monster(0, 200, 138, 0, 0));
				enemies.addElement(new Monster(0, 230, 145, 0, 0));
				spawnStep++;
				break;
				
				case 60:
				case 105:
				enemies.addElement(new Monster(2, 200, 20, 40, 60));
	            enemies.addElement(new Monster(2, 230, 60, 20, 70));
	            enemies.addElement(new Monster(2, 250, 35, 20, 50));
	            spawnStep++;
	            break;
	            
	            case 65:
	            case 100:
	            enemies.addElement(new Monster(2, 200, 20, 60, 50));
	            enemies.addElement(new Monster(2, 230, 60, 60, 100));
	            spawnStep++;
	            break;
				
				case 75:
				case 90:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				spawnStep++;
				break;
				
				case 140:
	            enemies.addElement(new Monster(10, 180, 60, 60, 0));
	            spawnStep++;
	            break;
	        }
	        break;
	        
	        case 5:
	        switch(spawnStep)
	        { 
	            case 40:
				case 105:
				case 125:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				enemies.addElement(new Monster(0, 215, 100, 0, 0));
				enemies.addElement(new Monster(0, 200, 138, 0, 0));
				enemies.addElement(new Monster(0, 230, 145, 0, 0));
				spawnStep++;
				break;
				
				case 50:
				case 95:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				enemies.addElement(new Monster(0, 215, 100, 0, 0));
				enemies.addElement(new Monster(0, 200, 138, 0, 0));
				enemies.addElement(new Monster(0, 230, 145, 0, 0));
				spawnStep++;
				break;
				
	            case 55:
				case 120:
				enemies.addElement(new Monster(0, 190, 10, 0, 0));
	            enemies.addElement(new Monster(0, 220, -5, 0, 0));
	            enemies.addElement(new Monster(0, 200, 20, 0, 0));
	            enemies.addElement(new Monster(0, 180, 45, 0, 0));
	            enemies.addElement(new Monster(0, 195, 45, 0, 0));
	            enemies.addElement(new Monster(0, 210, 85, 0, 0));
				enemies.addElement(new Monster(0, 215, 100, 0, 0));
				enemies.addElement(new Monster(0, 200, 138, 0, 0));
				enemies.addElement(new Monster(0, 230, 145, 0, 0));
				spawnStep++;
				break;
				
				case 60:
				case 70:
				case 85:
				enemies.addElement(new Monster(1, 215, 125, 80, 0));
	            enemies.addElement(new Monster(1, 200, 20, 40, 0));
	            enemies.addElement(new Monster(1, 230, 20, 20, 0));
	            spawnStep++;
	            break;
				
				case 65:
				case 90:
				case 100:
				enemies.addElement(new Monster(2, 230, 30, 80, 0));
	            enemies.addElement(new Monster(2, 230, 90, 30, 0));
	            spawnStep++;
	            break;
				
				case 75:
				case 80:
				enemies.addElement(new Monster(3, 200, 20, 60, 0));
	            enemies.addElement(new Monster(3, 230, 120, 70, 0));
				enemies.addElement(new Monster(4, 245, 60, 45, 150));
				enemies.addElement(new Monster(4, 230, 160, 60, 100));
				spawnStep++;
				break;
				case 140:
				enemies.addElement(new Monster(11, 180, 100, 60, 0));
				spawnStep++;
	            break;
	        }
	        break;
    	}
		
		// Advancing only on an empty list holds the script until the screen is cleared. After the
		// boss step it keeps counting, and drawLevelEnd ends the level once spawnStep passes
		// 160.
		if(enemies.size() == 0)
		{
			spawnStep++;
		}	        
    }
        
	/**
	 * Scrolls only after the opening curtain has fully opened. Both strips move 4 per tick, and a
	 * strip whose position reaches scrollWrap jumps to -scrollWrap. drawBackground draws at minus
	 * the position, so the picture moves left. In level 1, scrollX goes from -4 to 124 in 32 ticks
	 * and is then set to -124.
	 */
	public void updateScroll()
	{
	    if (curtainLeft <= 0)
	    {
			Scroll.scrollX += 4;
			Scroll.scrollX2 += 4;
			
			switch (level) {
				case 1:
				scrollWrap = 124;
				break;
				
				case 2:
				scrollWrap = 124;
				break;
				
				case 3:
				scrollWrap = 124;
				break;
				
				case 4:
				scrollWrap = 172;
				break;
				
				case 5:
				scrollWrap = 172;
				break;
			}
			
			if (Scroll.scrollX >= scrollWrap) {
			    Scroll.scrollX = -scrollWrap;
			}
			if (Scroll.scrollX2 >= scrollWrap) {
			    Scroll.scrollX2 = -scrollWrap;
			}
	    }
	}
	
    public synchronized void paint( Graphics g ) {
        // Size 8 is Font.SIZE_SMALL; the font is fetched again on every paint.
        font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, 8);   
        g.setFont (font);

        paintState( g );
    }

    /**
     * Key codes: -1 to -4 are navigation up, down, left and right; -5 is select; -6 and -7 are the
     * left and right soft keys; KEY_NUM2 and KEY_NUM8 are the '2' and '8' digits. In menus, left
     * and right also step up and down.
     */
    public void keyPressed(int keyCode) {
    	
        // Keys are handled according to the current screen; screens not listed ignore them.
        switch(state) {
        	case 2:
			switch (keyCode)
			{
			    // Both the left soft key and select confirm the highlighted item.
			    case -6: 
			    case -5:
				switch (mainMenuIndex)
				{
					case 0:
					// Starting a game goes through state 4, which builds the level held in level.
					state = 4;
					break;
					
					case 1:
					state = 8;
					returnMode = 0;
					helpPage = 0;
					break;
					
					case 2:
					state = 9;
					break;
					
					case 3:
					midlet.notifyDestroyed();
					break;
				}
				break;
				
				case -3:
				case -1: //Up arrow
				case KEY_NUM2:
				    // The cursor stops at the first and last items instead of wrapping.
				    mainMenuIndex--;
				    if (mainMenuIndex < 0)
				    {
					mainMenuIndex = 0;
				    }
				
				break;
				
				case -4:
				case -2: //Down arrow
				case KEY_NUM8: 
				    mainMenuIndex++;
				    if (mainMenuIndex > mainMenuItems.length-1)
				    {
					mainMenuIndex = mainMenuItems.length-1;
				    }
				    
				
				break;
			}
			break;
			
			// The pause menu works like the main menu, with its own cursor.
			case 3:
			switch (keyCode)
			{
			    case -6: //OK key
			    case -5:
				switch (pauseMenuIndex)
				{
					case 0:
					state = 5;
					break;
					
					case 1:
					state = 8;
					returnMode = 1;
					helpPage = 0;
					break;
					
					case 2: //Main menu
					state = 2;
					returnMode = 0;
					break;
					
					case 3: //Quit
					midlet.notifyDestroyed();
					break;
				}
				break;
				
				case -3:
				case -1: //Up arrow
				case KEY_NUM2:
				    pauseMenuIndex--;
				    if (pauseMenuIndex < 0)
				    {
					pauseMenuIndex = 0;
				    }
				
				break;
				
				case -4:
				case -2: //Down arrow
				case KEY_NUM8: 
				    pauseMenuIndex++;
				    if (pauseMenuIndex > pauseMenuItems.length-1)
				    {
					pauseMenuIndex = pauseMenuItems.length-1;
				    }
				    
				
				break;
				
			}
			break;
			
			case 5:
			
					// Play keys are ignored until the opening curtain has fully opened, the same
					// moment scrolling starts.
					if (curtainLeft > 0) 
					{
					    break;
					}
					switch (keyCode) {
					        // The right soft key pauses (state 12), and the left soft key opens
					        // the pause menu (state 3).
					        case -7:
					        state = 12;
					        break;
					        
					        case -6:
					        state = 3;
					        break;
					        
					        // Character codes such as '1' equal the digit key codes. The 1 key
					        // throws a type-1 shot 15 px right of and 5 px below the player and
					        // switches to mode 10, the throw pose, but only from mode 0.
					        case '1':
								switch (player.mode)
								{
									case 0:
										player.modeCounter = 0;
										player.mode = 10;
										shots.addElement(new Walker(1, player.positionX+15, player.positionY+5, 0, 0));
									break;
								}
					        break;
					        
					        case '2':
					        case -1:
					            // Movement starts only while flying or hurt; the matching release
					            // in keyReleased clears it in any mode.
					            switch (player.mode)
					        	{
					        		case 0:
					            	case 2:
					            	player.movingUp = true;
					        	}
					        break;

					        case '4':
					        case -3:
					        	switch (player.mode)
					        	{
					        		case 0:
					            	case 2:
					            	player.movingLeft = true;
					        	}
					        break;

					        case '6':
					        case -4:
					        	switch (player.mode)
					        	{
					        		case 0:
					            	case 2:
					            	player.movingRight = true;
					        	}
					        break;

					        case '8':
					        case -2:
					        	switch (player.mode)
					        	{
					        		case 0:
					            	case 2:
					            	player.movingDown = true;
					        	}
					        break;
					        
					        // Holding 3 opens skill select; the HUD cycles magicShowImage by
					        // player.skill while it is held.
					        case '3':
					        // choosingSkill stays on until the 3 key is released, when keyReleased
					        // casts and clears it.
					        player.choosingSkill = true;
					        
					        break;
					        
					        case '5':
					        case -5:
					        // Melee starts only from mode 0; modeCounter 0 makes drawPlayerSprite
					        // begin the four-frame slash at its first frame.
					        switch (player.mode)
					        	{
					        		case 0:
					        		player.modeCounter = 0;
									player.mode = 1;
					        	}
					        break;
					    }

			break;
            
            case 8:
				
				switch (keyCode)
				{
					// Right moves to the next help page, stopping at the last; left moves back,
					// stopping at the first.
					case -4:	
					helpPage++;
					if (helpPage >= helpPages.length - 1) {
					    helpPage = helpPages.length - 1;
					}
					break;
					
					case -3:
					helpPage--;
					if (helpPage < 0) {
					    helpPage = 0;
					}
					break;
					
					case -7:
					// Leaving help returns to whichever menu opened it and resets that menu's
					// cursor and the help page.
					if (returnMode==0)
					{
					    state = 2;
					    mainMenuIndex = 0;
					}
					else
					{
					    state = 3;
					    pauseMenuIndex = 0;
					}
					
					helpPage = 0;
					break;
				}
			break;
			
			case 9:
				
				switch (keyCode)
				{
					// Only the right soft key leaves the about screen.
					case -7:
					state = 2;
					mainMenuIndex = 0;
					break;
				}
			
			break;

            // On the stage-clear and game-over screens any key returns to the main menu and sets
            // level back to 1.
            case 6:
            state = 2;
            level = 1;
            break;

            case 7:
            state = 2;
            level = 1;
            break;
            
            // On the win screen any key raises level and goes through state 4 to build the next
            // level.
            case 10:
            state = 4;
            level++;
            break;
            
            case 12:
            // While paused, only the right soft key resumes; this is also the state that
            // showNotify enters.
            if (keyCode == -7)
            {
                state = 5;
            }
            break;
        }
    }
	
	/**
	 * Handles releases only during play. Movement keys clear their direction flags, and the 3 key
	 * casts the highlighted skill.
	 */
	public void keyReleased(int keyCode) {
        switch(state) {
            case 5:
			switch( keyCode )
	            {
                case '2':
                case -1:
	            	player.movingUp = false;
	        	break;
	        case '3':
		        	// Releasing 3 casts the skill highlighted by player.skill, but only from mode
		        	// 0 and only if enough points remain. Skill k (0..4) needs more than k
		        	// points and spends k+1. For example, skill 2 needs 3 or more and leaves
		        	// skillPoints-3.
		        	player.tickCount = 1;
		        	// The cast is allowed only from mode 0, so a release during a melee, dash or
		        	// hurt state spends nothing.
		        	switch (player.mode)
		        	{
		        		case 0:
		        		switch (player.skill)
		        		{
			        		case 0:
			        		if (player.skillPoints > 0)
			        		{
			        			player.mode = 4;
			        			player.skillPoints -= 1;
			        			player.timer = 0;
			        		}
			        		break;
			        		
							case 1:
			        		if (player.skillPoints > 1)
			        		{
			        			player.mode = 5;
			        			// Each cast gets fresh star positions. Setting timer to 0 delays
			        			// the sweep until drawPlayerSprite has counted timer past 5.
			        			initStars();
			        			player.timer= 0;
			        			player.skillPoints -= 2;
			        		}
			        		break;
			        		
							case 2:
			        		if (player.skillPoints > 2)
			        		{
			        			player.mode = 6;
			        			player.timer = 0;
			        			player.skillPoints -= 3;
			        		}
			        		
			        		break;
			        		
							case 3:
			        		if (player.skillPoints > 3)
			        		{
			        			// This skill keeps the current mode. invincible blocks player
			        			// damage in checkPlayerTouches and makes drawPlayerSprite draw the
			        			// aura, which flickers on timer parity counted from this reset.
			        			player.invincible = true;
			        			player.timer = 0;
			        			player.skillPoints -= 4;
			        		}
			        		break;
			        		
			        		case 4:
			        		if (player.skillPoints > 4)
			        		{
			        			// The fifth skill does not change player.mode; it starts the pet
			        			// through the static PhaseTimer.phase, which drawPet reads.
			        			PhaseTimer.phase = 1;
			        			player.skillPoints -= 5;
			        		}
			        		break;
			        	}
			        	
			        	break;
		        	}
		 
                    // choosingSkill is cleared on every release of 3, whether or not a skill was
                    // cast, so drawHud goes back to its idle icon.
                    player.choosingSkill = false;
					break;
            case '4':
            case -3:
            		player.movingLeft = false;
        		break;
            case '6':
            case -4:
            		player.movingRight = false;
        		break;
            case '8':
            case -2:
					player.movingDown = false;
				break;
        }
			
            break;
        }
	}
	
	/**
	 * Loads /images/<name>.png from the application's resources. Any failure is printed and yields
	 * null, so the null checks in loadLevelImages try again on the next load.
	 */
	public Image loadImage(String name)
	{
	    try {
		  return Image.createImage("/images/" + name + ".png");
		}
	    catch(Exception e)
	    {
			System.out.println("can not load " + name);
			return null;
	    }
	}
	
	/**
	 * Supports only the TOP|HCENTER and TOP|LEFT anchors; any other anchor draws nothing.
	 */
	public void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		
		switch (anchor)
		{
		    case Graphics.TOP | Graphics.HCENTER:
		    g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
		    break;
		    
		    case Graphics.TOP | Graphics.LEFT:
		    g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		    break;
		}
	}
	
	/**
	 * Converts the requested anchor into a top-left position by hand, halving sizes with >> 1,
	 * then draws with TOP|LEFT. For a 40x30 image centred on (64, 64), the top-left corner is (44,
	 * 49). Anchors other than the four listed draw nothing.
	 */
	public void drawImageAligned(Graphics g, Image imageToDraw, int anchorX, int anchorY, int anchorPoint)
	{
		
	    switch (anchorPoint) {
			case Graphics.TOP|Graphics.LEFT:
			g.drawImage(imageToDraw, anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
			break;
			
			case Graphics.VCENTER|Graphics.LEFT:
			g.drawImage(imageToDraw, anchorX, anchorY - (imageToDraw.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			break;
			
			case Graphics.HCENTER|Graphics.VCENTER:
			g.drawImage(imageToDraw, anchorX - (imageToDraw.getWidth() >> 1), anchorY - (imageToDraw.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			break;
			
			case Graphics.BOTTOM|Graphics.LEFT:
			g.drawImage(imageToDraw, anchorX, anchorY - imageToDraw.getHeight(), Graphics.TOP | Graphics.LEFT);
    	}
	}
    	
	// draws the width x height region at (sx, sy) of the image at (x, y)
	public void drawImageRegion(Image image, Graphics g, int x, int y, int width, int height, int sx, int sy)
	{
		// The clip limits drawing to the target rectangle, and the whole sheet is drawn shifted by
		// (sx, sy) so the wanted region falls inside it. For example, sx 43 and x 10 put the
		// sheet's left edge at -33, so only columns 43 onward appear.
		g.setClip(x, y, width, height);
		drawImageAligned(g, image, x - sx, y - sy, Graphics.TOP|Graphics.LEFT);
		// Restores the full 128x128 screen clip afterwards.
		g.setClip(0, 0, 128, 128);
	}
	
	/**
	 * Loads the images needed before any level: the title, the splash screen and the sword, which
	 * drawMainMenu and drawPauseMenu also use as their cursor.
	 */
	private void loadCoreImages() throws Exception
	{
	    try
	    {
		titleImage		     = loadImage("sp");
		splashImage		     = loadImage("splash");
		swordImage           = loadImage("sword");
	    }
	    catch(Exception e){}
	    
	}
	
	/**
	 * Draws the screen for the current state. States 13 and 14 draw the main and pause menus while
	 * their transitions count down.
	 */
	public void paintState( Graphics g ) {

        switch( state ) {
            case -2:
            drawImageAligned(g, fadeImage, 64, 64, Graphics.HCENTER|Graphics.VCENTER);
            break;

            case -1:
            clearScreen(g, 1);
            drawImageAligned(g, titleImage, 64, 64, Graphics.HCENTER|Graphics.VCENTER);
            break;
            
            case 1:
            drawImageAligned(g, splashImage, 64, 64, Graphics.HCENTER|Graphics.VCENTER);
            break;
            
            case 2:
            case 13:
	    	clearScreen(g, 1);
            drawMainMenu(g);
            break;
            
			case 3:
			case 14:
			clearScreen(g, 1);
			drawPauseMenu(g);
			break;

            case 4:
            drawLoading( g );
            break;

            // Play draws back to front: the background strips, then the sprites, then the HUD, and
            // last the three curtains, so they cover everything else.
            case 5:
            clearScreen(g, 0);
            drawBackground(g, -Scroll.scrollX); //draw background
            drawBackground(g, -Scroll.scrollX2);
            advanceAnim(g);
			drawDrops(g);
			drawPlayerSprite(g);
			drawPet(g);
			drawEffects(g);
            drawEnemies(g);
            drawHud(g);
           	drawLevelTitle(g);
           	drawEndCurtain(g);
            drawLevelEnd(g);
            break;
            
            case 6:
            drawStageClear( g );
            break;

            case 7:
            drawGameOver( g );
            break;
            
            case 8:
			drawHelp(g);
			break;
            
            case 9:
            drawAbout(g);
            break;
            
            case 10:
            drawWin( g );
            break;
			
			case 12:
			clearScreen(g, 0);
			g.setColor(0xffffff);
			g.drawString("暂  停", 64, 64, Graphics.TOP|Graphics.HCENTER);
			break;
        }
    }
    
	/**
	 * Draws the pet according to the static PhaseTimer.phase; phase 0 and values above 4 draw
	 * nothing. Phases 1, 2 and 4 alternate a 47x29 region of petImage at (0, 0) with a 47x28
	 * region at (0, 29), using the parity of one of the pet's counters; phase 3 holds the second
	 * frame.
	 */
	public void drawPet(Graphics g)
    {
		switch(PhaseTimer.phase)
		{
			case 1:
			switch(pet.total%2)
			{
				case 0:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 29, 0, 0);
				break;
				
				case 1:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 28, 0, 29);
				break;
			}
			break;
			
			case 2:
			switch(pet.phaseTicks%2)
			{
				case 0:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 29, 0, 0);
				break;
				
				case 1:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 28, 0, 29);
				break;
				
			}
			break;
			
			case 3:
			// In phase 3 each paint adds a type-10 shot 50 px ahead of the pet, so the shot rate
			// follows the repaint rate; checkShotHits charges 10 health for each such shot.
			shots.addElement(new Walker(10, pet.x+50, pet.y+4, 0, 0));
			drawImageRegion(petImage, g, pet.x, pet.y, 47, 28, 0, 29);
			break;
			
			case 4:
			switch(pet.bonus%2)
			{
				case 0:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 29, 0, 0);
				break;
				
				case 1:
				drawImageRegion(petImage, g, pet.x, pet.y, 47, 28, 0, 29);
				break;
			}
			break;
		}
    }
    
    /**
     * Shown while state 4 builds the level.
     */
    private void drawLoading( Graphics g ) {
    	
        clearScreen(g, 0);
        g.setColor(0xffffff);
		drawText(g, "载入游戏，请等待……", 64, 100, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The three end screens each draw a message and a prompt; the keyPressed handlers for states
     * 6, 7 and 10 accept any key to move on.
     */
    public void drawGameOver( Graphics g ) {
    	
        clearScreen(g, 0);
        
        g.setColor(0xffffff);
		drawText(g, "失  败！", 64, 64, Graphics.TOP | Graphics.HCENTER);
        
        drawText(g, "按任意键回主菜单", 64, 88, Graphics.TOP | Graphics.HCENTER);
    }
    
    public void drawStageClear( Graphics g ) {
    
        clearScreen(g, 0);
        
        g.setColor(0xffffff);
		drawText(g, "通  关", 64, 64, Graphics.TOP | Graphics.HCENTER);
        
        drawText(g, "按任意键回主菜单", 64, 88, Graphics.TOP | Graphics.HCENTER);
    }
    
    public void drawWin( Graphics g ) {
    	
        clearScreen(g, 0);
        g.setColor(0xffffff);
		drawText(g, "胜  利！", 64, 64, Graphics.TOP | Graphics.HCENTER);
        
        drawText(g, "按任意键继续", 64, 88, Graphics.TOP | Graphics.HCENTER);
    }
    
    /**
     * Draws only kind-1 drops, as a 21x20 region of propImage.
     */
    public void drawDrops(Graphics g)
    {
    	if(drops.size() != 0)
    	{
    		for(int d=0; d<drops.size();d++)
    		{
        		if(((Wanderer)drops.elementAt(d)).kind == 1)
        		{
        			drawImageRegion(propImage, g, ((Wanderer)drops.elementAt(d)).x, ((Wanderer)drops.elementAt(d)).y, 21, 20, 0, 0);
        		}
    		}
    	}
    }
    
    /**
     * Maps each effect type to a sprite region: type 0 from enemyImages[1], 6 from itemImage in
     * two frames by steps parity, 2 from lightImage, 5 from bossImage1, 8 from bossImage3 and 7
     * from enemyImages[2]. Shots of type 1 use daoImage; all other shots alternate two
     * petFireImage frames.
     */
    public void drawEffects(Graphics g)
    {
    	
    	if(effects.size() != 0)
    	{
    		for(int f=0; f<effects.size(); f++)
    		{
    			if(((Walker)effects.elementAt(f)).type == 0)
    			{
    				drawImageRegion(enemyImages[1], g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 24, 14, 14, 40);
    			}
    			
    			if(((Walker)effects.elementAt(f)).type == 6)
    			{
    				switch(((Walker)effects.elementAt(f)).steps%2)
    				{
    					case 0:
    					drawImageRegion(itemImage, g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 16, 17, 0, 0);
    					break;
    					
    					case 1:
    					drawImageRegion(itemImage, g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 16, 15, 0, 17);
    					break;
    				}
    			}
    			
    			if(((Walker)effects.elementAt(f)).type == 2)
    			{
    				drawImageRegion(lightImage, g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 29, 47, 0, 0);
    			}
    			
    			if(((Walker)effects.elementAt(f)).type == 5)
    			{
    				drawImageRegion(bossImage1, g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 29, 17, 60, 83);
    			}
    			
    			if(((Walker)effects.elementAt(f)).type == 8)
    			{
    				drawImageRegion(bossImage3, g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 43, 20, 45, 92);
    			}
    			
    			if(((Walker)effects.elementAt(f)).type == 7)
    			{
    				drawImageRegion(enemyImages[2], g, ((Walker)effects.elementAt(f)).x, ((Walker)effects.elementAt(f)).y, 29, 26, 37, 32);
    			}	
    		}	
    	}
    	
    	if(shots.size() != 0)
    	{
    		for(int p=0; p<shots.size(); p++)
    		{
    			if(((Walker)shots.elementAt(p)).type == 1)
    			{	
    				drawImageRegion(daoImage, g, ((Walker)shots.elementAt(p)).x, ((Walker)shots.elementAt(p)).y, 20, 15, 58, 0);
    			}
    			else
    			{
    				switch(((Walker)shots.elementAt(p)).steps%2)
        			{
    					case 0:
    					drawImageRegion(petFireImage, g, ((Walker)shots.elementAt(p)).x, ((Walker)shots.elementAt(p)).y, 26, 25, 0, 0);
    					break;
    					
    					default:
    					drawImageRegion(petFireImage, g, ((Walker)shots.elementAt(p)).x, ((Walker)shots.elementAt(p)).y, 24, 25, 26, 0);
    					break;
        			}
    			}
    		}
    	}		
    }
    
    /**
     * Enemies whose x range overlaps the screen get a body sprite: the idle sprite in state 0,
     * then either hit sparks or, when not hit, the attack sprite in state 1. The later spark pass
     * and the health bar run for every enemy in the list.
     */
    public void drawEnemies(Graphics g)
    {
    	g.setClip(0, 0, 128, 104);
    	for(int p=0; p<enemies.size();p++)
    	{
    		if(((Monster)enemies.elementAt(p)).x < 128 && ((Monster)enemies.elementAt(p)).x + ((Monster)enemies.elementAt(p)).width > 0)
    		{
    			if(((Monster)enemies.elementAt(p)).state == 0)
    			{
    				switch(((Monster)enemies.elementAt(p)).kind)
    				{
    					case 0:
    					// Kind 0 alternates two 18x33 frames on stateTimer parity; the even-step
    					// frame is drawn 4 px lower, which gives a bob.
    					if(((Monster)enemies.elementAt(p)).stateTimer%2==1)
    					{
    						drawImageRegion(enemyImages[0], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 18, 33, 0, 0);
    					}
        				else
        				{
        					drawImageRegion(enemyImages[0], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+4+Scroll.groundY, 18, 33, 18, 0);	
        				}
    					break;
    					
    					case 1:
    					if(((Monster)enemies.elementAt(p)).state == 0)
    					{
    						drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 21, 39, 0, 0);
    					}
    					break;
    					
    					case 2:
        				if(((Monster)enemies.elementAt(p)).stateTimer%2==0)
        				{
        					drawImageRegion(enemyImages[2], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 33, 33, 0, 0);	
        				}
        				else if (((Monster)enemies.elementAt(p)).stateTimer%2==1)
        				{
        					drawImageRegion(enemyImages[2], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 33, 33, 33, 0);
        				}
        				break;
        				
        				case 3:
    					// Kind 3 cycles three frames on stateTimer % 3; the third is drawn 5 px
    					// further left.
    					switch(((Monster)enemies.elementAt(p)).stateTimer%3)
    					{	
    						case 0:
							drawImageRegion(enemyImages[3], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 74, 31, 0, 0);
							break;
							
							case 1:
							drawImageRegion(enemyImages[3], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 74, 33, 0, 31);
							break;
							
							case 2:
							drawImageRegion(enemyImages[3], g, ((Monster)enemies.elementAt(p)).x-5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 74, 28, 0, 64);
						}
    					break;
        				
        				case 4:
        				// Kind 4 shows its first frame on every fourth stateTimer value and the
        				// second frame otherwise.
        				if(((Monster)enemies.elementAt(p)).stateTimer%4==0)
        				{
        					drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 33, 44, 0, 0);
        				}
        				else
        				{
        					drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 37, 43, 33, 0);
        				}
        				break;
        				
        				case 5:
        				if(((Monster)enemies.elementAt(p)).stateTimer%2==1)
    					{
    						drawImageRegion(enemyImages[5], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 17, 14, 0, 0);
    					}
        				else
        				{
        					drawImageRegion(enemyImages[5], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 17, 14, 17, 0);	
        				}
        				break;
        				
        				case 10:
						// Kind 10 is drawn in two pieces per frame: its body and a wider part 4 px
						// left and 16 px down.
						switch(((Monster)enemies.elementAt(p)).stateTimer%2)
						{
							case 0:
							drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 48, 50, 0, 0);
							drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x-4, ((Monster)enemies.elementAt(p)).y+16, 62, 16, 60, 53);
							break;
							
							case 1:
							drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 50, 51, 48, 0);
							drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x-4, ((Monster)enemies.elementAt(p)).y+16, 64, 14, 60, 69);
							break;
						}
						break;
						
						case 12:
						switch(((Monster)enemies.elementAt(p)).stateTimer%2)
						{
							case 0:
							drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 27, 43, 0, 0);
							break;
							
							case 1:
							drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 28, 43, 27, 0);
							break;
						}
						break;
    				}
    			}
    			
    			// Sparks are picked by hitTimer 0, 1 and 2; other values draw none. Each kind
    			// group shifts the sparks toward its sprite's middle, with an extra 20 px in x for
    			// kinds 10 and 11.
    			if(((Monster)enemies.elementAt(p)).hit == true)
    			{	
    				switch(((Monster)enemies.elementAt(p)).kind)
    				{
    					case 0:
    					case 5:
    					case 12:
    					switch(((Monster)enemies.elementAt(p)).hitTimer)
    					{
    						case 0:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 20, 21, 0, 0);
    						break;
    						
    						case 1:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+7, 23, 21, 20, 0);
    						break;
    						
    						case 2:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+2, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+4, 19, 21, 41, 0);
    						break;
    					}
    					break;
    					
    					case 1:
    					case 2:
    					case 3:
    					case 4:
    					switch(((Monster)enemies.elementAt(p)).hitTimer)
    					{
    						case 0:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x-3+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-2+5, 20, 21, 0, 0);
    						break;
    						
    						case 1:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+8+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+10+5, 23, 21, 20, 0);
    						break;
    						
    						case 2:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+6+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+8+5, 19, 21, 41, 0);
    						break;
    					}
    					break;
    					
    					case 10:
    					case 11:
    					switch(((Monster)enemies.elementAt(p)).hitTimer)
    					{
    						case 0:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x-3+5+20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-2+10, 20, 21, 0, 0);
    						break;
    						
    						case 1:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+8+5+20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+10+5+10, 23, 21, 20, 0);
    						break;
    						
    						case 2:
    						drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+6+5+20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+8+5+10, 19, 21, 41, 0);
    						break;
    					}
    					break;
    				}
    			}
    			else
    			{
    				if(((Monster)enemies.elementAt(p)).state == 1)
    				{	
    					switch(((Monster)enemies.elementAt(p)).kind)
    					{
    						case 1:
    						// Kind 1's attack: stateTimer 1 is the wind-up, 2 adds a small flash
    						// 12 px to its left, and 3 or more adds a 29x22 piece 28 px to its
    						// left. These match the ticks after stateTimer 2 on which
    						// updateEnemies fires its type-0 effect.
    						switch(((Monster)enemies.elementAt(p)).stateTimer)
    						{	
 			   		    		case 1:
    							drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 29, 40, 21, 0);
								break;
    						
    							case 2:
    							drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 21, 38, 50, 0);
    							drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x-12, ((Monster)enemies.elementAt(p)).y-3, 14, 12, 0, 40);
        						break;
        						
        						case 3:
        						drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 21, 38, 50, 0);
            					drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x-28, ((Monster)enemies.elementAt(p)).y-5, 29, 22, 40, 39);
								break;
            						
    		            		default:
								drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 21, 38, 50, 0);
            					drawImageRegion(enemyImages[1], g, ((Monster)enemies.elementAt(p)).x-28, ((Monster)enemies.elementAt(p)).y-5, 29, 22, 40, 39);
								break;
    						}
        					break;
    					
    						case 2:
    						drawImageRegion(enemyImages[2], g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 34, 25, 0, 33);
    						break;
    						
    						case 3:
    						if(((Monster)enemies.elementAt(p)).stateTimer<=15)
    						{
    							drawImageRegion(enemyImages[3], g, ((Monster)enemies.elementAt(p)).x-5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 74, 28, 0, 64);
    						}
    						else
    						{
    							drawImageRegion(enemyImages[3], g, ((Monster)enemies.elementAt(p)).x-5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 74, 28, 0, 64);
    						}
    						break;
    						
    						case 4:
    						// Kind 4's swing follows hitTimer: 0 and 1 are the wind-up, and 2 to 7
    						// show a reach that grows and then shrinks. At 4 the 133-px piece is
    						// drawn from 115 px left of the enemy; this is the tick on which
    						// checkPlayerTouches tests its strike.
    						switch(((Monster)enemies.elementAt(p)).hitTimer)
							{
								case 0:
    							case 1:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 32, 45, 70, 0);
    							break;
    							
    							case 2:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 40, 35, 102, 0);
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-20, 32, 17, 101, 34);
    							break;
    							
    							case 3:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 40, 35, 102, 0);
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20-45, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-20, 63, 21, 0, 43);
    							break;
    							
    							case 4:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 40, 35, 102, 0);
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20-45-50, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-20, 133, 24, 0, 65);
    							break;
    							
    							case 5:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 40, 35, 102, 0);
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20-45, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-20, 63, 21, 0, 43);
    							break;
    							
    							case 6:
    							case 7:
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 40, 35, 102, 0);
    							drawImageRegion(enemyImages[4], g, ((Monster)enemies.elementAt(p)).x-20, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-20, 32, 17, 101, 34);
    							break;
							}
							break;
							
							case 10:
							if(((Monster)enemies.elementAt(p)).attack==0)
							{
								drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y-16, 60, 68, 0, 50);
							}
							else
							{
								drawImageRegion(bossImage1, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 50, 51, 48, 0);
							}
							break;
							
							case 12:
							// Kind 12's attack frames follow stateTimer 1 to 5; updateEnemies
							// fires its type-8 effect at stateTimer 4.
							switch(((Monster)enemies.elementAt(p)).stateTimer)
							{
								case 1:
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 8, 11, 46, 43);
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 35, 45, 54, 0);
								break;
								
								case 2:
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 46, 30, 0, 44);
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x-30, ((Monster)enemies.elementAt(p)).y, 19, 25, 45, 55);
								break;
								
								case 3:
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 46, 30, 0, 44);
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x-40, ((Monster)enemies.elementAt(p)).y, 30, 40, 0, 72);
								break;
								
								case 4:
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 46, 30, 0, 44);
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x-40, ((Monster)enemies.elementAt(p)).y, 23, 48, 66, 45);
								break;
								
								case 5:
								drawImageRegion(bossImage3, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y, 46, 30, 0, 44);
								break;
							}
							break;
    					}
    				}
    			}
    		}
    			
    		// Draws sparks for every hit enemy, on or off screen, including kind 11; kind 10's
    		// sparks are moved 50 px right and 30 px down.
    		if(((Monster)enemies.elementAt(p)).hit == true)
    		{	
    			switch(((Monster)enemies.elementAt(p)).kind)
    			{
    				case 0:
    				case 5:
    				case 11:
    				case 12:
    				switch(((Monster)enemies.elementAt(p)).hitTimer)
    				{
    					case 0:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, 20, 21, 0, 0);
    					break;
    					
    					case 1:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+7, 23, 21, 20, 0);
    					break;
    					
    					case 2:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+2, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+4, 19, 21, 41, 0);
    					break;
    				}
    				break;
    				
    				
    				case 1:
    				case 2:
    				case 3:
    				case 4:
    				switch(((Monster)enemies.elementAt(p)).hitTimer)
    				{
    					case 0:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x-3+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-2+5, 20, 21, 0, 0);
    					break;
    					
    					case 1:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+8+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+10+5, 23, 21, 20, 0);
    					break;
    					
    					case 2:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+6+5, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+8+5, 19, 21, 41, 0);
    					break;
    				}
    				break;
    				
    				case 10:
    				switch(((Monster)enemies.elementAt(p)).hitTimer)
    				{
    					case 0:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x-3+5+50, ((Monster)enemies.elementAt(p)).y+Scroll.groundY-2+30, 20, 21, 0, 0);
    					break;
    					
    					case 1:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+8+5+50, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+10+5+30, 23, 21, 20, 0);
    					break;
    					
    					case 2:
    					drawImageRegion(baccImage, g, ((Monster)enemies.elementAt(p)).x+6+5+50, ((Monster)enemies.elementAt(p)).y+Scroll.groundY+8+5+30, 19, 21, 41, 0);
    					break;
    				}
    			}
    		}
    		
    		// The health bar follows the enemy's ground-adjusted position.
    		drawBar(g, ((Monster)enemies.elementAt(p)).kind, ((Monster)enemies.elementAt(p)).x, ((Monster)enemies.elementAt(p)).y+Scroll.groundY, ((Monster)enemies.elementAt(p)).health,((Monster)enemies.elementAt(p)).maxHealth);
    	}
    	// Restores the full-screen clip for the drawing that follows.
    	g.setClip(0, 0, 128, 128);
    }
    
    /**
     * Draws the 32-px bar at the bottom of the screen: the panel, a hurt marker while mode is 2,
     * the health bar, the skill icon and the skill-point pips.
     */
    public void drawHud(Graphics g)
    {
    	drawImageRegion(interfaceImage, g, 0, 98, 128, 32, 0, 0); 
    	
    	if(player.mode == 2)
    	{
    		drawImageRegion(interfaceImage, g, 7, 98, 26, 18, 92, 32);
    	}
    	
    	// The health bar is 80 px at the 50 maximum: health 25 gives 40 px.
    	drawImageRegion(interfaceImage, g, 47, 122, 80*player.health/player.maxHealth, 7, 0, 32);
    	
    	// While 3 is held with at least one point, the icon shows the skill that player.skill
    	// highlights; otherwise a fixed idle region at (28, 13) is drawn.
    	if(player.choosingSkill == true && player.skillPoints>0)
    	{
    		switch(player.skill)
    		{
    			case 0:
    			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 14, 13);
    			break;
    			
    			case 1:
    			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 28, 0);
    			break;
    			
    			case 2:
    			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 0, 0);
    			break;
    			
    			case 3:
    			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 0, 13);
    			break;
    			
    			case 4:
    			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 14, 0);
    			break;
    		}
    	}
    	else
    	{
			drawImageRegion(magicShowImage, g, 35, 111, 14, 13, 28, 13);
    	}
    	
    	// Empty skill pips are drawn for maxSkillPoints, then filled ones over them for
    	// skillPoints. Each pip is 12 px right of and 1 px above the previous.
    	for(int i=0; i<player.maxSkillPoints; i++)
    	{
    		drawImageRegion(interfaceImage, g, 61+12*i, 110-i, 6, 6, 86, 31);
    	}
    	
		// With 3 points and a maximum of 5, pips 0 to 2 are filled and pips 3 and 4 stay empty.
		for(int i=0; i<player.skillPoints; i++)
    	{
    		drawImageRegion(interfaceImage, g, 61+12*i, 110-i, 6, 6, 80, 31); 
    	}
    }
    
    /**
     * Closes the level once spawnStep passes 160: each paint draws black panels over both sides
     * and widens them by 4. Starting from curtainWidth 0 and curtainEdge 128, it takes 22 paints
     * to reach 88. Levels 1 and 2 then go to the win screen, state 10, and later levels go to
     * stage clear, state 6.
     */
    public void drawLevelEnd(Graphics g)
    {
	    switch( level )
	    {
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        if(spawnStep>160)
	        {	
				g.setColor(0);
				// The 208-px height reaches beyond the 128-px screen.
				g.fillRect(0, 0, curtainWidth, 208);
				g.fillRect(curtainEdge, 0, curtainWidth, 208);
				
				curtainWidth+=4;
				curtainEdge-=4;
				
				if(curtainWidth>=88)
				{
				    if(level<3)
				    {	
						state = 10;
				    }
				    else
				    {
						state = 6;
				    }
				}
	        }
	        break;
	    }
    }
    
    /**
     * After the player's health reaches 0 and the falling player has passed y 128, this closes the
     * screen from both sides, 4 px per paint. Starting from 0 and 128, 16 paints bring
     * curtainWidth and curtainEdge both to 64, meeting in the middle, and the game-over screen,
     * state 7, follows.
     */
    public void drawEndCurtain(Graphics g)
    {
    	if(player.health<=0)
    	{
    		if(player.positionY>128)
    		{	
    			g.setColor(0);
				g.fillRect(0, 0, curtainWidth, 128);
				g.fillRect(curtainEdge, 0, curtainWidth, 128);
				
				curtainWidth+=4;
				curtainEdge-=4;
    			if(curtainWidth>=64)
				{
				    state = 7;
				}
    		}
    	}
    }
    
    /**
     * Opens the level from the middle. Black panels of width curtainLeft cover the left side and
     * the area from curtainRight onward, shrinking by 4 px per paint. From 64 this takes 16
     * paints. fillRect draws nothing for widths of zero or less, so the panels stay gone while
     * curtainLeft keeps falling.
     */
    public void drawLevelTitle(Graphics g) 
	{
		g.setColor(0);
		g.fillRect(0, 0, curtainLeft, 128);
		g.fillRect(curtainRight, 0, curtainLeft, 128);

		curtainLeft   -= 4;
		curtainRight  += 4;
	
		if (curtainLeft <= 0) {
		    introTicks++;
	
		    if(introTicks>30)
		    {
		    	introTicks = 30;
		    }
		}
	
		// The level number flashes on the paints where introTicks is 1, 5, 9 and so on up to 29,
		// eight times in all, and stops once introTicks is capped at 30.
		if (introTicks > 0 && introTicks<30) {           
		
			if(introTicks%4==1)
			{	
				g.setColor( 0xff00ff );
    			drawText(g, "第 " + String.valueOf(level) + " 关", 64, 64, Graphics.TOP|Graphics.HCENTER);
			}
	    }
    }
    
    /**
     * Draws the player for the current mode and advances that mode's counter, modeCounter or
     * timer, so these counters move once per paint.
     */
    public void drawPlayerSprite(Graphics g) {

        switch(player.mode) {
            case 0:
            	starOffset = 30;
	            // modeTicks/3 picks one of three flying frames, so each frame lasts three
	            // modeTicks steps.
	            switch(player.modeTicks/3) { 
	                case 0: 
	                    drawImageRegion(roleImage, g, player.positionX-12+2, player.positionY+4, 43, 26, 0, 0);
	                    break;
	                    
	                case 1: 
	                    drawImageRegion(roleImage, g, player.positionX-12-1, player.positionY+4,46, 26, 43, 0);
	                    break;
	                    
	                case 2: 
	                    drawImageRegion(roleImage, g, player.positionX-12, player.positionY+4,45, 26, 89, 0);
	                    break;
	            }
	            break;
	        case 1:
	        // The melee slash has four frames picked by modeCounter 0 to 3, each built from
	        // daoImage and roleImage pieces; higher counts draw nothing here.
	        switch(player.modeCounter) 
	        	{
	        		case 0:
	        		drawImageRegion(daoImage, g, player.positionX-15, player.positionY-15, 14, 15, 0, 0);
                	drawImageRegion(roleImage, g, player.positionX-15, player.positionY, 23, 39, 0, 26);
	        		break;
	        		
	        		case 1:
	        		drawImageRegion(roleImage, g, player.positionX-10, player.positionY+4, 38, 25, 83, 103);
	        		drawImageRegion(daoImage, g, player.positionX-15, player.positionY-15, 46, 45, 0, 15);
	        		break;
	        		
	        		case 2:
	        		drawImageRegion(roleImage, g, player.positionX-5, player.positionY-10, 32, 42, 91, 26);
	        		drawImageRegion(daoImage, g, player.positionX, player.positionY-15, 40, 54, 46, 15);
	        		break;
	        	
	        		case 3:
                	drawImageRegion(daoImage, g, player.positionX-5, player.positionY-15, 14, 15, 0, 0);
                	drawImageRegion(roleImage, g, player.positionX-5, player.positionY-10, 32, 42, 91, 26);
	            	break;
            	}
            player.modeCounter++;
            break;
            
            case 2:
	        
	        // The hurt state alternates two poses, showing the first on every fourth count, and
	        // ends after 8 paints by returning to mode 0.
	        if(player.modeCounter%4 == 0) 
	        {	        	
        		drawImageRegion(roleImage, g, player.positionX, player.positionY, 28, 36, 63, 26);
            } 
	            else
	            {
	            	
	            drawImageRegion(roleImage, g, player.positionX, player.positionY, 28, 35, 94, 68);        	
	        }
	        player.modeCounter++;
	        
	        if(player.modeCounter >= 8) {
	            player.modeCounter = 0;
	            player.mode = 0;
	        }
	        
	        // At zero health mode 3 replaces the hurt state. drawEndCurtain then waits for
	        // positionY to pass 128 before closing the screen.
	        if(player.health<=0) {
	            player.mode = 3;
	        }
	    
	        break;
	        
	        case 3:
	        // While down, the player is drawn until positionY passes 176.
	        if(player.positionY < 176)
	        {	
	        	drawImageRegion(roleImage, g, player.positionX, player.positionY, 28, 36, 63, 26);
	        }
	        break;
	        
	        case 4:
			// The dash draws the sword strip level with the player and counts timer up once per
			// paint.
			drawImageRegion(swordImage, g, player.positionX, player.positionY+7, 30, 6, 0, 0);
			
			player.timer++;
			break;
			
			case 5:
			
			switch(player.timer)
			{
				default:
				// Three small frames above the player cycle on timer % 3 while the skill pose is
				// drawn.
				switch(player.timer%3)
				{	
					case 0:
					drawImageRegion(roleImage, g, player.positionX+9, player.positionY-25, 10, 9, 124, 26);
					break;
					
					case 1:
					drawImageRegion(roleImage, g, player.positionX+9, player.positionY-25, 10, 9, 124, 36);
					break;
					
					case 2:
					drawImageRegion(roleImage, g, player.positionX+9, player.positionY-25, 10, 9, 124, 46);
					break;
				}
				
				drawImageRegion(roleImage, g, player.positionX, player.positionY, 32, 42, 91, 26);
				
				// Stars appear once timer passes 5 and move 50 px further right on each paint;
				// checkEnemyAttacks starts its damage once timer passes 6.
				if(player.timer>5)
				{	
					starOffset += 50;	
					for(int i=0; i<stars.length; i++)
					{
						drawImageRegion(swordImage, g, stars[i][0]+starOffset, stars[i][1], 30, 6, 0, 0);
					}
				}
				
				player.timer++;
				break;
			}
			
	        break;
	        
	        case 6:
	        drawImageRegion(roleImage, g, player.positionX-12+2, player.positionY+4, 33, 42, 90, 26);
	        
	        // Each role0Image frame lasts two paints, with timer / 2 choosing among five, so the
	        // effect lasts 10 paints; after that only the base pose is drawn.
	        switch(player.timer/2)
			{
				case 0:
				drawImageRegion(role0Image, g, player.positionX-12+2+10, player.positionY+4-10, 3, 5, 11, 14);
				break;
				
				case 1:
				drawImageRegion(role0Image, g, player.positionX-12+2, player.positionY+4-10, 19, 16, 3, 14);
				break;	
				
				case 2:
				drawImageRegion(role0Image, g, player.positionX-12-5, player.positionY+4, 44, 30, 0, 0);
				break;
				
				case 3:
				drawImageRegion(role0Image, g, player.positionX-12-5, player.positionY+4, 43, 30, 44, 0);
				break;
				
				case 4:
				drawImageRegion(role0Image, g, player.positionX-12-5, player.positionY+4, 44, 30, 0, 0);
				break;
	        }
	        player.timer++;
	        break;
	        
	        case 10:
	        // The throw pose is the same region for modeCounter 0 to 3.
	        switch(player.modeCounter) 
        	{
        		case 0:
				drawImageRegion(roleImage, g, player.positionX-12, player.positionY-4, 23, 39, 0, 26);
        		break;
        		
        		case 1:
                drawImageRegion(roleImage, g, player.positionX-12, player.positionY-4, 23, 39, 0, 26);
        		break;
        		
        		case 2:
        		drawImageRegion(roleImage, g, player.positionX-12, player.positionY-4, 23, 39, 0, 26);
        		break;
        	
        		case 3:
				drawImageRegion(roleImage, g, player.positionX-12, player.positionY-4, 23, 39, 0, 26);
            	break;
        	}
        player.modeCounter++;
            break;
            
        }
        
        // The aura is drawn over any mode while invincible, switching between two regions of
        // powImage on timer parity.
        if(player.invincible == true)
        {
        	switch(player.timer%2)
        	{
        		case 0:
        		drawImageRegion(powImage, g, player.positionX-10, player.positionY-10, 47, 44, 0, 0);
        		break;
        		
        		case 1:
 				drawImageRegion(powImage, g, player.positionX-10, player.positionY-10, 47, 47, 0, 44);
        		break;
        	}
        }
    }
    
    /**
     * Fills the 128x128 screen with black, white or red for codes 0, 1 and 2; any other code fills
     * with the current colour.
     */
    public void clearScreen(Graphics g, int color)
    {	
    	switch(color)
    	{
    	    case 0: // black
	    	
	    	g.setColor( 0x000000 );
	    	break;
	    	
	    	case 1: // white
	    	
	    	g.setColor( 0xffffff );
	    	break;
	    	
	    	case 2: // red
	    	
	    	g.setColor( 0xff0000 );
	    	break;
    	}
    	g.fillRect( 0, 0, 128, 128 );
    }
    
    /**
     * Draws the tile twice side by side starting at offset, so one strip spans two tile widths;
     * level 5 draws it 60 px lower. The caller passes minus a scroll position.
     */
    public void drawBackground(Graphics g, int offset)
    {
		switch(level)
		{
		    case 1:
		    g.drawImage(tileImage, offset, 0, Graphics.LEFT | Graphics.TOP);
		    g.drawImage(tileImage, offset+tileImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		    break;
		    
		    case 2:
		    g.drawImage(tileImage, offset, 0, Graphics.LEFT | Graphics.TOP);
		    g.drawImage(tileImage, offset+tileImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		    break;
		    
		    case 3:
		    g.drawImage(tileImage, offset, 0, Graphics.LEFT | Graphics.TOP);
		    g.drawImage(tileImage, offset+tileImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		    break;
		    
		    case 4:
		    g.drawImage(tileImage, offset, 0, Graphics.LEFT | Graphics.TOP);
		    g.drawImage(tileImage, offset+tileImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		    break;
		    
		    case 5:
		    g.drawImage(tileImage, offset, 60, Graphics.LEFT | Graphics.TOP);
		    g.drawImage(tileImage, offset+tileImage.getWidth(), 60, Graphics.LEFT | Graphics.TOP);
		    break;
	    }	
    }
	
    /**
     * Called once by the constructor; state 4 resets the player again for each level.
     */
    public void initPlayer() {
    	
        player = new GameState();
        player.reset();
    }

    /**
     * Drops the level-specific images and collects garbage before loading, so the old and new
     * tiles are not held at the same time. Shared sprites load only while still null, so they stay
     * loaded across levels. The tile and boss images come from level: tile1 to tile5, with boss3
     * for levels 1 and 2 and boss1 for level 3.
     */
    public void loadLevelImages(int n) {
    	tempImage = null;
    	tileImage = null;
    	bossImage1 = null;
    	bossImage3 = null;
    	System.gc();
    	
    	if(lightImage == null)
    	{	
    		lightImage = loadImage("light");
    	}
    	
    	if(magicShowImage == null)
    	{	
    		magicShowImage = loadImage("magicshow");
    	}
    	
    	if(daoImage == null)
    	{	
    		daoImage = loadImage("dao");
    	}
    	
    	if(petImage == null)
    	{	
    		petImage = loadImage("pet");
    	}
    	
    	if(petFireImage == null)
    	{	
    		petFireImage = loadImage("petfire");
    	}
    	
    	if(powImage == null)
    	{    		
    		powImage = loadImage("pow");
    	}
    	
    	if(propImage == null)
    	{	
    		propImage = loadImage("prop");
    	}
    	
    	if(role0Image == null)
    	{	
    		role0Image = loadImage("role0");
    	}
    	
    	if(baccImage == null)
    	{ 
    		baccImage = loadImage("bacc");
    	}
    	
    	if(interfaceImage == null)
    	{	
    		interfaceImage = loadImage("interface");
    	}
    	
    	if(roleImage == null)
    	{	
    		roleImage = loadImage("role");
    	}
    	
    	if(enemyImages[0] == null)
    	{
    		enemyImages[0] = loadImage("enemy0");
    	}
    	
    	if(enemyImages[2] == null)
    	{
    		enemyImages[2] = loadImage("enemy2");
    	}
    	
    	if(level == 1)
    	{	
    		if(bossImage3 == null)
			{	
				bossImage3 = loadImage("boss3");
			}
			
			if(tileImage == null)
			{	
    			tileImage = loadImage("tile1");
			}
    	}
    	
    	if(level == 2)
    	{	
    		tileImage = loadImage("tile2");
    		
    		if(bossImage3 == null)
			{
				bossImage3 = loadImage("boss3");
			}
    	}
    	
    	if(level == 3)
    	{	
    		if(bossImage1 == null)
    		{	
    			bossImage1 = loadImage("boss1");
    		}
    		
    		tileImage = loadImage("tile3");
    	}
    	
    	if(level == 4)
    	{	
    		tileImage = loadImage("tile4");
    	}
    	
    	if(level == 5)
    	{	
    		tileImage = loadImage("tile5");
    	}
    }
    
    /**
     * Draws the about lines in white, 15 px apart starting at y 5.
     */
    public void drawAbout( Graphics g) {
    
        clearScreen(g, 0);

        for( int loop=0;loop<aboutLines.length;loop++) 
        {
            g.setColor(0xffffff);
            drawText(g, aboutLines[ loop], 64, 5+( loop*15), Graphics.TOP|Graphics.HCENTER);
        }
   }

    public void drawHelp( Graphics g) {
        
        clearScreen(g, 0);
        
        for( int loop=0;loop<helpPages[helpPage].length;loop++) 
        {
            g.setColor(0xffffff);
            drawText(g, helpPages[helpPage][loop], 64, 10+(loop*15), Graphics.TOP|Graphics.HCENTER);
        }
        drawText(g, "<-    "+String.valueOf(helpPage+1)+"/"+String.valueOf(helpPages.length)+"    ->", 64, 113, Graphics.TOP|Graphics.HCENTER);
	}
	
    /**
     * Items sit 20 px apart starting at y 30, and swordImage marks the selected one at x 3, 3 px
     * below its top. For example, index 2 puts the item at y 70 and the cursor at y 73.
     */
    public void drawMainMenu(Graphics g) {
        clearScreen(g, 0);
        g.setColor(0xffffff);
        
        for (int i = 0; i < mainMenuItems.length; i++)
        {
            drawText(g, mainMenuItems[i], 64, 30+(i*20), Graphics.TOP|Graphics.HCENTER);
        }
        
        g.drawImage(swordImage, 3, 33+(mainMenuIndex*20), Graphics.LEFT|Graphics.TOP);
    }
    
    /**
     * Same layout as the main menu, indexed by pauseMenuIndex.
     */
    public void drawPauseMenu(Graphics g) {
        clearScreen(g, 0);
        g.setColor(0xffffff);
        
        for (int i = 0; i < pauseMenuItems.length; i++)
        {
            drawText(g, pauseMenuItems[i], 64, 30+(i*20), Graphics.TOP|Graphics.HCENTER);
        }
        
        g.drawImage(swordImage, 3, 33+(pauseMenuIndex*20), Graphics.LEFT|Graphics.TOP);
    }
    
    /**
     * Steps animFrame through 0 to 3, once per paint during play.
     */
    public void advanceAnim(Graphics g)
    {
        animFrame++;
        
        if(animFrame >= 4) 
        {
            animFrame = 0;
        }
        
        if(level == 1)
        {
	    }
    }
}
