/*
 * Append-only int list stored in fixed blocks of 2^blockShift slots kept in an ArrayList, so
 * growth adds a block instead of copying old data. Index i lives in block i >> blockShift at slot
 * i & blockMask. size counts the stored values, and capacity counts the slots of all blocks.
 */
package app.protocol;

import java.util.ArrayList;

public class IntChunkList implements IntSequence {
    private int size;
    private int capacity;
    private int blockSize;
    private int blockShift;
    private int blockMask;
    private ArrayList blocks;

    public IntChunkList () {
        this.size = 0;
        this.capacity = 0;
        this.blockSize = 1024;
        this.blockShift = 10;
        this.blockMask = 1023;
        this.blocks = new ArrayList();
    }

    /**
     * A blockShift of 0 is accepted and gives one-slot blocks.
     */
    public IntChunkList (int blockShift) {
        if (blockShift < 0) {
            throw new IllegalArgumentException();
        } else {
            this.size = 0;
            this.capacity = 0;
            this.blockSize = 1 << blockShift;
            this.blockShift = blockShift;
            this.blockMask = this.blockSize - 1;
            this.blocks = new ArrayList();
        }
    }

    @Override
    public int size () {
        return this.size;
    }

    public void add (int e) {
        int[] block;
        if (blocks.size() == 0) {
            block = new int[blockSize];
            this.blocks.add(block);
            this.capacity = blockSize;
        } else {
            // With blockShift 2 and size 4, the shift points to block 1 while only block 0 exists.
            // The clamp keeps the lookup in range, and the full-capacity branch below then appends
            // block 1 and writes the value to its slot 0.
            int i = Math.min(this.size >> this.blockShift, this.blocks.size() - 1);
            block = (int[]) this.blocks.get(i);
        }

        if (this.size + 1 <= this.capacity) {
            int offset = this.size & this.blockMask;
            block[offset] = e;
            ++this.size;
        } else {
            int[] newBlock = new int[this.blockSize];
            ++this.size;
            this.capacity += this.blockSize;
            this.blocks.add(newBlock);
            newBlock[0] = e;
        }
    }

    @Override
    public int get (int index) {
        if (index < 0 || index > this.size() - 1) {
            throw new IndexOutOfBoundsException();
        } else {
            int i = index >> this.blockShift;
            int j = this.blockMask & index;
            return ((int[]) this.blocks.get(i))[j];
        }
    }
}
