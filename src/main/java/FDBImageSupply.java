/*
 * Builds every picture the game draws. It loads the block and item GIFs through the host listener
 * once, at construction, and draws the ball and bar in memory as shaded circles. formatImages can
 * run again by itself to redraw the ball and bar and to reload the backdrop for a new stage; the
 * block and item tables stay as they are. When the stage has no backdrop picture, circle edges are
 * blended into the stage background colour; with a backdrop, the area around each disc stays
 * transparent. The colour constants index the rows of the block table.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;

public class FDBImageSupply extends Component {

    private static final long serialVersionUID = 0;

    /**
     * Colour indices for rows of blockImages. NOCOLOR, 12, doubles as the row count, so it must
     * stay one past the last real colour.
     */
    static final int WHITE = 0;
    static final int YELLOW = 1;
    static final int ORANGE = 2;
    static final int PINK = 3;
    static final int RED = 4;
    static final int BROWN = 5;
    static final int YELLOWGREEN = 6;
    static final int GREEN = 7;
    static final int LIGHTBLUE = 8;
    static final int BLUE = 9;
    static final int PURPLE = 10;
    static final int BLACK = 11;
    static final int NOCOLOR = 12;

    /**
     * blockImages is indexed [colour][variant 0..3]. itemImages is indexed [item type][FDBItem
     * pair side], and only slot 0 is filled for types that are not pairs.
     */
    Image[][] blockImages;
    Image[][] itemImages;
    Image ballImage;
    Image barImage;
    Image backImage;
    /**
     * Pixel size of backImage as reported when it was fetched; these are only set when the stage
     * has a backdrop.
     */
    int backWidth;
    int backHeight;

    public FDBImageSupply(FDBStageLoader stage, FDBBall ball,
                          FDBBars bars, FDBPanelListener parent) {

        createBlockImage(parent);
        createItemImage(parent);
        formatImages(stage, ball, bars, parent);
    }

    public void formatImages(FDBStageLoader stage, FDBBall ball,
                             FDBBars bars, FDBPanelListener parent) {

        // The stage's backdrop choice picks the edge treatment. Passing the background colour
        // turns on edge smoothing against that colour; passing null leaves the pixels outside the
        // disc transparent.
        if (stage.s1.backImage == null) {
            ballImage = create3DCircleImage(ball.radiusNormal, ball.color,
                    stage.s1.backColor);
            barImage = create3DCircleImage(bars.barRadiusNormal, bars.barColor,
                    stage.s1.backColor);

        } else {
            ballImage = create3DCircleImage(ball.radiusNormal, ball.color,
                    null);
            barImage = create3DCircleImage(bars.barRadiusNormal, bars.barColor,
                    null);
        }

        if (stage.s1.backImage == null) {
            backImage = null;
        } else {
            backImage = parent.getImage(stage.s1.backImage);
            backWidth = backImage.getWidth(this);
            backHeight = backImage.getHeight(this);
        }
    }

    /**
     * Renders a disc of diameter 2*rad as ARGB pixels in row-major order, at index h*2*rad+w. It
     * then waits until the image is ready, so callers can draw it at once. A rad of 0 gives an
     * empty image.
     */
    private Image create3DCircleImage(int rad, Color col, Color backCol) {

        // The highlight sits up and to the left of centre, at two thirds of the radius on each
        // axis; for rad 10 that is pixel (6,6).
        int brightPointX = rad * 2 / 3;
        int brightPointY = rad * 2 / 3;
        int[] circleImagePix = new int[(int) Math.pow(rad * 2, 2)];
        float[] hsb = new float[3];

        for (int h = 0; h < rad * 2; h++) {
            for (int w = 0; w < rad * 2; w++) {

                // Pixels farther than rad from the centre lie outside the disc. Their top byte is
                // 0, so under the default ARGB model they are fully transparent whatever colour
                // they carry.
                if (Math.pow(w - rad, 2) + Math.pow(h - rad, 2) > Math
                        .pow(rad, 2)) {
                    if (backCol != null) {
                        circleImagePix[h * rad * 2 + w] = backCol
                                .getRGB() & 0xffffff;
                    } else {
                        circleImagePix[h * rad * 2 + w] = 0xffffff;
                    }
                } else {
                    // The HSB values are refilled for every pixel because the brightness in hsb[2]
                    // is changed below.
                    Color.RGBtoHSB(col.getRed(), col.getGreen(), col
                            .getBlue(), hsb);
                    // Brightness shifts by 0.5 minus the distance from the highlight divided by
                    // the diameter, then is clamped to 0..1. With rad 10, pixel (6,6) gains 0.5,
                    // and pixel (16,16) loses about 0.21, since 14.14/20 - 0.5 = 0.207.
                    hsb[2] -= (Math.sqrt(Math.pow(w - brightPointX, 2)
                            + Math.pow(h - brightPointY, 2))
                            / (rad * 2) - 0.5);
                    if (hsb[2] < 0) {
                        hsb[2] = 0f;
                    } else if (hsb[2] > 1) {
                        hsb[2] = 1f;
                    }
                    // Disc pixels are made fully opaque.
                    circleImagePix[h * rad * 2 + w] = 0xff000000
                            | Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
                }
            }
        }

        // Smoothing runs only when a background colour is known, because it mixes that colour into
        // the edge.
        if (backCol != null) {
            // smooth the outermost ring by averaging each edge pixel with its neighbours
            for (int h = 0; h < rad * 2; h++) {
                for (int w = 0; w < rad * 2; w++) {

                    int distSq = (int) (Math.pow(w - rad, 2) +
                            Math.pow(h - rad, 2));
                    // A pixel is in the ring when its squared distance lies in ((rad-1)^2, rad^2];
                    // for rad 10 that is 82 to 100.
                    if (distSq <= Math.pow(rad, 2) &&
                            distSq > Math.pow(rad - 1, 2)) {
                        int blueSum = 0;
                        int greenSum = 0;
                        int redSum = 0;
                        for (int y = -1; y <= 1; y++) {
                            for (int x = -1; x <= 1; x++) {
                                // Neighbours beyond the image border count as the background
                                // colour, so every average has nine samples.
                                if (w + x < 0 ||
                                        w + x >= rad * 2 ||
                                        h + y < 0 ||
                                        h + y >= rad * 2) {
                                    redSum += backCol.getRed();
                                    greenSum += backCol.getGreen();
                                    blueSum += backCol.getBlue();
                                } else {
                                    // Samples are read from the array being rewritten, so ring
                                    // pixels earlier in the scan contribute values that are
                                    // already smoothed.
                                    redSum += (circleImagePix
                                            [(h + y) * rad * 2 + (w + x)] >> 16) & 0xff;
                                    greenSum += (circleImagePix
                                            [(h + y) * rad * 2 + (w + x)] >> 8) & 0xff;
                                    blueSum += (circleImagePix
                                            [(h + y) * rad * 2 + (w + x)] >> 0) & 0xff;
                                }
                            }
                        }
                        // The mean of the nine samples becomes an opaque pixel, so the disc edge
                        // fades into the background colour.
                        circleImagePix[h * rad * 2 + w] = 0xff000000 |
                                (redSum / 9) << 16 |
                                (greenSum / 9) << 8 |
                                (blueSum / 9) << 0;
                    }
                }
            }
        }

        MemoryImageSource mis = new MemoryImageSource(rad * 2, rad * 2,
                circleImagePix, 0, rad * 2);
        Image ret = createImage(mis);
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(ret, 0);
        // Blocks until the memory image is produced. An interrupt ends the wait, and the image is
        // returned as it stands.
        try {
            mt.waitForID(0);
        } catch (InterruptedException e) {
        }
        return ret;
    }

    private void createBlockImage(FDBPanelListener parent) {

        String folderName = "image/block_";
        // One file-name letter per colour, in the order of the colour constants.
        String fileName[] = {"w", "y", "o", "m", "r", "t", "k", "g",
                "l", "a", "p", "b"};
        String extName = ".gif";
        blockImages = new Image[NOCOLOR][4];

        for (int blockIndex = 0; blockIndex < NOCOLOR; blockIndex++) {
            for (int imageIndex = 0; imageIndex < 4; imageIndex++) {
                // Files are named folder + letter + variant 1..4 + ".gif". For RED (index 4) at
                // variant index 0 this gives image/block_r1.gif.
                blockImages[blockIndex][imageIndex] = parent.getImage(
                        folderName + fileName[blockIndex] +
                        (imageIndex + 1) + extName);
            }
        }
    }

    private void createItemImage(FDBPanelListener parent) {

        String folderName = "image/item_";
        // Rows follow FDBItem type codes, and there must be I_MAX of them. Column 0 holds the UP
        // name and column 1 the DOWN name; the second name in rows for non-pair types is never
        // loaded.
        String fileName[][] = new String[][]
                {{"barlong", "barshort"}, {"ballbig", "ballsmall"},
                 {"speedup", "speeddown"}, {"blockhide", "damy"},
                 {"gothrough", "damy"}, {"keepin", "damy"},
                 {"lifeup", "lifedown"}, {"blockincrease", "blockdecrease"},
                 {"scoreup", "scoredown"}, {"ballincrease", "damy"}};
        String extName = ".gif";
        itemImages = new Image[FDBItem.I_MAX][FDBItem.I_PAIR_MAX];

        for (int i = 0; i < FDBItem.I_MAX; i++) {
            // Pair types load both sides; for type 0 that is image/item_barlong.gif and
            // image/item_barshort.gif.
            if (FDBItem.pairFlag[i]) {
                itemImages[i][FDBItem.I_PAIR_UP] = parent.getImage(
                        folderName + fileName[i][FDBItem.I_PAIR_UP] + extName);
                itemImages[i][FDBItem.I_PAIR_DOWN] = parent.getImage(
                        folderName + fileName[i][FDBItem.I_PAIR_DOWN] + extName);
            } else {
                itemImages[i][FDBItem.I_PAIR_UP] = parent.getImage(
                        folderName + fileName[i][FDBItem.I_PAIR_UP] + extName);
            }
        }
    }
}
