/*
 * Exercises the game classes directly, with no run loop: GameState.tick, Monster.update,
 * PhaseTimer.update, Walker.move and Wanderer.step are called by hand and their fields are read
 * between calls. These classes read static state in Scroll and in PhaseTimer.phase, so the tests
 * set the statics they rely on before building objects. Seeded Random instances make the boss
 * attack choices repeatable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The rules the jobs rest on, class by class. */
public class RulesTest {

    @Test
    public void petSummonedLateInALevelStaysItsTimeAndLeavesBackToItsStart() {
        // 400 idle updates in phase 0 come before the summon, to show the pet's stay is still
        // counted in full when the summon comes late.
        PhaseTimer.phase = 0;
        PhaseTimer pet = new PhaseTimer();
        for (int i = 0; i < 400; i++) {
            pet.update();
        }
        PhaseTimer.phase = 1; // the summon, as keyReleased casts it
        // Eight updates fly the pet in at a fixed y of 70 and leave it at x 20 in phase 2.
        for (int i = 0; i < 8; i++) {
            pet.update();
            assertEquals("flies in at y 70", 70, pet.y);
        }
        assertEquals(2, PhaseTimer.phase);
        assertEquals(20, pet.x);
        int low = 70, high = 70;
        // Over 250 updates the pet stays out in phase 2 or 3, and its y swings between -10 and 80.
        for (int i = 0; i < 250; i++) {
            pet.update();
            assertTrue("still out", PhaseTimer.phase == 2 || PhaseTimer.phase == 3);
            low = Math.min(low, pet.y);
            high = Math.max(high, pet.y);
        }
        assertEquals("swings down to", -10, low);
        assertEquals("swings up to", 80, high);
        boolean left = false;
        // Phase 4 is the leaving run, and when phase 0 comes back the pet sits at x -60, y 70.
        for (int i = 0; i < 100 && PhaseTimer.phase != 0; i++) {
            pet.update();
            left |= PhaseTimer.phase == 4;
        }
        assertTrue(left);
        assertEquals(0, PhaseTimer.phase);
        assertEquals(-60, pet.x);
        assertEquals(70, pet.y);
    }

    static GameState player() {
        // These statics are zeroed before the GameState is built because tick reads them and
        // earlier tests leave them set.
        Scroll.scrollPhase = 0;
        Scroll.scrollOffset = 0;
        Scroll.scrollAtLimit = false;
        GameState p = new GameState();
        p.reset();
        return p;
    }

    @Test
    public void modesEndOnTheirCounters() {
        GameState p = player();
        int[][] cases = { // mode, counter field (0 modeCounter, 1 timer), last value that holds the mode
            {1, 0, 3}, {10, 0, 3}, {4, 1, 5}, {5, 1, 40}, {6, 1, 9}};
        // Each case runs twice. At the last counter value the tick keeps the mode, and one past it
        // the tick returns mode 0; for mode 5, a timer of 40 holds and 41 ends.
        for (int[] c : cases) {
            for (int step = 0; step < 2; step++) {
                p.mode = c[0];
                p.health = 10;
                if (c[1] == 0) {
                    p.modeCounter = c[2] + step;
                } else {
                    p.timer = c[2] + step;
                }
                p.tick();
                assertEquals("mode " + c[0] + " at " + (c[2] + step), step == 0 ? c[0] : 0, p.mode);
            }
        }
        // Health is set to 10 before every tick, so the 50 seen here comes from the last case,
        // mode 6.
        assertEquals("the heal restores full health", 50, p.health);

        // From x 90, mode 4 stops at 128 minus the width within one tick, and mode 3 moves the
        // player down to 55.
        p.mode = 4;
        p.timer = 0;
        p.positionX = 90;
        p.tick();
        assertEquals("the dash stops at the right edge", 128 - p.width, p.positionX);
        p.mode = 3;
        p.tick();
        assertEquals("down, the player falls", 55, p.positionY);
    }

    @Test
    public void invincibilityEndsOnceItsTimerPasses100() {
        GameState p = player();
        p.invincible = true;
        p.timer = 0;
        // Starting from timer 0, 101 ticks leave invincibility on and the 102nd turns it off.
        for (int i = 0; i < 101; i++) {
            p.tick();
        }
        assertTrue(p.invincible);
        p.tick();
        assertFalse(p.invincible);
    }

    @Test
    public void skillPointsRiseEvery79TicksUpToTheMaximum() {
        GameState p = player();
        p.skillPoints = 3;
        // With tickCount starting at 1, the 79th tick raises points from 3 to 4. 158 more ticks
        // would add two more, but the count stops at 5.
        p.tickCount = 1;
        for (int i = 0; i < 78; i++) {
            p.tick();
        }
        assertEquals(3, p.skillPoints);
        p.tick();
        assertEquals(4, p.skillPoints);
        for (int i = 0; i < 2 * 79; i++) {
            p.tick();
        }
        assertEquals(5, p.skillPoints);
    }

    @Test
    public void holdingTheSkillKeyCyclesOverTheSkillsThePointsPayFor() {
        GameState p = player();
        // With 3 points the highlight moves through skills 0, 1 and 2, five ticks each, then wraps
        // to 0 and never reaches 3 or 4.
        p.skillPoints = 3;
        p.tickCount = 1;
        p.choosingSkill = true;
        String skills = "";
        for (int i = 0; i < 16; i++) {
            p.tick();
            skills += p.skill;
        }
        assertEquals("0001111122222000", skills);
        // When choosing ends, the next tick resets the highlight to 0.
        p.choosingSkill = false;
        p.tick();
        assertEquals(0, p.skill);
    }

    @Test
    public void flyingUpScrollsTheViewToItsLimitAndDownToTheBottomScrollsItBack() {
        GameState p = player();
        // Moving up, the player reaches y 5 within 23 ticks and sets scrollPhase 1. The next tick
        // finishes the scroll at offset 24 and marks the limit, and further ticks keep it there.
        p.movingUp = true;
        for (int i = 0; i < 23; i++) {
            p.tick();
        }
        assertEquals(5, p.positionY);
        assertEquals(1, Scroll.scrollPhase);
        p.tick();
        assertEquals(24, Scroll.scrollOffset);
        assertEquals(0, Scroll.scrollPhase);
        assertTrue(Scroll.scrollAtLimit);
        p.tick();
        assertEquals(24, Scroll.scrollOffset);

        p.movingUp = false;
        // Moving down, the view holds until the seventh tick brings the player to the bottom
        // clamp, 67. Phase 2 then scrolls back to offset 0 within 23 ticks and clears the limit.
        p.movingDown = true;
        for (int i = 0; i < 6; i++) {
            p.tick();
        }
        assertEquals("above the bottom the view stays", 0, Scroll.scrollPhase);
        p.tick();
        assertEquals(67, p.positionY);
        assertEquals(2, Scroll.scrollPhase);
        for (int i = 0; i < 23; i++) {
            p.tick();
        }
        assertEquals(0, Scroll.scrollOffset);
        assertFalse(Scroll.scrollAtLimit);
    }

    @Test
    public void overlapsTakesTheFirstBoxsFarEdgeOutAndTheSecondsIn() {
        GameState p = player();
        // Boxes are given as x, y, width and height. A second box that starts exactly at the first
        // one's right or bottom edge, 10, misses. A second box from -5 that ends at 0 overlaps,
        // while one from -6 ends at -1 and misses.
        assertTrue(p.overlaps(0, 0, 10, 10, 5, 5, 1, 1));
        assertFalse(p.overlaps(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse(p.overlaps(0, 0, 10, 10, 0, 10, 5, 5));
        assertTrue(p.overlaps(0, 0, 10, 10, -5, 0, 5, 5));
        assertTrue(p.overlaps(0, 0, 10, 10, 0, -5, 5, 5));
        assertFalse(p.overlaps(0, 0, 10, 10, -6, 0, 5, 5));
    }

    /** Updates toward a player at x 0, y 50, 25 wide and 30 high; returns the states seen. */
    static String states(Monster m, int updates) {
        String seen = "";
        for (int i = 0; i < updates; i++) {
            m.update(0, 50, 25, 30);
            seen += m.state;
        }
        return seen;
    }

    /**
     * Builds n copies of c by replacing the NULs of a fresh char array.
     */
    static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void chasersHoldTheirBandBounceAndActAfterTheirOwnWait() {
        // Kind 1 set to direction 0 holds state 0 for 61 updates, moving to x 65 while its y
        // bounces between -25 and 60. It then attacks in state 1 for 21 updates before returning
        // to 0.
        Scroll.scrollOffset = 0;
        Monster flyer = new Monster(1, 200, 50, 40, 0);
        flyer.direction = 0;
        int low = 50, high = 50;
        for (int i = 0; i < 61; i++) {
            assertEquals("0", states(flyer, 1));
            low = Math.min(low, flyer.y);
            high = Math.max(high, flyer.y);
        }
        assertEquals("holds the far end of its band", 65, flyer.x);
        assertEquals(-25, low);
        assertEquals(100 - 45 + 5, high);
        assertEquals("1" + repeat('1', 20) + "0", states(flyer, 22));

        // Kind 3 waits 21 updates and attacks on the 22nd. Kind 4 waits 31 updates, then holds the
        // attack for 40.
        assertEquals("waits half its attack range", repeat('0', 21) + "1", states(new Monster(3, 100, 50, 40, 0), 22));
        Monster striker = new Monster(4, 100, 50, 20, 30);
        assertEquals("waits its cooldown", repeat('0', 31) + "1", states(striker, 32));
        assertEquals(repeat('1', 40) + "0", states(striker, 41));

        // In one update kind 0 steps 5 left and kind 5 steps 3 left.
        Monster walker = new Monster(0, 100, 50, 0, 0);
        Monster slow = new Monster(5, 100, 50, 0, 0);
        states(walker, 1);
        states(slow, 1);
        assertEquals(95, walker.x);
        assertEquals(97, slow.x);
    }

    @Test
    public void kindTwoSettlesJustAboveThePlayerInScrolledCoordinatesAndStrikesEvery20() {
        // With the view scrolled by 24, kind 2 settles at y 50 - 24 = 26 and strikes on update 21,
        // then again on update 42.
        Scroll.scrollOffset = 24;
        Monster m = new Monster(2, 40, 60, 20, 50);
        assertEquals(repeat('0', 20) + "10", states(m, 22));
        assertEquals(50 - 24, m.y);
        assertEquals(repeat('0', 19) + "10", states(m, 21));
        // scrollOffset is static, so it is put back to 0 for the later tests.
        Scroll.scrollOffset = 0;
    }

    @Test
    public void bossesHoldEachAttackForItsOwnLength() {
        int[][] kinds = {{10, 11}, {11, 26}}; // kind, updates attack 0 holds; attack 1 holds one
        for (int[] k : kinds) {
            Monster boss = new Monster(k[0], 100, 0, 60, 0);
            // Seed 7 makes the attack choices repeatable. Each run of state 1 updates is measured
            // when it ends and checked against the attack that was current during that run.
            boss.random = new Random(7);
            boolean[] seen = new boolean[2];
            String run = "";
            for (int i = 0; i < 600; i++) {
                int attack = boss.attack;
                String state = states(boss, 1);
                if (state.equals("1")) {
                    run += state;
                } else if (run.length() > 0) {
                    assertEquals("kind " + k[0] + " attack " + attack, attack == 0 ? k[1] : 1, run.length());
                    seen[attack] = true;
                    run = "";
                }
            }
            assertTrue(seen[0] && seen[1]);
        }
        // Kind 12 needs no seed: it attacks for 5 updates, rests for 7, and repeats.
        Monster twelve = new Monster(12, 100, 0, 60, 0);
        assertEquals("11111000000011111000000", states(twelve, 23));
    }

    @Test
    public void aDeadMonsterCountsDownToRemovalAndAHitFlashClears() {
        Monster dead = new Monster(0, 100, 50, 0, 0);
        dead.health = 0;
        // A dead monster shows state 3 twice, then 4, and repeats that while nothing removes it.
        assertEquals("334334", states(dead, 6));
        Monster hit = new Monster(2, 100, 50, 20, 50);
        // The hit flag survives two updates and clears on the third.
        hit.hit = true;
        states(hit, 2);
        assertTrue(hit.hit);
        states(hit, 1);
        assertFalse(hit.hit);
    }

    @Test
    public void walkersMoveByTypeAndTypeSixTracksTheTargetHeight() {
        // Each row gives the type, the x change and the y change after one move from (100, 50).
        // Only types 7 and 10 also count a step.
        int[][] moves = {{0, -14, 0}, {1, 15, 0}, {2, -5, 10}, {3, 0, 0}, {4, 0, 0}, {5, -15, 0}, {7, -15, 0},
            {8, -15, 0}, {10, 10, 0}};
        for (int[] m : moves) {
            Walker w = new Walker(m[0], 100, 50, 0, 0);
            w.move(0);
            assertEquals("type " + m[0], 100 + m[1], w.x);
            assertEquals("type " + m[0], 50 + m[2], w.y);
            assertEquals("type " + m[0], m[0] == 7 || m[0] == 10 ? 1 : 0, w.steps);
        }
        // Type 6 adds 6 to y unless y is above the target, in which case it takes 6 away, so y
        // goes 20 to 26, back to 20, then 26 again. x moves 6 left each time, reaching 82 after
        // three moves.
        Walker tracker = new Walker(6, 100, 20, 0, 0);
        tracker.move(50);
        assertEquals(26, tracker.y);
        tracker.move(20);
        assertEquals(20, tracker.y);
        tracker.move(20);
        assertEquals(26, tracker.y);
        assertEquals(100 - 18, tracker.x);
        assertEquals(3, tracker.steps);
    }

    @Test
    public void dropsBounceOffTheEdgesAndTheYEdgeWinsAtACorner() {
        // From (99, 50), direction 0 moves the drop 3 right and 3 up to (102, 47) and turns it to
        // direction 2. At (99, 2) the turn to 1 wins, and from (1, 99) direction 3 becomes 2. Each
        // step also counts one tick.
        Wanderer drop = new Wanderer(1, 99, 50);
        drop.direction = 0;
        drop.step();
        assertEquals(102, drop.x);
        assertEquals(47, drop.y);
        assertEquals(2, drop.direction);
        drop = new Wanderer(1, 99, 2);
        drop.direction = 0;
        drop.step();
        assertEquals(1, drop.direction);
        drop = new Wanderer(1, 1, 99);
        drop.direction = 3;
        drop.step();
        assertEquals(2, drop.direction);
        assertEquals(1, drop.ticks);
    }
}
