/**
 * Player position, movement flags, mode timers and skill cycling. Scroll offset is kept in
 * Scroll's static fields.
 */
public class GameState
{
    /**
     * Highest index skill may reach, recomputed on every tick as skillPoints - 1. With 0 skill
     * points it is -1, so skill stays at 0.
     */
    public int lastSkill;

    /**
     * Counts ticks while choosingSkill is set. skill advances each time this becomes a multiple of
     * 5, and it goes back to 1 as soon as choosing stops.
     */
    public int skillTicks;

    public int skill;

    public boolean choosingSkill;

    /**
     * reset places the player at (20, 50). Walking keeps x between 5 and 102 and y between 5 and
     * 67, but modes 3 and 4 move the player with other limits.
     */
    public int positionX;

    public int positionY;

    public int width;

    public int height;

    /**
     * While set, each tick advances timer and clears this flag once timer has passed 100. timer is
     * not reset when the flag clears.
     */
    public boolean invincible;

    /**
     * tick checks up, down, left and right in that order and acts only on the first one set, so
     * the player moves in one direction per tick.
     */
    public boolean movingLeft;
    public boolean movingRight;
    public boolean movingUp;
    public boolean movingDown;

    /**
     * Selects the branch of tick's switch. 0 and 2 allow movement and scrolling; 1, 4, 5, 6 and 10
     * fall back to 0 once their counter or timer reaches a limit; 3 sinks the player; 7, 8, 9 and
     * other values do nothing.
     */
    public int mode;

    /**
     * modeTicks cycles 0 to 8 in modes 0 and 2 and only grows in mode 10. tick never changes
     * modeCounter, yet modes 1 and 10 end only when it passes their limits.
     */
    public int modeTicks;
    public int modeCounter;
    /**
     * Shared by modes 4, 5 and 6 and by invincibility. Within tick it only advances while
     * invincible is set.
     */
    public int timer;
    public int score;
    public int tickCount;
    public int health;
    public int maxHealth;
    public int skillPoints;
    public int maxSkillPoints;
    public int speed;
    public int bonus;

    /**
     * Position, size, speed, health and skill point fields stay 0 until reset is called. With
     * speed 0 the movement branches in tick leave the player in place.
     */
    public GameState() {
        this.lastSkill = 0;
        this.skillTicks = 1;
        this.skill = 0;
        this.choosingSkill = false;
        this.invincible = false;
        this.movingLeft = false;
        this.movingRight = false;
        this.movingUp = false;
        this.movingDown = false;
        this.mode = 0;
        this.modeTicks = 0;
        this.modeCounter = 0;
        this.timer = 0;
        this.score = 0;
        this.tickCount = 1;
        this.bonus = 0;
    }

    /**
     * Restores the starting layout and full stats. score, timer, tickCount, the skill fields,
     * invincibility and the Scroll fields are left as they are.
     */
    public void reset() {
        this.movingLeft = false;
        this.movingRight = false;
        this.movingUp = false;
        this.movingDown = false;
        this.mode = 0;
        this.positionX = 20;
        this.positionY = 50;
        this.width = 25;
        this.height = 30;
        this.modeTicks = 0;
        this.modeCounter = 0;
        this.speed = 10;
        this.maxHealth = 50;
        this.health = 50;
        this.skillPoints = 5;
        this.maxSkillPoints = 5;
        this.bonus = 0;
    }

    /**
     * Runs one game step in a fixed order: skill point regeneration, skill cycling, the mode
     * switch with movement and scrolling, then the invincibility timer.
     */
    public void tick() {
        ++this.tickCount;
        // tickCount is reset to 1, not 0, so skillPoints rises every 79 ticks, capped at
        // maxSkillPoints.
        if (this.tickCount % 80 == 0) {
            this.tickCount = 1;
            ++this.skillPoints;
            if (this.skillPoints > this.maxSkillPoints) {
                this.skillPoints = this.maxSkillPoints;
            }
        }

        // skill cycles 0..skillPoints-1, advancing every 5 ticks: 5 points give skills 0 to 4.
        this.lastSkill = this.skillPoints - 1;
        // Example with 3 skill points: lastSkill is 2. skillTicks goes from 1 to 5 over four ticks
        // and skill becomes 1, four more ticks give 2, and the next advance wraps to 0.
        if (this.choosingSkill) {
            System.out.println("sot" + this.skill);

            ++this.skillTicks;
            if (this.skillTicks % 5 == 0) {
                ++this.skill;
                if (this.skill > this.lastSkill) {
                    this.skill = 0;
                }
            }
        } else {
            this.skillTicks = 1;
            this.skill = 0;
        }

        switch (this.mode) {
            case 0:
            case 2:
                ++this.modeTicks;
                // Reaching 9 wraps to 0, so modeTicks takes the values 0 to 8 and repeats every 9
                // ticks.
                if (this.modeTicks >= 9) {
                    this.modeTicks = 0;
                }

                if (this.movingUp) {
                    // Above y 60, phase 1 starts scrolling the view until the offset reaches its
                    // limit.
                    if (!Scroll.scrollAtLimit) {
                        this.positionY -= this.speed;
                        if (this.positionY < 5) {//y坐标
                            this.positionY = 5;
                        }

                        if (this.positionY < 60) {//y坐标
                            Scroll.scrollPhase = 1;
                        }
                    } else {//y坐标
                        // Once scrolling has reached its limit, moving up only moves the player,
                        // clamped at y 5.
                        this.positionY -= this.speed;
                        if (this.positionY < 5) {
                            this.positionY = 5;
                        }
                    }
                } else if (this.movingDown) {
                    // With the view scrolled to its limit, reaching the bottom edge starts phase
                    // 2, which scrolls back. Example: y 60 with speed 10 becomes 70; 70 + 31 = 101
                    // > 98, so y is set to 67, and 67 + 31 = 98 meets the >= test.
                    if (Scroll.scrollAtLimit) {
                        this.positionY += this.speed;
                        // 31 is the player height; 67+31 keeps the bottom edge at 98.
                        if (this.positionY + 31 > 98) {
                            this.positionY = 67;
                        }

                        if (this.positionY + 31 >= 98) {
                            Scroll.scrollPhase = 2;
                        }
                    } else {
                        // Before the limit is reached, moving down only clamps at 67 and never
                        // starts scrolling back.
                        this.positionY += this.speed;
                        if (this.positionY + 31 > 98) { // 主角y坐标+主角高度
                            this.positionY = 67;
                        }
                    }
                } else if (this.movingLeft) {
                    this.positionX -= this.speed;
                    if (this.positionX < 5) {
                        this.positionX = 5;
                    }
                } else if (this.movingRight) {
                    // Example: x 95 plus speed 10 is 105; 105 + 26 = 131 > 128, so x snaps to 102.
                    this.positionX += this.speed;
                    // 26 is the player width; 102+26 keeps the right edge at 128.
                    if (this.positionX + 26 > 128) {
                        this.positionX = 102;
                    }
                }

                // Scrolling runs one unit per tick whatever the movement flags are. Phase 1 takes
                // the offset from 0 up to 24 in 24 ticks and sets scrollAtLimit; phase 2 takes it
                // back to 0 and clears the flag.
                if (Scroll.scrollPhase == 1) {
                    ++Scroll.scrollOffset;
                    if (Scroll.scrollOffset == 24) {
                        Scroll.scrollPhase = 0;
                        Scroll.scrollOffset = 24;
                        Scroll.scrollAtLimit = true;
                    }
                } else if (Scroll.scrollPhase == 2) {
                    --Scroll.scrollOffset;
                    if (Scroll.scrollOffset == 0) {
                        Scroll.scrollPhase = 0;
                        Scroll.scrollOffset = 0;
                        Scroll.scrollAtLimit = false;
                    }
                }
                break;
            case 1:
                // tick does not change modeCounter, so mode 1 lasts until the counter has been
                // raised to 4. It is then cleared for the next use.
                if (this.modeCounter >= 4) {
                    this.modeCounter = 0;
                    this.mode = 0;
                }
                break;
            case 3:
                // Mode 3 moves the player down 5 per tick with no clamp and no exit inside tick.
                this.positionY += 5;
                break;
            case 4:
                // The exit check runs before the dash, so the tick that ends mode 4 still moves
                // the player 20 to the right.
                if (this.timer >= 6) {
                    this.timer = 0;
                    this.mode = 0;
                }

                // Dashes 20 right per tick, clamped so the right edge stops at 128.
                this.positionX += 20;
                // Unlike the walking clamp, this one uses width. With reset's width of 25 the dash
                // stops at x 103.
                if (this.positionX + this.width > 128) {
                    this.positionX = 128 - this.width;
                }
                break;
            case 5:
                // Strictly greater, so mode 5 ends once timer is at least 41.
                if (this.timer > 40) {
                    this.timer = 0;
                    this.mode = 0;
                }
                break;
            case 7:
            case 8:
            case 9:
            default:
                break;
            case 6:
                // Ending mode 6 also refills health to maxHealth.
                if (this.timer >= 10) {
                    this.timer = 0;
                    this.mode = 0;
                    this.health = this.maxHealth;
                }
                break;
            case 10:
                ++this.modeTicks;
                if (this.modeCounter > 3) {
                    this.modeCounter = 0;
                    this.mode = 0;
                }
        }

        // The check comes before the increment. Starting from timer 0, with no mode touching it,
        // the flag clears on the 102nd tick while timer goes on to 102.
        if (this.invincible) {
            if (this.timer > 100) {
                this.invincible = false;
            }

            ++this.timer;
        }
    }

    // 判断两个矩形是否重叠
    public boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2,
                            int width2, int height2) {
        // Touching edges count differently on each side. Rect 2 ending exactly at x1 overlaps, but
        // rect 2 starting exactly at x1 + width1 does not. For example, (0,0,10,10) and
        // (-5,0,5,10) overlap, while (0,0,10,10) and (10,0,5,10) do not.
        return x2 + width2 >= x1 && x2 < x1 + width1 && y2 + height2 >= y1 && y2 < y1 + height1;
    }
}
