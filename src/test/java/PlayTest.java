/*
 * Plays levels on the shared paid MIDlet's canvas while its run loop ticks, sending keys through
 * keyPressed and keyReleased and waiting on fields or screen pixels instead of fixed sleeps.
 * play() puts each test on a known footing: the level is set, the level is started from the main
 * menu, the curtain is open, the spawn script is held back, and the pet phase and invincibility
 * are cleared. Some tests pause with -7 so they can call canvas methods or drawHud themselves
 * without the loop changing fields underneath them. Recorder subclasses Graphics to capture each
 * image drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The game in play, through the canvas the started MIDlet shows. */
public class PlayTest {

    /** Starts the level from the main menu and waits for the curtain to open. */
    static GameCanvas play(int level) {
        // menu() has just set state 2 and cursor 0, so fire (-5) starts the level set on the next
        // line.
        final GameCanvas c = MenuTest.menu();
        c.level = (byte) level;
        c.keyPressed(-5);
        Emulator.waitFor("play", () -> GameCanvas.state == 5 && c.curtainLeft <= 0);
        // holds the spawn script; no pet or shield left over from another test
        c.spawnStep = -100000;
        // PhaseTimer.phase is static and outlives a test, and 0 is the phase in which the pet is
        // not out.
        PhaseTimer.phase = 0;
        c.player.invincible = false;
        return c;
    }

    /** Waits for n run-loop ticks of the player. */
    static void ticks(final GameState p, int n) {
        // Each round waits for tickCount to move off the value read at that round's start, so at
        // least n ticks pass.
        for (int i = 0; i < n; i++) {
            final int t = p.tickCount;
            Emulator.waitFor("tick", () -> p.tickCount != t);
        }
    }

    /**
     * The key is held until the condition holds and then for three more ticks, so the value can be
     * checked as settled at its clamp before the release.
     */
    static void hold(GameCanvas c, int key, BooleanSupplier reached) {
        c.keyPressed(key);
        Emulator.waitFor("key " + key, reached);
        ticks(c.player, 3);
        c.keyReleased(key);
    }

    @Test
    public void eachDirectionKeyFliesThatWayAndStopsAtItsClamp() {
        GameCanvas c = play(1);
        final GameState p = c.player;
        // Each hold drives one axis to its clamp, starting from x 20, and the asserts also check
        // that the other coordinate did not move.
        hold(c, -1, () -> p.positionY == 5);
        assertEquals("up stays at the top", 5, p.positionY);
        assertEquals(20, p.positionX);
        hold(c, '8', () -> p.positionY == 67);
        assertEquals("down stops with the bottom edge at 98", 67, p.positionY);
        hold(c, '4', () -> p.positionX == 5);
        assertEquals("left stays at the left edge", 5, p.positionX);
        assertEquals(67, p.positionY);
        hold(c, -4, () -> p.positionX == 102);
        assertEquals("right stops with the right edge at 128", 102, p.positionX);
    }

    @Test
    public void startingALevelSetsItUpOpensTheCurtainScrollsAndSpawns() {
        // This starts the level from the menu with leftover shots, a leftover drop, low health and
        // a moved player, to show that the level start clears and resets all of them.
        final GameCanvas c = MenuTest.menu();
        c.level = 2;
        c.shots.addElement(new Walker(1, 300, 0, 0, 0));
        c.drops.addElement(new Wanderer(1, 50, 50));
        c.player.health = 3;
        c.player.positionX = 90;
        MenuTest.press(c, -5);
        Emulator.waitFor("play", () -> GameCanvas.state == 5);
        assertEquals(0, c.shots.size());
        assertEquals(0, c.drops.size());
        assertEquals(50, c.player.health);
        assertEquals(20, c.player.positionX);
        // The tile image width and a non-null boss image show that level 2's images were loaded.
        assertEquals(124, c.tileImage.getWidth());
        assertNotNull("level 2's boss", c.bossImage3);
        Emulator.waitFor("curtain open", () -> c.curtainLeft <= 0);
        Emulator.waitFor("level title", () -> Emulator.screenHas(0xff00ff, 30, 60, 68, 16));
        // The scroll position is read after the curtain opens, so any later change shows that the
        // background moves.
        final int x = Scroll.scrollX;
        Emulator.waitFor("scroll", () -> Scroll.scrollX != x);
        Emulator.waitFor("level 2 background", () -> Emulator.screenAt(100, 20) == 0x142846);
        Emulator.waitFor("enemies", () -> c.enemies.size() > 0);
    }

    @Test
    public void meleeAndThrowHurtAnEnemyInReachAndAShotIsUsedUpOnItsFirstHit() {
        final GameCanvas c = play(1);
        final GameState p = c.player;
        // '5' sets mode 1 at once, before any tick runs. An enemy 5 pixels past the player's right
        // edge is then hit, and kind 0 starts with 4 health.
        c.keyPressed('5');
        assertEquals(1, p.mode);
        final Monster near = new Monster(0, p.positionX + p.width + 5, p.positionY, 0, 0);
        c.enemies.addElement(near);
        Emulator.waitFor("melee hit", () -> near.health < 4);
        Emulator.waitFor("swing over", () -> p.mode == 0);

        // One throw makes one shot, and that shot must stop at the first enemy, 70 to the right.
        // That enemy drops from 4 to 2 health, and the one at 110 keeps all 4.
        final Monster first = new Monster(0, p.positionX + 70, p.positionY + 5, 0, 0);
        Monster second = new Monster(0, p.positionX + 110, p.positionY + 5, 0, 0);
        c.enemies.addElement(first);
        c.enemies.addElement(second);
        c.keyPressed('1');
        assertEquals(1, c.shots.size());
        Emulator.waitFor("shot used up", () -> c.shots.isEmpty());
        assertEquals(2, first.health);
        assertEquals(4, second.health);
    }

    /** Holds '3' until the skill is highlighted, then releases it. */
    static void cast(GameCanvas c, final int skill) {
        // Five points make every skill affordable. Holding '3' moves the highlight from skill to
        // skill, and the release casts whichever skill is highlighted.
        final GameState p = c.player;
        Emulator.waitFor("mode 0", () -> p.mode == 0);
        p.skillPoints = 5;
        c.keyPressed('3');
        Emulator.waitFor("skill " + skill, () -> p.skill == skill);
        c.keyReleased('3');
    }

    @Test
    public void eachSkillCastsWhenReleasedAndSpendsItsPoints() throws Exception {
        final GameCanvas c = play(1);
        final GameState p = c.player;
        // Skill 0 sets mode 4 and spends one point, and the dash carries the player to the right
        // edge.
        cast(c, 0);
        assertEquals(4, p.mode);
        assertEquals(4, p.skillPoints);
        Emulator.waitFor("sword dash", () -> p.positionX == 128 - p.width);

        // Skill 1 sets mode 5, and an enemy far off at (120, 0) still loses health.
        final Monster far = new Monster(0, 120, 0, 0, 0);
        c.enemies.addElement(far);
        cast(c, 1);
        assertEquals(5, p.mode);
        assertEquals(3, p.skillPoints);
        Emulator.waitFor("star rain", () -> far.health < 4);

        // Skill 2 heals from 10 back to 50, skill 3 sets invincible, and skill 4 flies the pet in
        // to x 20. Each skill spends one point, taking the count from 5 down to 0.
        p.health = 10;
        cast(c, 2);
        assertEquals(2, p.skillPoints);
        Emulator.waitFor("healed", () -> p.health == 50);

        cast(c, 3);
        assertTrue(p.invincible);
        assertEquals(1, p.skillPoints);

        cast(c, 4);
        assertEquals(0, p.skillPoints);
        Emulator.waitFor("pet flies in", () -> c.pet.x == 20);

        c.keyPressed(-7); // paused: the run loop's tick stops
        // The sleep gives the loop time to stop before the fields are set by hand.
        Thread.sleep(200);
        c.enemies.removeAllElements();
        p.mode = 4;
        p.positionX = 20;
        c.checkEnemyAttacks();
        // With mode 4 set by hand, each checkEnemyAttacks call moves the dash 5 pixels, from 20 to
        // 25 and then to 30, whether there are no enemies or two of them.
        assertEquals("the dash moves with no enemy about", 25, p.positionX);
        c.enemies.addElement(new Monster(0, 120, 100, 0, 0));
        c.enemies.addElement(new Monster(0, 120, 100, 0, 0));
        c.checkEnemyAttacks();
        assertEquals("once a tick, not once an enemy", 30, p.positionX);
    }

    @Test
    public void withNoPointsReleasingTheSkillKeyCastsNothing() {
        // With no points, holding '3' for six ticks and then releasing it must leave every cast
        // effect off: no mode, no shield and no pet phase, and choosing ends.
        GameCanvas c = play(1);
        GameState p = c.player;
        p.skillPoints = 0;
        c.keyPressed('3');
        ticks(p, 6);
        c.keyReleased('3');
        ticks(p, 1);
        assertEquals(0, p.mode);
        assertEquals(0, p.skillPoints);
        assertFalse(p.invincible);
        assertEquals(0, PhaseTimer.phase);
        assertFalse(p.choosingSkill);
    }

    @Test
    public void enemiesTouchingOrAttackingHurtThePlayer() {
        final GameCanvas c = play(1);
        final GameState p = c.player;
        // An enemy on the player's own position touches the player, giving mode 2 and taking
        // health from 50 to 49. Setting its health to 0 lets the tick remove it, and the player
        // then returns to mode 0.
        final Monster walker = new Monster(0, p.positionX, p.positionY, 0, 0);
        c.enemies.addElement(walker);
        Emulator.waitFor("touched", () -> p.mode == 2);
        assertEquals(49, p.health);
        walker.health = 0;
        Emulator.waitFor("walker gone", () -> !c.enemies.contains(walker) && p.mode == 0);

        // A strike from kind 2 costs 2 health, while the touch above cost 1.
        final int before = p.health;
        // in its band beside the player, kind 2 strikes on its first update
        final Monster striker = new Monster(2, p.positionX + 40, p.positionY - 5 - Scroll.scrollOffset, 20, 50);
        c.enemies.addElement(striker);
        Emulator.waitFor("struck", () -> p.mode == 2);
        assertEquals(before - 2, p.health);
        // Setting health to 0 lets the loop remove the striker after the test ends.
        striker.health = 0;
    }

    /** Kills an enemy with the canvas's random rolls starting from the seed; returns the drops then. */
    static int killOne(final GameCanvas c, long seed) {
        // The enemy starts dead, so the next tick removes it and rolls for a drop. A fresh Random
        // with a fixed seed makes that roll repeatable: seed 1 gives no drop and seed 0 gives one.
        final Monster dead = new Monster(0, 110, 10, 0, 0);
        dead.health = 0;
        c.random = new Random(seed);
        c.enemies.addElement(dead);
        Emulator.waitFor("removed", () -> !c.enemies.contains(dead));
        return c.drops.size();
    }

    @Test
    public void aDeadEnemyIsRemovedSometimesLeavingADropThatHealsOrExpires() {
        final GameCanvas c = play(1);
        final GameState p = c.player;
        assertEquals("seed 1 rolls no drop", 0, killOne(c, 1));
        assertEquals("seed 0 rolls a drop", 1, killOne(c, 0));
        final Wanderer left = (Wanderer) c.drops.elementAt(0);
        // Starting the drop at 195 ticks makes it expire within a few more. At 201 it is gone
        // without the player having touched it.
        left.ticks = 195;
        Emulator.waitFor("expired", () -> c.drops.isEmpty());
        assertEquals("expired, not collected", 201, left.ticks);

        p.health = 40;
        // A drop placed 10 inside the player's corner is collected and heals 1, from 40 to 41.
        final Wanderer touched = new Wanderer(1, p.positionX + 10, p.positionY + 10);
        c.drops.addElement(touched);
        Emulator.waitFor("collected", () -> c.drops.isEmpty());
        assertEquals(41, p.health);
    }

    @Test
    public void paintDrawsTheEnemiesWholeWhileTheTickRemovesADeadOne() {
        final GameCanvas c = play(1);
        final Monster dead = new Monster(0, 60, 10, 0, 0);
        dead.health = 0;
        c.enemies.addElement(dead);
        c.enemies.addElement(new Monster(0, 100, 60, 0, 0));
        // holds the paint on the second enemy's image for up to 1 s, or until the first is gone
        c.paint(new Recorder() {
            public void drawImage(Image image, int x, int y, int anchor) {
                // this.y is the y of the last clip set, so the stall happens at the enemy image
                // drawn through a clip at y 60 or below.
                if (image == c.enemyImages[0] && this.y >= 60) {
                    long end = System.currentTimeMillis() + 1000;
                    while (c.enemies.contains(dead) && System.currentTimeMillis() < end) {
                        Thread.yield();
                    }
                }
            }
        });
        Emulator.waitFor("removed", () -> !c.enemies.contains(dead));
    }

    /** Records each image drawn, with the clip it was drawn through and the source offset. */
    static class Recorder extends Graphics {
        /**
         * Each entry holds the image's identity hash, the clip corner and size, and the source
         * offset, which is the clip corner minus the draw position.
         */
        List<String> draws = new ArrayList<String>();
        int x, y, width, height;

        public void setClip(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * For example, drawing at (-19, 79) through a clip at (61, 110) records "from 80,31",
         * which is the spot in the image that shows through the clip.
         */
        public void drawImage(Image image, int x, int y, int anchor) {
            draws.add(System.identityHashCode(image) + " " + this.x + "," + this.y + " " + width + "x" + height
                    + " from " + (this.x - x) + "," + (this.y - y));
        }

        /**
         * The match is exact, so a draw counts only if the image, clip and offset all agree.
         */
        boolean drew(Image image, int x, int y, int width, int height, int sx, int sy) {
            return draws.contains(System.identityHashCode(image) + " " + x + "," + y + " " + width + "x" + height
                    + " from " + sx + "," + sy);
        }
    }

    @Test
    public void hudDrawsHealthPipsAndTheSkillIconFromThePlayersState() {
        GameCanvas c = play(1);
        // Pausing first stops the loop from changing health, points or mode while drawHud runs on
        // the test thread.
        c.keyPressed(-7);
        GameState p = c.player;
        p.health = 25;
        p.skillPoints = 3;
        p.mode = 2;
        Recorder g = new Recorder();
        c.drawHud(g);
        Image hud = c.interfaceImage;
        // At 25 health the bar is drawn through a 40-wide clip from (0, 32) of the interface
        // image, and mode 2 selects the face from (92, 32).
        assertTrue("health bar", g.drew(hud, 47, 122, 40, 7, 0, 32));
        assertTrue("hurt face", g.drew(hud, 7, 98, 26, 18, 92, 32));
        // The five pip slots each step 12 right and 1 up. Every slot gets the empty pip, and the
        // first three, one per skill point, also get the filled one.
        for (int i = 0; i < 5; i++) {
            assertTrue("empty pip", g.drew(hud, 61 + 12 * i, 110 - i, 6, 6, 86, 31));
            assertEquals("filled pip " + i, i < 3, g.drew(hud, 61 + 12 * i, 110 - i, 6, 6, 80, 31));
        }
        assertTrue("idle skill icon", g.drew(c.magicShowImage, 35, 111, 14, 13, 28, 13));
        // While the player is choosing, the icon follows the highlighted skill, so skill 2 is
        // drawn from (0, 0) of the skill image.
        p.choosingSkill = true;
        p.skill = 2;
        g = new Recorder();
        c.drawHud(g);
        assertTrue("heal icon", g.drew(c.magicShowImage, 35, 111, 14, 13, 0, 0));
    }

    @Test
    public void rightSoftKeyPausesAndResumesAndComingBackToTheCanvasPauses() throws Exception {
        GameCanvas c = play(1);
        GameState p = c.player;
        // -7 pauses into state 12 and stops tickCount, fire does nothing there, and a second -7
        // resumes state 5.
        c.keyPressed(-7);
        assertEquals(12, GameCanvas.state);
        Emulator.waitFor("pause screen", () -> Emulator.screenHas(0xffffff, 40, 64, 48, 12)
                && !Emulator.screenHas(0x143c14, 0, 0, 128, 64));
        int t = p.tickCount;
        Thread.sleep(400);
        assertEquals("stopped", t, p.tickCount);
        c.keyPressed(-5);
        assertEquals(12, GameCanvas.state);
        c.keyPressed(-7);
        assertEquals(5, GameCanvas.state);
        ticks(p, 1);

        // '3' starts skill choosing. Showing another Displayable and then the canvas again must
        // pause the game and end the choosing.
        c.keyPressed('3');
        Display display = Display.getDisplay(presidentMidlet.instance);
        display.setCurrent(new Form("away"));
        display.setCurrent(c);
        Emulator.waitFor("paused on return", () -> GameCanvas.state == 12);
        assertFalse(p.choosingSkill);
    }

    @Test
    public void pauseMenuResumesOpensHelpAndGoesToTheMainMenu() {
        GameCanvas c = play(1);
        // -6 opens the pause menu, state 3, where ups stay clamped at row 0 and fire resumes play.
        MenuTest.press(c, -6, -1, -1, -1);
        assertEquals(3, GameCanvas.state);
        assertEquals(0, c.pauseMenuIndex);
        MenuTest.press(c, -5);
        assertEquals(5, GameCanvas.state);

        // From row 1, -6 opens help and -4 turns a page. -7 from this help returns to the pause
        // menu, not the main menu, with its cursor at 0.
        MenuTest.press(c, -6, -2, -6, -4);
        assertEquals(8, GameCanvas.state);
        assertEquals(1, c.helpPage);
        MenuTest.press(c, -7);
        assertEquals(3, GameCanvas.state);
        assertEquals(0, c.pauseMenuIndex);

        // '8' twice and -4 twice would pass row 3 but stop there, and -3 moves back to row 2,
        // where fire leads to the main menu.
        MenuTest.press(c, 56, 56, -4, -4, -3);
        assertEquals(2, c.pauseMenuIndex);
        MenuTest.press(c, -5);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void atZeroHealthThePlayerFallsAndGameOverLeadsBackToLevelOne() {
        // Level 2 is used so the test can see game over send the level back to 1.
        final GameCanvas c = play(2);
        final GameState p = c.player;
        p.health = 1;
        // At 1 health a single touch brings the player to 0. The player goes down in mode 3 and
        // falls before state 7 appears.
        c.enemies.addElement(new Monster(0, p.positionX, p.positionY, 0, 0));
        Emulator.waitFor("down", () -> p.mode == 3);
        final int y = p.positionY;
        Emulator.waitFor("falls", () -> p.positionY > y);
        Emulator.waitFor("game over", () -> GameCanvas.state == 7);
        c.keyPressed('0');
        assertEquals(2, GameCanvas.state);
        assertEquals(1, c.level);
    }

    @Test
    public void levelEndShowsTheWinScreenThenTheNextLevelAndAfterLevelThreeTheStageClear() {
        final GameCanvas c = play(2);
        // Jumping spawnStep to 158 leads to the win screen, state 10, and '0' there starts level
        // 3.
        c.spawnStep = 158;
        Emulator.waitFor("win", () -> GameCanvas.state == 10);
        c.keyPressed('0');
        assertEquals(3, c.level);
        Emulator.waitFor("level 3", () -> GameCanvas.state == 5 && c.curtainLeft <= 0);
        assertNotNull("level 3's boss", c.bossImage1);
        // After level 3 the same jump leads to the stage clear, state 6, and fire returns to the
        // main menu at level 1.
        c.spawnStep = 158;
        Emulator.waitFor("stage clear", () -> GameCanvas.state == 6);
        c.keyPressed(-5);
        assertEquals(2, GameCanvas.state);
        assertEquals(1, c.level);
    }
}
