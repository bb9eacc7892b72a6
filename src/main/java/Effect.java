import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: frames with their boxes, and animations as lists of frames with durations,
 * read from a plain text resource (see load). The game's art is missing, so a frame is drawn as
 * a plain shape: its body box in the sheet's palette colour, and its attack box, if it has one.
 * A sheet also serves as a font (the text calls) and as a text widget.
 */
final class Effect {
    /** Box kinds: 0 body, 1 feet, 2 attack, 3 to 6 the reach of the special moves up, down, back and forward. */
    static final int KINDS = 7;

    /** Per frame: for each box kind x, y, width and height from the anchor; width 0 = no box. */
    private int[][] boxes = new int[0][];
    /** Per animation: frame ids, durations in ms and the offsets the frame moves the actor by. */
    private int[][] animFrames = new int[0][];
    /**
     * The four animation tables are always grown together, so an index valid in animFrames is
     * valid in the others.
     */
    private int[][] animTimes = new int[0][];
    private int[][] animDx = new int[0][];
    private int[][] animDy = new int[0][];
    /**
     * White until a palette record replaces it; the modulo uses below need at least one colour.
     */
    private int[] palette = {0xFFFFFF};
    private int color;
    /** Frame ranges asked for by addFrames: palette, first, last. */
    private int[][] pending = new int[0][];
    /** Frames drawn once into images by finishLoading, per palette. */
    private Image[][] cache;
    /** 1: every animation of this sheet loops; 2: animations played once hold their last frame. */
    int loopMode = 2;

    private String text = "";
    private int[] lines;

    /**
     * Reads a sheet from data, starting at offset. One record per line, numbers separated by
     * spaces, # starts a comment:
     * palette c0 c1 ...                    colours as hex RGB
     * frame id x y w h                     body box of frame id (from the anchor at the feet)
     * box id kind x y w h                  another box of frame id
     * frames first last x y w h            body boxes of frames first..last
     * boxes first last kind x y w h        another box of frames first..last
     * anim first last f:ms[:dx:dy] ...     animations first..last play these frames
     */
    void load(byte[] data, int offset) {
        // end runs ahead to the next newline; offset is the start of the current line.
        int end = offset;
        while (offset < data.length) {
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            // Bytes are read in the platform's default encoding.
            String line = new String(data, offset, end - offset).trim();
            // Steps past the newline; a last line without one ends the loop, as offset passes
            // data.length.
            offset = ++end;
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash).trim();
            }
            if (line.length() == 0) {
                continue;
            }
            // split drops empty fields, so runs of spaces are fine.
            String[] w = split(line, ' ');
            String key = w[0];
            if (key.equals("palette")) {
                palette = new int[w.length - 1];
                for (int i = 1; i < w.length; i++) {
                    palette[i - 1] = Integer.parseInt(w[i], 16);
                }
            } else if (key.equals("frame") || key.equals("frames")) {
                int first = Integer.parseInt(w[1]);
                // frame and box take one id, frames and boxes a range, so their values start one
                // field later.
                int last = key.equals("frame") ? first : Integer.parseInt(w[2]);
                int at = key.equals("frame") ? 2 : 3;
                for (int f = first; f <= last; f++) {
                    setBox(f, 0, w, at);
                }
            } else if (key.equals("box") || key.equals("boxes")) {
                int first = Integer.parseInt(w[1]);
                int last = key.equals("box") ? first : Integer.parseInt(w[2]);
                int at = key.equals("box") ? 2 : 3;
                int kind = Integer.parseInt(w[at]);
                for (int f = first; f <= last; f++) {
                    setBox(f, kind, w, at + 1);
                }
            } else if (key.equals("anim")) {
                int first = Integer.parseInt(w[1]);
                int last = Integer.parseInt(w[2]);
                int n = w.length - 3;
                int[] f = new int[n];
                int[] t = new int[n];
                int[] dx = new int[n];
                int[] dy = new int[n];
                for (int i = 0; i < n; i++) {
                    String[] p = split(w[i + 3], ':');
                    f[i] = Integer.parseInt(p[0]);
                    t[i] = Integer.parseInt(p[1]);
                    // f:ms leaves the offsets 0; dx and dy are read only when both are given.
                    if (p.length > 3) {
                        dx[i] = Integer.parseInt(p[2]);
                        dy[i] = Integer.parseInt(p[3]);
                    }
                }
                // Grown only to the last id asked for; gaps between records stay null and count as
                // 0 frames.
                if (last >= animFrames.length) {
                    animFrames = grow(animFrames, last + 1);
                    animTimes = grow(animTimes, last + 1);
                    animDx = grow(animDx, last + 1);
                    animDy = grow(animDy, last + 1);
                }
                for (int a = first; a <= last; a++) {
                    // Every animation in the range shares the same arrays, not copies.
                    animFrames[a] = f;
                    animTimes[a] = t;
                    animDx[a] = dx;
                    animDy[a] = dy;
                }
            }
        }
    }

    /** Asks for frames first..last (-1: to the end) in palette colour pal; finishLoading draws them. */
    void addFrames(int pal, int first, int last, int unused) {
        // last -1 or past the end means the last frame loaded so far, so this must follow load:
        // with 10 frames, -1 gives 9. The palette index wraps: 5 with 3 colours is 2.
        int[] range = {pal % palette.length, first, last < 0 || last >= boxes.length ? boxes.length - 1 : last};
        int[][] grown = new int[pending.length + 1][];
        System.arraycopy(pending, 0, grown, 0, pending.length);
        grown[pending.length] = range;
        pending = grown;
    }

    /** Draws every frame that addFrames asked for into an image, in its palette colour. */
    void finishLoading() {
        // Each call starts from an empty cache: only ranges asked for since the last call get
        // images, and drawFrame fills the others directly.
        cache = new Image[palette.length][boxes.length];
        for (int i = 0; i < pending.length; i++) {
            int pal = pending[i][0];
            for (int f = pending[i][1]; f <= pending[i][2]; f++) {
                int[] b = boxes[f];
                // Frames with no body or a zero side get no image; a frame in overlapping ranges
                // is drawn once per colour.
                if (b != null && b[2] > 0 && b[3] > 0 && cache[pal][f] == null) {
                    Image image = Image.createImage(b[2], b[3]);
                    Graphics g = image.getGraphics();
                    g.setColor(palette[pal]);
                    g.fillRect(0, 0, b[2], b[3]);
                    g.setColor(0);
                    // A black outline inside the box.
                    g.drawRect(0, 0, b[2] - 1, b[3] - 1);
                    cache[pal][f] = image;
                }
            }
        }
        // Each range is used once.
        pending = new int[0][];
    }

    /**
     * The palette and colour are kept.
     */
    void release() {
        cache = null;
        boxes = new int[0][];
        animFrames = animTimes = animDx = animDy = new int[0][];
    }

    int getFrameCount(int anim) {
        // Unknown or unset animations have 0 frames, which makes the per-frame lookups below give
        // 0 or -1.
        return anim >= 0 && anim < animFrames.length && animFrames[anim] != null ? animFrames[anim].length : 0;
    }

    /** Frame id of the index-th frame of anim, -1 when there is none. */
    int getFrameAt(int anim, int index) {
        return index >= 0 && index < getFrameCount(anim) ? animFrames[anim][index] : -1;
    }

    int getDuration(int anim, int index) {
        return index < getFrameCount(anim) ? animTimes[anim][index] : 0;
    }

    int getOffsetX(int anim, int index) {
        return index < getFrameCount(anim) ? animDx[anim][index] : 0;
    }

    int getOffsetY(int anim, int index) {
        return index < getFrameCount(anim) ? animDy[anim][index] : 0;
    }

    void setLoopMode(int mode) {
        loopMode = mode;
    }

    int getLeft(int frame) {
        return box(frame, 0)[0];
    }

    int getTop(int frame) {
        return box(frame, 0)[1];
    }

    int getWidth(int frame) {
        return box(frame, 0)[2];
    }

    int getHeight(int frame) {
        return box(frame, 0)[3];
    }

    /**
     * Puts x, y, width and height of box kind of the index-th frame of anim into out. Bit 0 of
     * flags mirrors it left to right when flip is true.
     */
    void getBox(int anim, int index, int kind, int[] out, int flags, boolean flip) {
        // An animation frame with no id gives an all-zero box, width 0, so no box.
        int[] b = box(getFrameAt(anim, index), kind);
        System.arraycopy(b, 0, out, 0, 4);
        if (flip && (flags & 1) != 0) {
            // Mirrors about the anchor: x -10, width 30 spans -10 to 20; mirrored it spans -20 to
            // 10, so x becomes -20.
            out[0] = -b[0] - b[2];
        }
    }

    void getAnimFrameRect(int anim, int index, int kind, int[] out, int flags) {
        getBox(anim, index, kind, out, flags, true);
    }

    /** Puts x, y, width and height of box kind of frame into out, mirrored by bit 0 of flags. */
    void getFrameRect(int frame, int kind, int[] out, int flags) {
        int[] b = box(frame, kind);
        System.arraycopy(b, 0, out, 0, 4);
        if ((flags & 1) != 0) {
            out[0] = -b[0] - b[2];
        }
    }

    /** Puts left, top, right and bottom of the body of frame at x, y into out. */
    void computeBounds(int[] out, int frame, int transform, int x, int y, int flags) {
        // transform and flags are joined, so bit 0 of either mirrors.
        getFrameRect(frame, 0, out, transform | flags);
        out[0] += x;
        out[1] += y;
        // Width and height become right and bottom: box x 5, width 30 at x 100 gives left 105,
        // right 135.
        out[2] += out[0];
        out[3] += out[1];
    }

    /** Draws the index-th frame of anim with its anchor at x, y. */
    void paint(Graphics g, int anim, int index, int x, int y, int flags) {
        drawFrame(g, getFrameAt(anim, index), x, y, flags);
    }

    /** Draws frame as a plain shape: its body, then its attack box, mirrored by bit 0 of flags. */
    void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        if (frame < 0 || frame >= boxes.length || boxes[frame] == null) {
            return;
        }
        int[] r = new int[4];
        getFrameRect(frame, 0, r, flags);
        // The sheet's colour index wraps into the palette.
        int pal = color % palette.length;
        if (cache != null && cache[pal] != null && cache[pal][frame] != null) {
            // A cached image is a plain box that looks the same either way round, so mirroring
            // only moves it by r[0].
            g.drawImage(cache[pal][frame], x + r[0], y + r[1], Graphics.LEFT | Graphics.TOP);
        } else if (r[2] > 0 && r[3] > 0) {
            g.setColor(palette[pal]);
            g.fillRect(x + r[0], y + r[1], r[2], r[3]);
        }
        // The attack box is outlined after the body, so it shows on top.
        getFrameRect(frame, 2, r, flags);
        if (r[2] > 0 && r[3] > 0) {
            g.setColor(0xFF4040);
            g.drawRect(x + r[0], y + r[1], r[2] - 1, r[3] - 1);
        }
    }

    /** Picks the palette colour that drawing and text use. */
    void setColor(int pal) {
        color = pal;
    }

    void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setColor(palette[color % palette.length]);
        g.setFont(Font.getDefaultFont());
        g.drawString(s, x, y, anchor);
    }

    /**
     * Breaks text into lines no wider than width px, at most max lines; returns the line count
     * followed by the end of each line in text.
     */
    int[] wrapText(String text, int width, int max) {
        // drawWrapped reads this text, so lines drawn with a sheet must come from its last
        // wrapText.
        this.text = text;
        Font font = Font.getDefaultFont();
        // At most one line per character, plus the count at index 0.
        int[] ends = new int[text.length() + 2];
        int count = 0;
        int start = 0;
        while (start < text.length() && count < max) {
            int end = start;
            int lastSpace = -1;
            // Grows the line while start through end still fits in width; a newline stops it.
            while (end < text.length() && text.charAt(end) != '\n'
                    && font.substringWidth(text, start, end - start + 1) <= width) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // Cut inside the text: break at the last space after the line's start, if there is
            // one.
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            }
            // A character wider than width still makes a line of one, so the loop always moves on.
            if (end == start && end < text.length() && text.charAt(end) != '\n') {
                end++;
            }
            ends[++count] = end;
            // One space or newline at the break is skipped; drawWrapped skips the same way.
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        // Empty text gives {0}; text past max lines is left out.
        ends[0] = count;
        int[] result = new int[count + 1];
        System.arraycopy(ends, 0, result, 0, count + 1);
        return result;
    }

    int[] wrapText(String text, int width) {
        return wrapText(text, width, Integer.MAX_VALUE);
    }

    void setWrappedText(int[] lines) {
        this.lines = lines;
    }

    /** Draws the text last wrapped, one line under the other from y. */
    void drawWrapped(Graphics g, int[] lines, int x, int y, int anchor) {
        int start = 0;
        for (int i = 1; i <= lines[0]; i++) {
            int end = lines[i];
            drawString(g, text.substring(start, end), x, y, anchor);
            // Must skip exactly as wrapText did, or each following line starts one character off.
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
            y += getLineHeight();
        }
    }

    int getLineHeight() {
        return Font.getDefaultFont().getHeight();
    }

    /** As a text widget: the text it shows, wrapped to the view. */
    void setText(String text) {
        lines = wrapText(text, 600);
    }

    /** As a text widget: the height of its text. */
    int getHeight() {
        // 0 before any setText.
        return lines == null ? 0 : lines[0] * getLineHeight();
    }

    private int[] box(int frame, int kind) {
        if (frame < 0 || frame >= boxes.length || boxes[frame] == null) {
            // Unknown frames give an all-zero box; a fresh array comes back either way, so callers
            // may change it.
            return new int[4];
        }
        int[] b = new int[4];
        System.arraycopy(boxes[frame], kind * 4, b, 0, 4);
        return b;
    }

    private void setBox(int frame, int kind, String[] w, int at) {
        // Grows to exactly frame + 1; each new frame gets room for all KINDS boxes, zero meaning
        // none.
        if (frame >= boxes.length) {
            int[][] grown = new int[frame + 1][];
            System.arraycopy(boxes, 0, grown, 0, boxes.length);
            boxes = grown;
        }
        if (boxes[frame] == null) {
            boxes[frame] = new int[KINDS * 4];
        }
        for (int i = 0; i < 4; i++) {
            boxes[frame][kind * 4 + i] = Integer.parseInt(w[at + i]);
        }
    }

    private static int[][] grow(int[][] a, int n) {
        int[][] b = new int[n][];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    /** Splits s at every run of sep. */
    static String[] split(String s, char sep) {
        int n = 0;
        // Never more parts than characters plus one.
        String[] parts = new String[s.length() + 1];
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == sep) {
                // Empty fields are dropped: "a,,b" gives two parts, so a missing value shifts the
                // ones after it, and "" gives none.
                if (i > start) {
                    parts[n++] = s.substring(start, i);
                }
                start = i + 1;
            }
        }
        String[] out = new String[n];
        System.arraycopy(parts, 0, out, 0, n);
        return out;
    }
}
