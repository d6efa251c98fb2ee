/**
 * A walker starts at startX/startY; width and height come from its type and never change. Types 9,
 * 11 and above, and negatives keep width and height at 0.
 */
public class Walker
{

    public int x;

    public int y;

    public int type;

    /**
     * Copied into x and y by the constructor. move never changes them, so they keep the spawn
     * point.
     */
    public int startX, startY;

    /**
     * Starts at 0 and is counted only by move, for types 6, 7 and 10.
     */
    public int steps;

    public int aimY;

    public int width;

    public int aimX;

    public int height;

    public Walker(int type, int startX, int startY, int aimX, int aimY) {
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.x = this.startX;
        this.y = this.startY;
        this.aimX = aimX;
        this.aimY = aimY;

        switch (this.type) {
            case 0:
                this.width = 17;
                this.height = 5;
                break;
            case 1:
                this.width = 18;
                this.height = 15;
                break;
            case 2:
                this.width = 16;
                this.height = 45;
                break;
            case 3:
                this.width = 29;
                this.height = 17;
                break;
            // Types 4 and 5 get the same width and height as type 3, although only type 5 moves.
            case 4:
            case 5:
                this.width = 29;
                this.height = 17;
                break;
            case 6:
                this.width = 16;
                this.height = 15;
                break;
            case 7:
                this.width = 30;
                this.height = 25;
                break;
            case 8:
                this.width = 26;
                this.height = 18;
                break;
            case 10:
                this.width = 20;
                this.height = 20;
                break;
            default:
                break;
        }

    }

    // 按类型移动，targetY 为类型 6 追踪的纵坐标
    public void move(int targetY) {
        // Each call shifts the walker by a fixed step for its type, with no bounds checks. Types 1
        // and 10 go right, the other moving types go left, and types 3, 4, 9 and other values stay
        // put.
        switch (this.type) {
            case 0:
                this.x -= 14;
                break;
            case 1:
                this.x += 15;
                break;
            case 2:
                this.x -= 5;
                // Type 2 moves down-left: 5 left and 10 down per call.
                this.y += 10;
                break;
            case 3:
            case 4:
            default:
                break;
            case 5:
                this.x -= 15;
                break;
            case 8:
                this.x -= 15;
                break;
            case 6:
                this.x -= 6;
                // Type 6 follows targetY at 6 per call. At equal y it moves down, so with y 40 and
                // targetY 40 it goes to 46 and then back to 40.
                if (this.y > targetY) {
                    this.y -= 6;
                } else {
                    this.y += 6;
                }

                ++this.steps;
                break;
            case 7:
                this.x -= 15;
                ++this.steps;
                break;
            case 10:
                this.x += 10;
                ++this.steps;
                break;
        }

    }
}
