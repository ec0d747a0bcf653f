/*
 * Runs one of four boss enemies: it loads the boss's sprite and fixed movement and attack tables,
 * moves it along a looping path, fires bullet volleys from its mounted parts, and draws it with
 * blinking muzzle flashes. Outside code calls the static wrappers at the bottom. update moves the
 * boss and decides when the fight starts, updateAttacks steps the current attack pattern, and draw
 * renders the boss. draw also clears the flash flags that runPattern raises in the parts table, so
 * a flash only shows if draw runs after updateAttacks in the same frame. playEntrance and
 * drawWarning play the intro effects, and drawWarning also advances the canvas's shared bossState
 * and endFlag. Path and pattern progress live on this object, while the aim vector, wave tables,
 * random source, bullets and score all belong to ShooterCanvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a boss enemy in the game.
 */
public final class BossEnemy {

    // --- Constants ---
    private static final int ENTRANCE_DURATION = 40;

    // --- Public Fields ---
    public int x, y; // Position (center of the sprite)
    /**
     * The constructor sets this to 5000 for every boss type, and init copies it into health.
     * takeDamage lowers health with no floor, so health can go below zero.
     */
    public int maxHealth;
    public int health;
    /**
     * The constructor clears active and nothing in this class sets it true. drawWarning and
     * takeDamage only read it, so the owner has to set it before either does anything.
     */
    public boolean active; // Set when the boss takes part in the fight
    /**
     * update sets this once the boss has left STATE_ENTRANCE; type 4 also waits until no type-39
     * enemy is alive. takeDamage ignores hits until both this and active are true.
     */
    public boolean engaged; // True when the fight has officially started (after the entrance)

    /**
     * Every bullet, score change, aim vector, wave table and random number goes through a static
     * ShooterCanvas helper that takes this canvas as its first argument.
     */
    public final ShooterCanvas game;

    // Stat & State
    public byte state; // ENTRANCE, MOVING, etc.
    /**
     * Counts playEntrance calls. That method increments it before testing, so its first frame sees
     * 1, and it reports completion when this reaches 39.
     */
    public int entranceTimer = 0;
    /**
     * init takes these from sprite 0. update uses height to decide when the type-4 descent is
     * over.
     */
    public int width, height;

    // Rendering & Animation
    public Image[] sprites;
    /**
     * Types 1 to 3 have one counter here. draw advances it (mod 30 for type 2, mod 60 for type 3),
     * and attack kind 99 also changes it for type 2. Type 4 never allocates this or animOffsets,
     * and none of its branches read them.
     */
    public byte[] animFrames; // Animation counters
    /**
     * draw picks these values from the counter's five-frame bucket. draw does not add them to the
     * sprite position itself.
     */
    public byte[] animOffsets;
    /**
     * Starts at -1 because updateAttacks increments it before running the pattern, so the first
     * call hands the pattern a time of 0. It goes back to -1 whenever a pattern completes.
     */
    public int attackTimer = -1;

    // Movement
    public byte pathIndex;
    /**
     * movePaths[0] is followed in STATE_MOVING and movePaths[1] in STATE_ATTACKING. Each step is
     * either {-999, n}, a wait of n update calls, or {x, y, s}, a move toward (x, y) with s passed
     * as aimAt's third argument.
     */
    public short[][][] movePaths;
    /**
     * Counts update calls spent on the current wait step. It is a byte, so wait lengths must stay
     * between 1 and 127. A length of 0 only matches after the counter wraps through 256 calls, and
     * a larger length never matches.
     */
    public byte waitCounter;

    // Attack Patterns
    public int[][] attackPatterns;
    /**
     * Row of attackPatterns now running. updateAttacks wraps it back to 0 after the last row, so
     * the list loops forever.
     */
    public int patternIndex = 0;

    /**
     * One row per firing part: {x offset from the centre, y offset, side (-1, 0 or 1), flash
     * flag}. runPattern sets the flag to 1 on each call while the part is listed in the running
     * row. draw puts it back to -1 after drawing, so -1 means idle.
     */
    public int[][] parts;

    /**
     * Counts update calls. stepPath only moves the boss on calls where this count is a multiple of
     * 3.
     */
    private int frameCount = 0; // A simple internal counter for this object

    // --- Constants for Boss State ---
    private static final byte STATE_ENTRANCE = 0;
    /**
     * Only type 4 passes through this state, between the end of its descent and engagement,
     * looping movePaths[0] meanwhile.
     */
    private static final byte STATE_MOVING = 1;
    /**
     * Types 1 to 3 start in this state straight from the constructor. update moves type 4 here
     * once it is engaged.
     */
    private static final byte STATE_ATTACKING = 2;

    // --- Boss Type Identifier ---
    public byte bossType;

    /**
     * Constructor: Initializes a boss enemy of a specific type.
     */
    public BossEnemy(ShooterCanvas game, byte bossType) {
        // Every counter is reset before init runs. state defaults to STATE_ATTACKING, and init
        // overrides it only for type 4.
        this.game = game;
        this.patternIndex = 0;
        this.pathIndex = 0;
        this.waitCounter = 0;
        this.active = false;
        this.engaged = false;
        this.entranceTimer = 0;
        this.state = STATE_ATTACKING;
        this.attackTimer = -1;
        this.frameCount = 0;
        this.bossType = bossType;

        // --- State which boss we are creating and set basic stats accordingly ---
        switch (this.bossType) {
            // Each case allocates the one sprite slot init will load. A bossType outside 1 to 4
            // leaves sprites null, and init then throws a NullPointerException on sprites.length.
            case 1:
                this.maxHealth = 5000;
                this.sprites = new Image[1];
                this.animFrames = new byte[1];
                this.animOffsets = new byte[1];
                this.animFrames[0] = 0;
                this.animOffsets[0] = 0;
                break;
            case 2:
                this.maxHealth = 5000;
                this.sprites = new Image[1];
                this.animFrames = new byte[1];
                // Type 2 keeps two offsets, matching the pair of values draw assigns per animation
                // bucket.
                this.animOffsets = new byte[2];
                this.animFrames[0] = 0;
                this.animOffsets[0] = 0;
                this.animOffsets[1] = 0;
                break;
            case 3:
                this.maxHealth = 5000;
                this.sprites = new Image[1];
                this.animFrames = new byte[1];
                // Type 3 keeps three offsets; draw sets exactly one of them to -1 in each of its
                // three active buckets.
                this.animOffsets = new byte[3];
                this.animFrames[0] = 0;
                this.animOffsets[0] = 0;
                this.animOffsets[1] = 0;
                this.animOffsets[2] = 0;
                break;
            case 4:
                // Type 4 needs only a sprite slot; its draw and entrance code never touch the
                // animation arrays.
                this.maxHealth = 5000;
                this.sprites = new Image[1];
                break;
        }

        // init must run last because it reads bossType and fills the sprite array allocated above.
        this.init(); // Complete the setup
    }

    /**
     * Finalizes the boss object's setup.
     */
    private void init() {
        // Loads sprites
        for (int j = 0; j < this.sprites.length; j++) {
            // Builds resource paths such as /boss3/boss_0.png from the type and the slot index.
            // Every type here has one slot, so only boss_0.png is loaded.
            this.sprites[j] = ShooterCanvas.loadImageFor(game, "/boss" + this.bossType + "/boss_" + j + ".png");
        }
        // Size comes from sprite 0 alone, so that image must load before anything else in init can
        // proceed.
        this.width = this.sprites[0].getWidth();
        this.height = this.sprites[0].getHeight();

        // Sets starting position and health
        this.health = this.maxHealth;
        // The boss starts horizontally centred (width >> 1 halves the screen width) with its
        // centre 130 pixels above the top edge. Type 2 replaces y further down.
        this.x = ShooterCanvas.width >> 1;
        this.y = -130;

        // boss type 4 first descends onto the screen
        if (this.bossType == 4) {
            // Only type 4 descends under its own power; the other types stay in STATE_ATTACKING
            // from the constructor.
            this.state = STATE_ENTRANCE;
        }

        // --- Load its movement and attack patterns ---
        switch (this.bossType) {
            case 1:
            {
                // Path 1 alternates waits and moves and loops. For example, it waits 100 calls,
                // moves to (86, 130) with speed argument 10, waits 1 call, then moves to (86, 80)
                // with argument 2.
                this.movePaths = new short[][][]{
                    {
                        {-999, 1}, {99, 110, 10}
                    }, // Entrance path
                    {
                        {-999, 100}, {86, 130, 10}, {-999, 1}, {86, 80, 2}, {-999, 4}, {127, 130, 2}, {-999, 4}, {127, 52, 2}, {-999, 5}, {48, 58, 3}, {-999, 30}, {88, 61, 2}, {-999, 50}
                    } // Attack path
                };

                // Part 1 and part 2 get the two-dot flash in draw. Parts 3 and 4 have their x
                // offsets switched between ±14 and ±24 by runPattern depending on which parts the
                // running row lists.
                this.parts = new int[][]{
                    {1, 14, 0, -1}, // x, y offset from the center; 4th value flags a muzzle flash
                    {-19, 6, -1, -1}, // 3rd value is the side that weapon is mounted on
                    {19, 6, 1, -1},
                    {-14, 33, -1, -1},
                    {14, 33, 1, -1},
                    {16, -29, 1, -1},
                    {16, -20, 1, -1},
                    {17, -14, 1, -1}
                };
                // A row holding one negative value is a wait: {-20} lasts 21 updateAttacks calls,
                // times 0 through 20. Other rows are {kind, part, part, ...}. For example {2, 3,
                // 4} fires kind 2 from parts 3 and 4, which also spreads those parts outward.
                this.attackPatterns = new int[][]{
                    {-20},
                    {0, 0},
                    {-20},
                    {-20},
                    {5, 0},
                    {-30},
                    {7, 0},
                    {-50},
                    {2, 3, 4},
                    {-20},
                    {2, 1, 2},
                    {-10},
                    {2, 0},
                    {-15},
                    {1, 1, 2},
                    {2, 3, 4},
                    {-30},
                    {8, 0},
                    {-10},
                    {9, 1, 2},
                    {-50},
                    {7, 5, 6},
                    {9, 7},
                    {-30},
                    {13, 0},
                    {-10},
                    {7, 1, 2},
                    {-50}
                };
                break;
            }
            case 2:
            {
                // Type 2 starts at y 450 instead of -130, and after a 20-call wait its attack path
                // moves it to (88, 300).
                this.y = 450;

                // Path 0 is empty; type 2 starts in STATE_ATTACKING, so only path 1 is read.
                this.movePaths = new short[][][]{
                    {},
                    {
                        {-999, 20}, {88, 300, 1}, {-999, 40}, {62, 30, 5}, {-999, 30}, {114, 75, 4}, {-999, 30}, {62, 87, 8}, {115, 33, 8}, {-999, 60}, {88, 66, 2}, {-999, 60}
                    }
                };

                // Six parts, indices 0 to 5. runPattern skips any part index at or beyond
                // parts.length, so pattern rows must stay below 6.
                this.parts = new int[][]{
                    {-30, -28, 0, -1},
                    {30, -28, -1, -1},
                    {-10, -30, -1, -1},
                    {10, -28, 1, -1},
                    {-10, -28, 1, -1},
                    {10, -30, -1, -1}
                };
                // For example {5, 4, 5} fires kind 5 from parts 4 and 5, which sit 10 pixels left
                // and right of the centre near the top.
                this.attackPatterns = new int[][]{
                    {8, 0, 1},
                    {-10},
                    {12, 0, 1},
                    {-20},
                    {5, 4, 5},
                    {-10},
                    {1, 4, 5},
                    {1, 4, 5},
                    {-30},
                    {8, 4, 5},
                    {-50},
                    {8, 0, 1},
                    {-20},
                    {8, 2, 3},
                    {-30},
                    {8, 0, 1},
                    {-50},};
                break;
            }
            case 3:
            {

                // As with type 2, only path 1 is followed. It has seventeen steps, so pathIndex
                // cycles 0 to 16 before repeating.
                this.movePaths = new short[][][]{
                    {},
                    {
                        {-999, 40}, {87, 18, 7}, {-999, 20}, {139, 26, 4}, {-999, 40}, {36, 81, 4}, {-999, 40}, {134, 66, 4}, {-999, 30}, {39, 29, 2}, {-999, 10}, {89, 73, 3}, {-999, 50}, {38, 114, 12}, {-999, 10}, {87, 61, 3}, {-999, 60}
                    }
                };

                // Two parts sit just beside the centre and two sit 20 pixels out and lower. Their
                // side values choose mirrored spreads in kinds 2 and 3, and side 0 gives the
                // two-sided variant.
                this.parts = new int[][]{
                    {-2, -4, 0, -1},
                    {2, -4, -1, -1},
                    {-20, 15, 1, -1},
                    {20, 15, -1, -1}
                };

                // Kind 0 rows finish at time 10, so {0, 0, 1} lasts 11 calls. Kind 14 rows finish
                // at time 40, so they last 41 calls.
                this.attackPatterns = new int[][]{
                    {-40},
                    {0, 0, 1},
                    {-20},
                    {0, 2, 3},
                    {0, 0, 1},
                    {-10},
                    {0, 2, 3},
                    {0, 0, 1},
                    {-20},
                    {8, 0, 1},
                    {-20},
                    {14, 2, 3},
                    {-30},
                    {14, 2, 3},
                    {-50},};
                break;
            }
            case 4:
            {
                // Path 0 shuttles between (60, 30) and (140, 30) while type 4 waits to engage.
                // Path 1 starts with a move to (88, -31), above the top edge, before coming back
                // down to (88, 66).
                this.movePaths = new short[][][]{
                    {
                        {60, 30, 1}, {140, 30, 1}
                    }, // Entrance path
                    {
                        {-999, 30}, {88, -31, 10}, {88, 66, 8}, {-999, 30}, {136, 104, 5}, {-999, 20}, {33, 55, 4}, {-999, 20}, {40, 88, 2}, {-999, 30}, {122, 59, 3}, {-999, 10}, {89, 70, 2}, {-999, 30}, {130, 138, 10}, {44, 103, 10}, {136, 83, 10}, {40, 57, 10}, {87, 73, 2}, {-999, 50}
                    } // Attack path
                };

                // Part 5 sits 4 pixels below the centre and is the only part in the {7, 5}, {3,
                // 5}, {9, 5} and {11, 5} rows.
                this.parts = new int[][]{
                    {0, -22, 0, -1},
                    {-5, -25, -1, -1},
                    {6, -25, 1, -1},
                    {-32, -1, -1, -1},
                    {33, -1, 1, -1},
                    {0, 4, -1, -1}
                };

                // {4, 1, 2, 3, 4} fires kind 4 from four parts at once. The row ends when its last
                // listed part, 4, reaches time 50.
                this.attackPatterns = new int[][]{
                    {-30},
                    {7, 3, 4},
                    {-20},
                    {12, 0},
                    {13, 0},
                    {-5},
                    {14, 0},
                    {-10},
                    {14, 1},
                    {-10},
                    {14, 3},
                    {-10},
                    {14, 4},
                    {-30},
                    {9, 0},
                    {-10},
                    {8, 0},
                    {4, 1, 2, 3, 4},
                    {-20},
                    {2, 3, 4},
                    {-10},
                    {2, 0},
                    {-30},
                    {1, 3, 4},
                    {-30},
                    {10, 3, 4},
                    {7, 5},
                    {-30},
                    {3, 5},
                    {9, 5},
                    {-50},
                    {11, 5},
                    {-50},
                    {8, 0},
                    {-30},};
                break;
            }
        }
    }

    /** draws the boss*/
    private void draw(Graphics g) {

        switch (this.bossType) {
            case 1:
                // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so (x, y) is the sprite centre.
                g.drawImage(this.sprites[0], this.x, this.y, 3);
                // reset the animation unless parts 1 and 2 are both idle
                if (this.parts[1][3] >= 0 || this.parts[2][3] >= 0) {
                    this.animFrames[0] = 0;
                    this.animOffsets[0] = 0;

                }
                break;
            case 2:
                // Compute animation frame
                this.animFrames[0] = (byte) (++this.animFrames[0] % 30);
                switch (this.animFrames[0] / 5) {
                    case 0:
                    case 4:
                        this.animOffsets[0] = 0;
                        this.animOffsets[1] = -1;
                        break;
                    case 1:
                    case 3:
                        this.animOffsets[0] = -2;
                        this.animOffsets[1] = 0;
                        break;
                    case 2:
                        this.animOffsets[0] = -1;
                        this.animOffsets[1] = -2;
                        break;
                    case 5:
                        this.animOffsets[0] = 0;
                        this.animOffsets[1] = -1;
                        break;
                }

                // Type 2's sprite is drawn 35 pixels above its y, the same shift playEntrance
                // uses.
                g.drawImage(this.sprites[0], this.x, this.y - 35, 3);
                break;
            case 3:
                // Compute animation frame
                this.animFrames[0] = (byte) (++this.animFrames[0] % 60);
                if (this.animFrames[0] / 5 == 0) {
                    this.animOffsets[0] = -1;
                    this.animOffsets[1] = 0;
                    this.animOffsets[2] = 0;
                } else if (this.animFrames[0] / 5 == 2) {
                    this.animOffsets[0] = 0;
                    this.animOffsets[1] = -1;
                    this.animOffsets[2] = 0;
                } else if (this.animFrames[0] / 5 == 4) {
                    this.animOffsets[0] = 0;
                    this.animOffsets[1] = 0;
                    this.animOffsets[2] = -1;
                }
                g.drawImage(this.sprites[0], this.x, this.y, 3);
                break;
            case 4:
                g.drawImage(this.sprites[0], this.x, this.y, 3);
                break;
        }

        // Flash the parts that fired, then clear their flags
        for (int i = 0; i < this.parts.length; i++) {
            // The flag is reset to -1 whether or not the flash was drawn. A part therefore only
            // flashes in even canvas frames in which runPattern flagged it.
            if (this.parts[i][3] > 0) {

                switch (this.bossType) {
                    case 1:

                        // Part 1 gets two 4-pixel dots, at the part and 8 pixels to its right.
                        // Part 2 gets dots at the part and 8 pixels to its left, and other parts
                        // get one 8-pixel dot. Each fillArc box is shifted back by half its size
                        // so the dot is centred on the part.
                        if (ShooterCanvas.getFrameCount(this.game) % 2 == 0) {
                            g.setColor(0x00FFFFFF);
                            if (i == 1) {
                                g.fillArc(this.x + this.parts[i][0] - 2, this.y + this.parts[i][1] - 2, 4, 4, 0, 360);
                                g.fillArc(this.x + this.parts[i][0] - 2 + 8, this.y + this.parts[i][1] - 2, 4, 4, 0, 360);
                            } else if (i == 2) {
                                g.fillArc(this.x + this.parts[i][0] - 2 - 8, this.y + this.parts[i][1] - 2, 4, 4, 0, 360);
                                g.fillArc(this.x + this.parts[i][0] - 2, this.y + this.parts[i][1] - 2, 4, 4, 0, 360);
                            } else {
                                g.fillArc(this.x + this.parts[i][0] - 4, this.y + this.parts[i][1] - 4, 8, 8, 0, 360);
                            }
                        }
                        break;

                    case 2:
                        // Same centred 8-pixel white dot, drawn every second canvas frame.
                        if (ShooterCanvas.getFrameCount(this.game) % 2 == 0 && i != 7) {
                            g.setColor(0x00FFFFFF);
                            g.fillArc(this.x + this.parts[i][0] - 4, this.y + this.parts[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;

                    case 3:
                        if (ShooterCanvas.getFrameCount(this.game) % 2 == 0) {
                            g.setColor(0x00FFFFFF);
                            g.fillArc(this.x + this.parts[i][0] - 4, this.y + this.parts[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;

                    case 4:
                        if (ShooterCanvas.getFrameCount(this.game) % 2 == 0) {
                            g.setColor(0x00FFFFFF);
                            g.fillArc(this.x + this.parts[i][0] - 4, this.y + this.parts[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;
                }
                // Clearing here limits a flash to the frame it was flagged in; updateAttacks has
                // to raise the flag again for it to reappear.
                this.parts[i][3] = -1;
            }

        }
    }

    /**
     * Draws the blinking warning image during the boss phase
     * and advances the boss state counter.
     */
    private void drawWarning(Graphics g) {
        // Does nothing until the owner sets active and the canvas reports the boss phase. Each
        // qualifying call advances the shared bossState by one, so it should run once per frame.
        if (this.active && ShooterCanvas.isBossPhaseActive(this.game)) {
            // The image shows when bossState % 20 < 10, which gives three ten-frame blinks at
            // states 40-49, 60-69 and 80-89. It is suppressed once endFlag is set.
            if (ShooterCanvas.bossState >= 40 && ShooterCanvas.bossState % 20 < 10 && !ShooterCanvas.endFlag) {
                // Blink the warning image from state 40 on
                g.drawImage(ShooterCanvas.dangerImage, ShooterCanvas.width >> 1, ShooterCanvas.height >> 1, 3);
            }
            // bossState stops climbing at 99. From then on every qualifying call sets endFlag,
            // which also ends the blinking.
            if (ShooterCanvas.bossState >= 99) {
                ShooterCanvas.endFlag = true;
            } else {
                ShooterCanvas.bossState++;
            }
        }
    }

    /**
     * Plays the 40-frame intro effect, one step per call. Timer values 1 to 19 draw the sprite
     * with three sparks, and 20 to 39 flash the whole screen and scatter blasts. The call at 39
     * returns true; later calls draw nothing and return false, so the caller has to act on that
     * single true.
     */
    private boolean playEntrance(Graphics g) {
        // Incremented first, so the spark phase covers timer values 1 to 19 (ENTRANCE_DURATION / 2
        // is 20).
        this.entranceTimer++;

        if (this.entranceTimer < ENTRANCE_DURATION / 2) {
            // --- Spark phase ---
            switch (this.bossType) {
                case 1:
                    g.drawImage(this.sprites[0], this.x, this.y, 3);
                    break;
                case 2:
                    // Type 2 is drawn 35 pixels up here, matching draw.
                    g.drawImage(this.sprites[0], this.x, this.y - 35, 3);
                    break;
                case 3:
                    g.drawImage(this.sprites[0], this.x, this.y, 3);
                    break;
                case 4:
                    g.drawImage(this.sprites[0], this.x, this.y, 3);
                    break;
            }

            // Draw sparks around the boss
            ShooterCanvas.drawSparkFor(this.game, g, this.entranceTimer, this.x - 20, this.y - 20);
            ShooterCanvas.drawSparkFor(this.game, g, this.entranceTimer, this.x + 20, this.y - 20);
            ShooterCanvas.drawSparkFor(this.game, g, this.entranceTimer, this.x, this.y);
        } else if (this.entranceTimer < ENTRANCE_DURATION) {
            // --- Screen flash / blast phase ---
            // Flash screen every few frames
            if (ShooterCanvas.getBoss(this.game).entranceTimer % 4 < 2) {
                g.setColor(0x00000000); // black
            } else {
                g.setColor(0x00FFFFFF); // white
            }
            // The full-screen fill paints over everything drawn earlier in the frame, so the boss
            // sprite is hidden throughout this phase.
            g.fillRect(0, 0, ShooterCanvas.width, ShooterCanvas.height);

            // Runs 0 to 19. For example, at timer 28 it is 8, and the blasts sit 16 pixels from
            // the centre.
            int blastFrame = this.entranceTimer - (ENTRANCE_DURATION / 2);

            // blastFrame % 4 rotates through four direction sets of 4, 4, 3 and 3 blasts, which
            // spread outward by 2 pixels per frame.
            if (blastFrame % 4 == 0) {
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y);
            } else if (blastFrame % 4 == 1) {
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y + blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x, this.y + blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y + blastFrame * 2);
            } else if (blastFrame % 4 == 2) {
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y + blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y);
            } else if (blastFrame % 4 == 3) {
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y + blastFrame * 2);
            } else {
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y + blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x + blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x - blastFrame * 2, this.y - blastFrame * 2);
                ShooterCanvas.drawBlastFor(this.game, g, blastFrame, this.x, this.y - blastFrame * 2);
            }

            // Signal that the sequence has finished
            if (this.entranceTimer == ENTRANCE_DURATION - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the current path step and returns true when it is finished, which tells update to
     * advance pathIndex. Wait steps count calls in waitCounter, while move steps nudge the boss
     * toward their target on every third frame.
     */
    private boolean stepPath(short[] step) {
        // -999 marks a wait step of step[1] frames
        if (step[0] == -999) {
            // For example, {-999, 30} returns false for 29 calls and true on the 30th, resetting
            // the counter for the next wait step.
            this.waitCounter++;
            if (this.waitCounter == step[1]) {
                this.waitCounter = 0;
                return true;
            }
            return false;
        }

        if (this.frameCount % 3 == 0) {
            // Stores the vector aimAt gives for the current (x, y), the target and step[2] on the
            // canvas, then adds a quarter of each component. This overwrites the same aim vector
            // attack kind 14 uses. Integer division truncates toward zero, so components between
            // -3 and 3 do not move the boss.
            ShooterCanvas.setAimVector(this.game, ShooterCanvas.aimAt(this.x, this.y, step[0], step[1], step[2]));
            this.x += ShooterCanvas.getAimVector(this.game)[0] / 4;
            this.y += ShooterCanvas.getAimVector(this.game)[1] / 4;
        }

        // Arrival is checked on every call, not just moving ones, with a box of 4 pixels
        // horizontally and 10 vertically. For example, at (84, 121) the target (86, 130) counts as
        // reached.
        if (Math.abs(this.x - step[0]) <= 4 && Math.abs(this.y - step[1]) <= 10) {
            return true;
        }

        return false;
    }

    /**
     * Update general enemy state (movement, entrance).
     */
    private void update() {
        // Counted before movement so stepPath's every-third-frame gate sees the new value.
        this.frameCount++;

        switch (this.state) {
            case STATE_ENTRANCE: {
                // Type 4 descends one pixel per call. With a sprite 60 pixels tall it stops once y
                // - 30 >= 10, at y 40, which is 170 calls after init's -130.
                this.y++;
                if (this.y - (this.height >> 1) >= 10) {
                    this.state = STATE_MOVING;
                }
                break;
            }
            case STATE_MOVING: {
                // The index wraps with %, so the path loops; type 4's two-step path simply
                // alternates between its two points.
                if (stepPath(this.movePaths[0][this.pathIndex])) {
                    this.pathIndex = (byte) (++this.pathIndex % this.movePaths[0].length);
                }
                break;
            }
            case STATE_ATTACKING: {
                // After the last step of path 1 the index returns to 0 and the route repeats.
                if (stepPath(this.movePaths[1][this.pathIndex])) {
                    this.pathIndex = (byte) (++this.pathIndex % this.movePaths[1].length);
                }
                break;
            }
        }

        // When entrance ends, mark boss engaged and fight starts
        if (!this.engaged && this.state > STATE_ENTRANCE) {
            switch (this.bossType) {
                case 1:
                    this.engaged = true;
                    this.pathIndex = 0;
                    this.state = STATE_ATTACKING;
                    // speedScale becomes 1 for type 1 and 2 for the other types; this class only
                    // writes it.
                    game.speedScale = 1;
                    return;
                case 2:
                    this.engaged = true;
                    this.pathIndex = 0;
                    this.state = STATE_ATTACKING;
                    game.speedScale = 2;
                    return;
                case 3:
                    this.engaged = true;
                    this.pathIndex = 0;
                    this.state = STATE_ATTACKING;
                    game.speedScale = 2;
                    return;
                case 4:
                    // Wait while any enemy of type 39 is still alive
                    for (int i = 0; i < 20; ++i) {
                        if (ShooterCanvas.getEnemyTypes(this.game)[i] == 39 && ShooterCanvas.getEnemyAlive(this.game)[i]) {
                            return;
                        }
                    }

                    // Engagement switches type 4 onto path 1 from its first step.
                    this.engaged = true;
                    this.pathIndex = 0;
                    this.state = STATE_ATTACKING;
                    game.speedScale = 2;
                    break;
            }
        }
    }

    /**
     * Update boss attack timer and run the current attack pattern.
     */
    private void updateAttacks() {
        // Incremented before use, so each pattern sees times 0, 1, 2, ... starting with its first
        // call.
        this.attackTimer++;

        // Process the current attack pattern. If it's complete, move to the next.
        if (runPattern(this.attackPatterns[this.patternIndex], this.attackTimer)) {
            // Resetting to -1 lets the next row also start at time 0 on the following call.
            this.attackTimer = -1;
            if (++this.patternIndex >= this.attackPatterns.length) {
                this.patternIndex = 0; // Loop back to the beginning
            }
        }
    }

    /**
     * Runs one tick of a pattern row at time currTime and returns true when the row is done.
     * Negative kinds are waits, and other kinds fire from each listed part. A kind's final tick
     * only reports completion from the last listed part, and since all parts share one clock the
     * whole row ends together. A kind with no case, or a positive row with no parts, never returns
     * true.
     */
    private boolean runPattern(int[] pattern, int currTime) {
        // pattern[0] selects the kind of volley, the rest are the firing parts
        byte kind = (byte) pattern[0];

        if (kind < 0) {
            // negative = wait duration
            if (currTime == -kind) {
                return true;
            }
        } else {
            // Parts are processed in listed order, and every part uses the same currTime.
            for (int i = 1; i < pattern.length; i++) {
                byte part = (byte) pattern[i];

                // boss 1 moves parts 3 and 4 outwards while they fire
                if (this.bossType == 1 && (part == 3 || part == 4)) {
                    this.parts[3][0] = -24;
                    this.parts[4][0] = 24;
                } else if (this.bossType == 1) {
                    // set them back
                    this.parts[3][0] = -14;
                    this.parts[4][0] = 14;
                }

                // Part indices at or past parts.length are skipped entirely: that entry raises no
                // flag, fires nothing and cannot complete the row.
                if (part < this.parts.length) {
                    // The flag is raised on every call of the row, even ticks without a shot, so
                    // draw can flash the part for the whole volley.
                    this.parts[part][3] = 1;
                    switch (kind) {

                        // Kind 0 fires a five-shot fan at time 0 with sideways values ±16, ±8 and
                        // 0. The outer shots start higher (y offsets -5 and -3, centre -1). A
                        // four-shot fan (±12, ±4) follows at time 10, and the row completes at 10.
                        case 0:
                            if (currTime == 0) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 5, -16, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 3, -8, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 1, 0, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 3, 8, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 5, 16, 30, 999);
                            } else if (currTime == 10) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 4, -12, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 2, -4, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 2, 4, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1] - 4, 12, 30, 999);
                                if (i == pattern.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        // Kind 1 fires three shots at time 0 with sideways values -8, 0 and 8, and
                        // three at time 15 with -30, 0 and 30. The two groups swap between
                        // first-argument kinds 2 and 0, and the row completes at 15.
                        case 1:
                            if (currTime == 0) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -8, 15, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 18, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 8, 15, 999);
                            } else if (currTime == 15) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -30, 20, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 23, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 30, 20, 999);
                                if (i == pattern.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        // Kind 2 fires one shot per tick for times 0 to 5, two for side 0. Side -1
                        // starts at (40, 30) and steps by (-7, +3) to (5, 45), and side 1 mirrors
                        // it. Side 0 fans both ways from ±7 to ±42. The row completes at 5.
                        case 2:
                            if (currTime >= 0 && currTime <= 5) {
                                if (this.parts[part][2] < 0) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 - currTime * 7, 30 + currTime * 3, 999);
                                } else if (this.parts[part][2] > 0) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 + currTime * 7, 30 + currTime * 3, 999);
                                } else {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 7 + currTime * 7, 30 + currTime * 3, 999);
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -7 + -currTime * 7, 30 + currTime * 3, 999);
                                }
                                if (currTime == 5) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 3 fires every fifth tick using idx = (currTime / 5) % wave length,
                        // with the canvas wave values scaled by 5. Side -1 reads the tables
                        // forward, side 1 backward, and side 0 backward shifted by 10 entries. The
                        // Y table must be at least as long as the X table, since idx is bounded by
                        // the X length.
                        case 3:
                            if ((currTime % 5) == 0) {
                                int idx = (currTime / 5) % ShooterCanvas.getWaveX(this.game).length;
                                if (this.parts[part][2] < 0) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[idx] * 5, ShooterCanvas.getWaveY(this.game)[idx] * 5, 999);
                                } else if (this.parts[part][2] > 0) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[ShooterCanvas.getWaveX(this.game).length - 1 - idx] * 5, ShooterCanvas.getWaveY(this.game)[ShooterCanvas.getWaveY(this.game).length - 1 - idx] * 5, 999);
                                } else {
                                    idx = ((currTime + 50) / 5) % ShooterCanvas.getWaveX(this.game).length;
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[ShooterCanvas.getWaveX(this.game).length - 1 - idx] * 5, ShooterCanvas.getWaveY(this.game)[ShooterCanvas.getWaveY(this.game).length - 1 - idx] * 5, 999);
                                }
                                // Completes on the tick where currTime / 5 reaches the table
                                // length, for example 160 for a 32-entry table. That tick still
                                // fires, using wrapped index 0.
                                if ((currTime / 5) >= ShooterCanvas.getWaveX(this.game).length) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 4 fires a downward shot every 10 ticks with x jitter from nextInt()
                        // % 3. Java's % keeps the sign, so the jitter is -2 to 2. Ticks 0 to 50
                        // give six shots, and 50 completes.
                        case 4: // Random Cannon Shot
                            if ((currTime % 10) == 0) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0] + ShooterCanvas.getRandom(this.game).nextInt() % 3, this.y + this.parts[part][1], 0, 30, 999);
                                if (currTime == 50) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 5 fires three shots at time 0: one at the centre and two 10 pixels
                        // out to each side, with sideways values ±10. Two shots from ±5 pixels
                        // follow at time 10, and the row completes at 10.
                        case 5:
                            if (currTime == 0) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0] - 10, this.y + this.parts[part][1], -10, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0] + 10, this.y + this.parts[part][1], 10, 30, 999);
                            } else if (currTime == 10) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0] - 5, this.y + this.parts[part][1], -10, 30, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0] + 5, this.y + this.parts[part][1], 10, 30, 999);
                                if (i == pattern.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        // Kind 6 fires a mirrored pair for each time 0 to 16 from wave entries 16
                        // to 32, scaled by 2. The tables therefore need at least 33 entries. That
                        // is 17 pairs, and the row completes at 16.
                        case 6:
                            if (currTime >= 0 && currTime <= 16) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[currTime + 16] * 2, ShooterCanvas.getWaveY(this.game)[currTime + 16] * 2, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -ShooterCanvas.getWaveX(this.game)[currTime + 16] * 2, ShooterCanvas.getWaveY(this.game)[currTime + 16] * 2, 999);
                                if (currTime == 16) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;

                        // Kind 7 fires at times 0, 6, ..., 30, six shots each from even wave
                        // entries 18 to 28 scaled by 2. That is six volleys, and the row completes
                        // at 30.
                        case 7:
                            if ((currTime % 6) == 0 && currTime <= 30) {
                                for (int k = 2; k <= 12; k += 2) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[k + 16] * 2, ShooterCanvas.getWaveY(this.game)[k + 16] * 2, 999);
                                }
                                if (currTime == 30) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 8 fires one mirrored pair per tick through the whole wave table,
                        // scaled by 4. It completes at the last index, for example tick 31 for 32
                        // entries.
                        case 8:
                            if (currTime >= 0 && currTime < ShooterCanvas.getWaveX(this.game).length) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[currTime] * 4, ShooterCanvas.getWaveY(this.game)[currTime] * 4, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -ShooterCanvas.getWaveX(this.game)[currTime] * 4, ShooterCanvas.getWaveY(this.game)[currTime] * 4, 999);
                                if (currTime == ShooterCanvas.getWaveX(this.game).length - 1) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 9 fires for times 0 to 39; currTime % 9 picks a three-shot fan.
                        // Residues 0, 4 and 8 give the centre fan (-20, 0, 20). Residues 1 and 3
                        // lean left, 2 is far left (-60 to -20), 5 and 7 lean right, and 6 is far
                        // right. Each nine-tick cycle therefore sweeps left then right, and the
                        // row completes at 39.
                        case 9:
                            if (currTime >= 0 && currTime < 40) {
                                switch (currTime % 9) {
                                    case 0:
                                    case 4:
                                    case 8:
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -20, 45, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 50, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 20, 45, 999);
                                        break;
                                    case 1:
                                    case 3:
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, 40, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -20, 45, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 50, 999);
                                        break;
                                    case 2:
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -60, 35, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, 40, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], -20, 45, 999);
                                        break;
                                    case 5:
                                    case 7:
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, 40, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 20, 45, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 0, 50, 999);
                                        break;
                                    case 6:
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 60, 35, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, 40, 999);
                                        ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], 20, 45, 999);
                                        break;
                                }

                                if (currTime == 39) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 10 fires at times 0, 20, 40 and 60, nine shots each from even wave
                        // entries 16 to 32 with x negated, scaled by 3. That is four volleys, and
                        // the row completes at 60.
                        case 10:
                            if ((currTime % 20) == 0 && currTime <= 60) {
                                for (int k = 0; k < 9; k++) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -ShooterCanvas.getWaveX(this.game)[k * 2 + 16] * 3, ShooterCanvas.getWaveY(this.game)[k * 2 + 16] * 3, 999);
                                }
                                if (currTime == 60) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 11 has four six-tick windows (0-5, 10-15, 20-25 and from 30), each
                        // firing eight shots whose values rotate with a step of 0 to 5. For
                        // example, step 5 gives (35, -40) first in the opening window. Alternate
                        // windows rotate in opposite directions, and the ticks between windows
                        // fire nothing.
                        case 11:
                            if (currTime >= 0 && currTime < 6) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], currTime * 7, -40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -currTime * 7, 40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, currTime * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, -currTime * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 + currTime * 5, -40 + currTime * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 - currTime * 5, 40 + currTime * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 + currTime * 5, -40 - currTime * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 - currTime * 5, 40 - currTime * 5, 999);
                            } else if (currTime >= 10 && currTime < 16) {
                                int step = currTime - 10;
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -step * 7, -40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], step * 7, 40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, -step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 - step * 5, -40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 + step * 5, 40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 - step * 5, -40 - step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 + step * 5, 40 - step * 5, 999);
                            } else if (currTime >= 20 && currTime < 26) {
                                int step = currTime - 20;
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], step * 7, -40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -step * 7, 40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, -step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 + step * 5, -40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 - step * 5, 40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 + step * 5, -40 - step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 - step * 5, 40 - step * 5, 999);
                            } else if (currTime >= 30 && ShooterCanvas.getBoss(this.game).attackTimer < 36) {
                                int step = currTime - 30;
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -step * 7, -40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], step * 7, 40, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40, step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40, -step * 7, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 - step * 5, -40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -40 + step * 5, 40 + step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 - step * 5, -40 - step * 5, 999);
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], 40 + step * 5, 40 - step * 5, 999);

                                if (currTime == 35) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 12 fires on ticks 0-7 from even wave entries 16 to 30 with x
                        // negated. Ticks 10-17 repeat the same entries unnegated, all scaled by 3,
                        // and the row completes at 17 (step 7).
                        case 12:
                            if (currTime >= 0 && currTime <= 7) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], -ShooterCanvas.getWaveX(this.game)[currTime * 2 + 16] * 3, ShooterCanvas.getWaveY(this.game)[currTime * 2 + 16] * 3, 999);
                            } else if (currTime >= 10 && currTime <= 17) {
                                int step = currTime - 10;
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 2, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[step * 2 + 16] * 3, ShooterCanvas.getWaveY(this.game)[step * 2 + 16] * 3, 999);
                                if (step == 7) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        case 13:
                            if (currTime >= 0 && currTime < 30) {
                                if (currTime % 2 == 0) {
                                    // abs(nextInt() % 16) lies in 0 to 15, so each random index
                                    // falls in 16 to 31. Even ticks 0 to 28 give fifteen volleys
                                    // of three shots, and the row completes at 29 even though tick
                                    // 29 fires nothing.
                                    byte k = (byte) (Math.abs(ShooterCanvas.getRandom(this.game).nextInt() % 16) + 16);
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[k] * 3, ShooterCanvas.getWaveY(this.game)[k] * 3, 999);
                                    k = (byte) (Math.abs(ShooterCanvas.getRandom(this.game).nextInt() % 16) + 16);
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[k] * 3, ShooterCanvas.getWaveY(this.game)[k] * 3, 999);
                                    k = (byte) (Math.abs(ShooterCanvas.getRandom(this.game).nextInt() % 16) + 16);
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getWaveX(this.game)[k] * 3, ShooterCanvas.getWaveY(this.game)[k] * 3, 999);
                                }
                                if (currTime == 29) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 14 fires single shots with first argument 3 at ticks 0, 10, 20, 30
                        // and 40. Only the first is aimed; the rest use fixed pairs that alternate
                        // downward and upward. The row completes at 40.
                        case 14:
                            if (currTime == 0) {
                                // first shot is aimed at the player
                                ShooterCanvas.setAimVector(this.game, ShooterCanvas.aimAt(this.x, this.y, ShooterCanvas.getPlayerX(this.game), ShooterCanvas.getPlayerY(this.game), 10));
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 3, this.x + this.parts[part][0], this.y + this.parts[part][1], ShooterCanvas.getAimVector(this.game)[0], ShooterCanvas.getAimVector(this.game)[1], 999);
                            } else if (currTime == 10) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 3, this.x + this.parts[part][0], this.y + this.parts[part][1], -8, 30, 999);
                            } else if (currTime == 20) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 3, this.x + this.parts[part][0], this.y + this.parts[part][1], 8, -30, 999);
                            } else if (currTime == 30) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 3, this.x + this.parts[part][0], this.y + this.parts[part][1], 8, 30, 999);
                            } else if (currTime == 40) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 3, this.x + this.parts[part][0], this.y + this.parts[part][1], -8, -30, 999);
                                if (i == pattern.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        // Kind 15 works like kind 4, but with first argument 0 and a downward
                        // value of 60. That is six shots, and the row completes at 50.
                        case 15:
                            if (currTime % 10 == 0) {
                                ShooterCanvas.spawnEnemyBulletFor(this.game, 0, this.x + this.parts[part][0] + ShooterCanvas.getRandom(this.game).nextInt() % 3, this.y + this.parts[part][1], 0, 60, 999);
                                if (currTime == 50) {
                                    if (i == pattern.length - 1) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        // Kind 99 acts only for type 2 with part 7. For any other boss or part it
                        // ends the whole row at once, before later listed parts are reached.
                        case 99:
                            if (this.bossType == 2 && part == 7) {
                                if (currTime == 0) {
                                    ShooterCanvas.spawnEnemyBulletFor(this.game, 4, this.x, this.y + this.parts[part][1] + 84 + this.animFrames[0], 0, 30, 999);
                                }

                                if (currTime >= 16) {
                                    this.animFrames[0] += 3;
                                    if (currTime < 26) {
                                        this.animOffsets[0] += 3;
                                    } else if (currTime < 36) {
                                        this.animOffsets[0] -= 3;
                                    }
                                }

                                if (currTime == 35 && i == pattern.length - 1) {
                                    this.animOffsets[0] = this.animFrames[0] = 0;
                                    return true;
                                }
                                break;
                            } else {
                                return true;
                            }
                    }
                }
            }
        }

        return false;
    }

    /** Handles taking damage */
    private void takeDamage(int dmg) {
        // Hits count only while active and engaged, so damage during the entrance, or while type 4
        // waits for its escorts, is ignored. Each point of damage also adds 50 score; for example,
        // 3 damage gives 150.
        if (this.active && this.engaged) {
            this.health -= dmg;
            ShooterCanvas.addScoreFor(this.game, dmg * 50);
        }
    }

    // --- Public Accessor Methods ---
    public static void update(BossEnemy boss) {
        // These static wrappers are the only way outside code reaches the private methods; each
        // forwards to the given boss.
        boss.update();
    }

    public static void updateAttacks(BossEnemy boss) {
        boss.updateAttacks();
    }

    public static void draw(BossEnemy boss, Graphics g) {
        boss.draw(g);
    }

    public static void drawWarning(BossEnemy boss, Graphics g) {
        boss.drawWarning(g);
    }

    public static boolean playEntrance(BossEnemy boss, Graphics g) {
        // Passes on playEntrance's result, which is true only on its 39th call.
        return boss.playEntrance(g);
    }

    public static void takeDamage(BossEnemy boss, int dmg) {
        boss.takeDamage(dmg);
    }
}
