/*
 * Holds one symbol, either as a pair of scan lines that collect text votes or as a quad with known
 * text. In the vote form, each addVote raises the hit count and tallies one string, and
 * matchesText compares a new reading with the tallied ones. decode takes the most frequent
 * character at each position, hands the result to a TextDecoder, then drops the votes, which ends
 * voting. updateOutline rebuilds bounds and a four-point outline from the two lines. The quad form
 * builds its two lines from opposite quad edges and never creates a vote table.
 */
package com.aspose.barcoderecognition;

import java.awt.Rectangle;
import java.util.Enumeration;

class ScanCandidate {
    private int textLength;

    private int startIndex;

    private ScanCandidate merged = null;

    /**
     * Counts how often each reading was seen; null in the quad form and after decode.
     */
    private ObjectTable votes;

    private int hitCount;

    private ScanLine leftLine;

    private String text;

    private int lineIndex;

    private long readType;

    private ScanLine rightLine;

    private Spot color;

    private CyclicPolygon outline;

    private Rectangle bounds;

    ScanLine getStartLine() {
        return this.leftLine;
    }

    ScanLine getEndLine() {
        return this.rightLine;
    }

    /**
     * Starts with one vote and hit count 1; text stays null until decode, and this first reading
     * fixes textLength for all later comparisons.
     */
    ScanCandidate(String text, int lineIndex, ScanLine leftLine, ScanLine rightLine, long readType) {
        this.lineIndex = lineIndex;
        this.leftLine = leftLine;
        this.rightLine = rightLine;
        this.readType = readType;
        this.hitCount = 1;
        this.merged = null;
        this.startIndex = leftLine.getDirection();
        this.votes = new ObjectTable();
        this.votes.putInt(text, 1);
        this.textLength = text.length();
    }

    /**
     * Edges corner to corner+1 and corner+2 to corner+3, taken mod 4, become the left and right
     * lines; corner 1 gives edges 1–2 and 3–0. hitCount starts at 0 and textLength at 0.
     */
    ScanCandidate(String text, CyclicPolygon quad, int corner, long readType, int lineIndex, int[] color) {
        this.text = text;
        this.bounds = quad.getBoundingRect();
        this.readType = readType;
        this.outline = quad;
        this.lineIndex = -1;
        this.startIndex = -1;
        int tx0 = quad.xpoints[corner];
        int ty0 = quad.ypoints[corner];
        int tx1 = quad.xpoints[(corner + 1) % 4];
        int ty1 = quad.ypoints[(corner + 1) % 4];
        this.leftLine = ScanLine.create(new Line(tx0, ty0, tx1, ty1), lineIndex);
        int bx0 = quad.xpoints[(corner + 2) % 4];
        int by0 = quad.ypoints[(corner + 2) % 4];
        int bx1 = quad.xpoints[(corner + 3) % 4];
        int by1 = quad.ypoints[(corner + 3) % 4];
        this.rightLine = ScanLine.create(new Line(bx0, by0, bx1, by1), lineIndex);
        // Only the first three entries of color are read.
        if (color != null)
            this.color = new Spot(color[0], color[1], color[2]);
    }

    void updateOutline() {
        // Outline order is left start, right start, right end, left end.
        this.bounds = this.leftLine.getSegmentBounds().union(this.rightLine.getSegmentBounds());
        int[] qx = new int[4];
        int[] qy = new int[4];
        qx[0] = (int)this.leftLine.getStart().getX();
        qy[0] = (int)this.leftLine.getStart().getY();
        qx[1] = (int)this.rightLine.getStart().getX();
        qy[1] = (int)this.rightLine.getStart().getY();
        qx[2] = (int)this.rightLine.getEnd().getX();
        qy[2] = (int)this.rightLine.getEnd().getY();
        qx[3] = (int)this.leftLine.getEnd().getX();
        qy[3] = (int)this.leftLine.getEnd().getY();
        this.outline = new CyclicPolygon(qx, qy, 4);
    }

    String getText() {
        return this.text;
    }

    boolean overlaps(ScanCandidate candidate) {
        // Sharing a line object counts as overlap; otherwise both lines must be duplicates,
        // matched straight or crossed.
        if (this.leftLine == candidate.leftLine || this.rightLine == candidate.rightLine)
            return true;
        if (this.leftLine.isDuplicate(candidate.leftLine) && this.rightLine.isDuplicate(candidate.rightLine))
            return true;
        if (this.leftLine.isDuplicate(candidate.rightLine) && this.rightLine.isDuplicate(candidate.leftLine))
            return true;
        return false;
    }

    void setHitCount(int value) {
        this.hitCount = value;
    }

    int getHitCount() {
        return this.hitCount;
    }

    void addVote(String vote) {
        // Every vote raises hitCount, including the first vote for a new string.
        this.hitCount++;
        Object obj = this.votes.get(vote);
        if (obj == null) {
            this.votes.putInt(vote, 1);
            return;
        }
        this.votes.putInt(vote, ((Integer)obj).intValue() + 1);
    }

    boolean matchesText(String text) {
        // Readings of another length never match.
        if (text.length() != this.textLength)
            return false;
        Enumeration enum1 = this.votes.keys();
        int s = 0;
        while (enum1.hasMoreElements()) {
            String key = (String)enum1.nextElement();
            // An exact match returns at once; otherwise matching positions are summed over all
            // stored votes, and 65535 never counts as a match. With textLength 8 the threshold is
            // 4, so two votes agreeing at two positions each are enough.
            if (key.equals(text))
                return true;
            for (int i = 0; i < this.textLength; i++) {
                if (text.charAt(i) != 65535 && key.charAt(i) != 65535 && text.charAt(i) == key.charAt(i))
                    s++;
            }
        }
        return (s >= this.textLength / 2);
    }

    boolean decode(TextDecoder decoder) {
        // One counter per position; each vote adds its character as many times as it was seen,
        // except 65535.
        FrequencyCounter[] counters = new FrequencyCounter[this.textLength];
        int i;
        for (i = 0; i < this.textLength; i++)
            counters[i] = new FrequencyCounter();
        Enumeration enum1 = this.votes.keys();
        while (enum1.hasMoreElements()) {
            String vote = (String)enum1.nextElement();
            int count = this.votes.getIntByKey(vote);
            for (i = 0; i < this.textLength; i++) {
                char ch = vote.charAt(i);
                if (ch != 65535)
                    for (int j = 0; j < count; j++)
                        counters[i].addChar(ch);
            }
        }
        boolean result = false;
        boolean valid = true;
        StringBuffer buffer = new StringBuffer(this.textLength);
        // If any position's mode cannot be read as a Character, decoding fails and the decoder is
        // not called.
        for (i = 0; i < this.textLength; i++) {
            try {
                buffer.append(((Character)counters[i].getMode()).charValue());
            } catch (Exception ex) {
                valid = false;
            }
        }
        if (valid) {
            // text is replaced even when the decoder returns null, and then the result stays
            // false.
            this.text = decoder.decode(buffer.toString());
            if (this.text != null)
                result = true;
        }
        // Votes are dropped on every path, so decode works only once per instance.
        this.votes.clear();
        this.votes = null;
        return result;
    }

    CyclicPolygon getOutline() {
        return this.outline;
    }

    ScanLine getLeftLine() {
        return this.leftLine;
    }

    ScanLine getRightLine() {
        return this.rightLine;
    }

    Rectangle getBounds() {
        return this.bounds;
    }

    String defaultName = StringUtils.emptyString();

    int rank = -1;

    boolean resolved = false;
}
