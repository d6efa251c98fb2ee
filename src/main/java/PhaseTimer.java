public class PhaseTimer
{
    /**
     * phase is static, so every PhaseTimer shares one phase.
     */
    public static int phase = 0;

    public int count;
    public int total;
    public int phaseTicks;
    public int extra;
    public int bonus;
    public int timer;
    public int x;
    public int y;
    public boolean rising;

    public PhaseTimer() {
        this.count = 0;
        this.total = 0;
        this.phaseTicks = 0;
        this.extra = 0;
        this.bonus = 0;
        this.x = -60;
        this.y = 70;
        this.timer = 0;
        this.rising = true;
    }

    public void update() {
        ++this.timer;
        // timer is held at 0 while idle (phase 0), so the pet's stay counts from the summon and
        // phase 4 is forced 301 updates after it.
        if (this.timer > 300) { // 超时后进入阶段 4
            this.timer = 0;
            phase = 4;
        }

        switch (phase) {
            case 0:
            default:
                this.timer = 0;
                break;
            case 1:
                // From -60 at steps of 10, x reaches 20 after 8 updates.
                this.x += 10;
                if (this.x >= 20) {
                    this.x = 20;
                    phase = 2;
                }
                break;
            case 2:
                ++this.phaseTicks;
                if (this.phaseTicks > 5) {
                    this.phaseTicks = 0;
                    phase = 3;
                }

                // While rising is true, y goes down. It swings between -10 and 80.
                if (this.rising) {
                    this.y -= 10;
                    if (this.y < 0) {
                        this.rising = false;
                    }
                } else {
                    this.y += 10;
                    if (this.y > 70) {
                        this.rising = true;
                    }
                }
                break;
            case 3:
                phase = 2;
                break;
            case 4:
                this.y -= 10;
                if (this.y < -40) {
                    this.x = -60;
                    this.y = 70;
                    phase = 0;
                }
        }

    }
}
