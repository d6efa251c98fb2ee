/*
 * Moves an object diagonally, 3 units per step on both axes, bouncing within roughly 0 to 100 in x
 * and y. The constructor picks one of four diagonals at random, step turns it whenever x or y
 * passes a bound, and ticks counts the steps.
 */
import java.util.Random;

public class Wanderer
{

    public int direction;

    public int kind;

    public int x;

    public int y;

    public int width;

    public int height;

    public int ticks;

    public Random random = new Random();


    public Wanderer(int kind, int x, int y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.direction = this.nextInt(0, 4);  // 0=右上 1=右下 2=左上 3=左下
        this.ticks = 0;
    }

    // 返回 [min, max) 范围内的随机数
    public int nextInt(int min, int max) {
        // Takes a non-negative value modulo max - min, so nextInt(0, 4) gives 0 to 3.
        return (this.random.nextInt() & 0x7fffffff) % (max - min) + min;
    }

    public void step() {
        // Bounds are tested after moving, so x and y can overshoot by up to 3. At a corner both
        // tests fire, and the y test's direction wins.
        switch (this.direction) {
            case 0: // left-bottom to right-top
                this.x += 3;
                this.y -= 3;
                if (this.x > 100) {
                    this.direction = 2;
                }

                if (this.y < 0) {
                    this.direction = 1;
                }
                break;
            case 1: // left-top to right-bottom
                this.x += 3;
                this.y += 3;
                if (this.x > 100) {
                    this.direction = 3;
                }

                if (this.y > 100) {
                    this.direction = 0;
                }
                break;
            case 2: // right-bottom to left-top
                this.x -= 3;
                this.y -= 3;
                if (this.x < 0) {
                    this.direction = 0;
                }

                if (this.y < 0) {
                    this.direction = 3;
                }
                break;
            case 3: // right-top to left-bottom
                this.x -= 3;
                this.y += 3;
                if (this.x < 0) {
                    this.direction = 1;
                }

                if (this.y > 100) {
                    this.direction = 2;
                }
        }

        ++this.ticks;
    }
}
