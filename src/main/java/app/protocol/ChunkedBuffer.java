/*
 * Sets up the geometry for a buffer split into power-of-two blocks, plus an empty block list; the
 * class defines construction only.
 */
package app.protocol;

import java.util.ArrayList;

public class ChunkedBuffer {
    private int blockMask;
    private int blockBits;
    private int blockSize;
    private int growSize;
    private ArrayList blocks;

    public ChunkedBuffer (int blockBits, int growSize) {
        if (blockBits < 0) {
            throw new IllegalArgumentException("invalid Buffer size");
        } else {
            // With blockBits 3, blockSize is 8 and blockMask is 7, the low-bit mask for a slot
            // within a block.
            this.blockSize = 1 << blockBits;
            this.blockMask = this.blockSize - 1;
            this.blockBits = blockBits;
            this.growSize = growSize;
            // A growSize of zero passes; only negative values throw.
            if (this.growSize < 0) {
                throw new IllegalArgumentException("context buffer\'s incremental size must be greater than zero");
            } else {
                this.blocks = new ArrayList();
            }
        }
    }
}
