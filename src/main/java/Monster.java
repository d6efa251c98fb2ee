/*
 * Models one enemy whose size and health come from its kind at construction and whose per-frame
 * behaviour comes from update. update runs a small state machine on state and stateTimer. In state
 * 0 most kinds close in horizontally on a target and fly or bob vertically; after a kind-specific
 * wait they switch to state 1 to attack, and return to state 0 when the attack's own timer runs
 * out. Vertical comparisons with the target add the shared Scroll.scrollOffset to y, and after the
 * kind logic update handles the hit flag, death states and stateTimer.
 */
import java.util.Random;

public class Monster
{
    /**
     * Chooses size and health in the constructor and the branch of update. Kinds 6 to 9 and
     * unlisted kinds have no movement.
     */
    public int kind;
    /**
     * 0 moves and 1 attacks. 3 is set on each update while health is at or below zero, and 4
     * replaces it when hitTimer reaches 3; the next update with health still gone sets 3 again.
     */
    public int state;
    /**
     * Counts updates in the current state. Every transition sets it to 0 and the increment at the
     * end of update makes it 1, so the waits below count from 1.
     */
    public int stateTimer;
    /**
     * Shared by the hit flash, kind 4's charge and the death countdown, so these can shorten each
     * other's counts.
     */
    public int hitTimer;
    public boolean hit;
    public int baseX;  // 怪初始x坐标
    public int baseY;  // 怪初始y坐标
    public int x;   // 怪当前x坐标
    public int y;   // 怪当前y坐标
    public int width;
    public int height;  // 怪实际的高度
    /**
     * 0 moves up and 1 moves down for the flying kinds. It is set at random to 0 or 1 for kinds 1,
     * 3, 4, 10, 11 and 12 and left at 0 otherwise.
     */
    public int direction;
    public int attack;
    public Random random;
    /**
     * Horizontal lead kept ahead of the target: the monster stops closing in once x is within
     * attackRange to the right of the target. Kind 3 also waits half of this before attacking.
     */
    public int attackRange;
    /**
     * Read only by kind 4, as its wait between charges.
     */
    public int cooldown;
    public int health;
    public int maxHealth;

    /**
     * attackRange and cooldown are stored only for kinds 1, 2, 3, 4, 10, 11 and 12. Unlisted kinds
     * keep zero width, height and health.
     */
    public Monster(int kind, int x, int y, int attackRange, int cooldown) {
        this.state = 0;
        this.stateTimer = 0;
        this.hitTimer = 0;
        this.hit = false;
        // Each monster owns its own Random, used for direction and for the attack choice of kinds
        // 10 and 11.
        this.random = new Random();
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.baseX = x;
        this.baseY = y;
        switch (this.kind) {
            case 0:
                this.width = 18;
                this.height = 33;
                this.health = 4;
                this.maxHealth = 4;
                return;
            case 1:
                this.width = 45;
                this.height = 45;
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.direction = this.randomInt(0, 2);
                this.health = 32;
                this.maxHealth = 32;
                return;
            case 2:
                this.width = 40;
                this.height = 47;
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.health = 50;
                this.maxHealth = 50;
                return;
            case 3:
                this.width = 65;
                this.height = 27;
                this.direction = this.randomInt(0, 2);
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.health = 20;
                this.maxHealth = 20;
                return;
            case 4:
                this.width = 33;
                this.height = 44;
                this.direction = this.randomInt(0, 2);
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.health = 50;
                this.maxHealth = 50;
                return;
            case 5:
                this.width = 17;
                this.height = 14;
                this.health = 10;
                this.maxHealth = 10;
                return;
            case 10:
                this.width = 48;
                this.height = 50;
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.direction = this.randomInt(0, 2);
                this.health = 150;
                this.maxHealth = 150;
                return;
            case 11:
                this.direction = this.randomInt(0, 2);
                this.width = 73;
                this.height = 100;
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.health = 200;
                this.maxHealth = 200;
                return;
            case 12:
                this.direction = this.randomInt(0, 2);
                this.width = 46;
                this.height = 53;
                this.attackRange = attackRange;
                this.cooldown = cooldown;
                this.health = 100;
                this.maxHealth = 100;
            // Kind 12 has no return of its own and reaches the default return after setting its
            // fields.
            default:
                return;
        }
    }

    // 返回 [min, max) 范围内的随机数
    public int randomInt(int min, int max) {
        // Clearing the sign bit keeps the value non-negative, so the modulo gives min to max - 1.
        // For example, randomInt(0, 2) is 0 or 1. Equal min and max make the modulo divide by zero
        // and throw ArithmeticException.
        return (this.random.nextInt() & 0x7fffffff) % (max - min) + min;
    }

    /**
     * targetX and targetY are the target's position. offsetX is added to targetX for the approach
     * tests, and targetHeight is read only by kind 4. Every timer in this method counts calls to
     * update.
     */
    public void update(int targetX, int targetY, int offsetX, int targetHeight) {
        switch (this.kind) {
            case 0:
                if (this.state == 0) {
                    // Kind 0 walks left 5 per update while in state 0 and ignores the target.
                    this.x -= 5;
                }
                break;
            case 1:
                if (this.state == 0) {
                    // Closing in: x steps 5 toward the band from targetX + offsetX to that plus
                    // attackRange, and stops inside it. Example: with target 20, offset 0 and
                    // range 40, x 72 moves to 67, 62 and 57, then stays.
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }

                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }

                    // Kind 1 flies between y -30 and a bottom edge of 100. The second test is not
                    // an else, so on the update that turns the direction to 1 it also moves down
                    // 5, and the net change is zero.
                    if (this.direction == 0) {//上下飞
                        this.y -= 5;
                        if (this.y <= -30) {
                            this.direction = 1;
                        }
                    }

                    if (this.direction == 1) {
                        this.y += 5;
                        if (this.y + this.height > 100) {
                            this.direction = 0;
                        }
                    }

                    // Attacks after more than 60 updates of state 0 and stays in state 1 until
                    // stateTimer passes 20.
                    if (this.stateTimer > 60) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }

                if (this.state == 1 && this.stateTimer > 20) {
                    this.state = 0;
                    this.stateTimer = 0;
                }
                break;
            case 2:
                if (this.state == 0) {
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }

                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }
                    // Adding scrollOffset puts y in the same vertical frame as targetY. Kind 2
                    // moves 2 per update until y plus the offset lies between targetY - 10 and
                    // targetY, and only then can it attack.
                    if (this.y + Scroll.scrollOffset > targetY) {
                        this.y -= 2;
                    } else if (this.y + Scroll.scrollOffset < targetY - 10) {
                        this.y += 2;
                    } else if (this.stateTimer % 20 == 0) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }

                if (this.state == 1) {
                    ++this.stateTimer;
                    if (this.stateTimer > 1) {
                        this.state = 0;
                        this.stateTimer = 0;
                    }
                }
                break;
            case 3:
                if (this.state == 0) {
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }

                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }

                    // Kind 3 bobs 2 per update around baseY. It turns down when y falls to baseY -
                    // 5 and turns up once y passes baseY + 5.
                    if (this.direction == 0) {//上下飞
                        this.y -= 2;
                        if (this.y <= this.baseY - 5) {
                            this.direction = 1;
                        }
                    }

                    if (this.direction == 1) {
                        this.y += 2;
                        if (this.y > this.baseY + 5) {
                            this.direction = 0;
                        }
                    }

                    // This is the integer half of attackRange. With a range of 50 the attack
                    // starts once stateTimer exceeds 25, and it then lasts until stateTimer passes
                    // 20.
                    if (this.stateTimer > this.attackRange / 2) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }

                if (this.state == 1 && this.stateTimer > 20) {
                    this.state = 0;
                    this.stateTimer = 0;
                }
                break;
            case 4:
                if (this.state == 0) {
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }
                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }
                    if (this.direction == 0) {
                        this.y -= 2;
                        if (this.y <= this.baseY - 5) {
                            this.direction = 1;
                        }
                    }
                    if (this.direction == 1) {
                        this.y += 2;
                        if (this.y > this.baseY + 5) {
                            this.direction = 0;
                        }
                    }

                    // Kind 4 charges after waiting more than cooldown updates in state 0. The
                    // charge lasts until stateTimer passes 40 and moves 5 per update on both axes
                    // toward the target.
                    if (this.stateTimer > this.cooldown) {
                        this.state = 1;
                        this.stateTimer = 0;
                        this.hitTimer = 0;
                    }
                }

                if (this.state == 1) {
                    ++this.hitTimer;
                    // Only hitTimer restarts here. That happens when x lies within 50 to the right
                    // of the target, y plus scrollOffset is within 20 of the target's vertical
                    // span, and more than 7 updates have passed since the last restart.
                    if (this.x < targetX + offsetX + 50 && this.x > targetX + offsetX && this.y + Scroll.scrollOffset > targetY - 20 && this.y + Scroll.scrollOffset < targetY + targetHeight + 20 && this.hitTimer > 7) {
                        this.hitTimer = 0;
                    }

                    // These tests use targetX without offsetX, so the charge keeps x between
                    // targetX + 25 and targetX + 50, unlike the approach in state 0.
                    if (this.x > targetX + 50) {
                        this.x -= 5;
                    }

                    if (this.x < targetX + 25) {
                        this.x += 5;
                    }

                    if (this.y + Scroll.scrollOffset > targetY) {
                        this.y -= 5;
                    }

                    if (this.y + Scroll.scrollOffset < targetY) {
                        this.y += 5;
                    }

                    if (this.stateTimer > 40) {
                        this.state = 0;
                        this.stateTimer = 0;
                        this.hitTimer = 0;
                    }
                }
                break;
            case 5:
                if (this.state == 0) {
                    // Kind 5 drifts left 3 per update in state 0, then falls through to the shared
                    // break.
                    this.x -= 3;
                }
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                break;
            case 10:
                if (this.state == 0) {
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }

                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }

                    if (this.direction == 0) {//上下飞
                        this.y -= 5;
                        if (this.y <= -30) {
                            this.direction = 1;
                        }
                    }

                    if (this.direction == 1) {
                        this.y += 5;
                        if (this.y + this.height > 100) {
                            this.direction = 0;
                        }
                    }

                    // Kind 10 picks attack 0 or 1 at random after more than 10 updates of state 0.
                    // Attack 0 holds state 1 until stateTimer passes 10. Attack 1 fails the > 0
                    // test on the update that started it and ends on the next one.
                    if (this.stateTimer > 10) {
                        this.attack = this.randomInt(0, 2);
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }

                if (this.state == 1) {
                    if (this.attack == 0) {
                        if (this.stateTimer > 10) {
                            this.state = 0;
                            this.stateTimer = 0;
                        }
                    } else if (this.attack == 1 && this.stateTimer > 0) {
                        this.state = 0;
                        this.stateTimer = 0;
                    }
                }
                break;
            case 11:
                if (this.state == 0) {
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }
                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }
                    // Kind 11 only moves sideways in state 0. It flies up and down, 2 per update,
                    // only during attack 0, which lasts until stateTimer passes 25.
                    if (this.stateTimer > 20) {
                        this.attack = this.randomInt(0, 2);
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }

                if (this.state == 1) {
                    if (this.attack == 0) {
                        if (this.direction == 0) {
                            this.y -= 2;
                            if (this.y <= -30) {
                                this.direction = 1;
                            }
                        }

                        if (this.direction == 1) {
                            this.y += 2;
                            if (this.y + this.height > 100) {
                                this.direction = 0;
                            }
                        }

                        if (this.stateTimer > 25) {
                            this.state = 0;
                            this.stateTimer = 0;
                        }
                    } else if (this.attack == 1 && this.stateTimer > 0) {
                        this.state = 0;
                        this.stateTimer = 0;
                    }
                }
                break;
            case 12:
                if (this.state == 0) {
                    // Kind 12 switches on stateTimer alone. From 0 it attacks at once; state 1
                    // ends when stateTimer passes 4, and state 0 lasts until stateTimer reaches 7
                    // again. The movement below still runs on the update that switches to state 1.
                    if (this.stateTimer % 7 == 0) {
                        this.stateTimer = 0;
                        this.state = 1;
                    }
                    if (this.x > targetX + offsetX + this.attackRange) {
                        this.x -= 5;
                    }
                    if (this.x < targetX + offsetX) {
                        this.x += 5;
                    }

                    if (this.direction == 0) {
                        this.y -= 5;
                        if (this.y <= -30) {
                            this.direction = 1;
                        }
                    }

                    if (this.direction == 1) {
                        this.y += 5;
                        if (this.y + this.height > 100) {
                            this.direction = 0;
                        }
                    }
                }
                if (this.state == 1) {
                    if (this.stateTimer > 4) {
                        this.stateTimer = 0;
                        this.state = 0;
                    }
                }
        }

        // A hit shows for three counts of hitTimer, which the kind 4 charge and the death
        // countdown also change.
        if (this.hit) {//被击中
            ++this.hitTimer;
            if (this.hitTimer >= 3) {
                this.hitTimer = 0;
                this.hit = false;
            }
        }

        // Death overrides whatever state the kind logic set during this update.
        if (this.health <= 0) {
            ++this.hitTimer;
            this.state = 3;
            if (this.hitTimer >= 3) {
                this.hitTimer = 0;
                this.state = 4;
            }
        }

        // Runs after all transitions, so a state entered during this update ends the update with
        // stateTimer 1.
        ++this.stateTimer;
    }
}
