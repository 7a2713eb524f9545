/*
 * Append-only long list built like IntChunkList: blocks of 2^blockShift longs in an ArrayList,
 * with index i at block i >> blockShift, slot i & blockMask. Besides the full value, getInt and
 * getHighInt return the low and high 32 bits of an entry, both with range checks.
 */
package app.protocol;

import java.util.ArrayList;

public class LongChunkList implements LongSequence {
    private int size;
    private int capacity;
    private int blockSize;
    private int blockShift;
    private int blockMask;
    private ArrayList blocks;

    public LongChunkList () {
        this.size = 0;
        this.capacity = 0;
        this.blockSize = 1024;
        this.blockShift = 10;
        this.blockMask = 1023;
        this.blocks = new ArrayList();
    }

    public LongChunkList (int blockShift) {
        // Unlike IntChunkList, blockShift must be at least 1 here.
        if (blockShift <= 0) {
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

    public LongChunkList (int blockShift, int initSize) {
        if (blockShift <= 0) {
            throw new IllegalArgumentException();
        } else {
            this.size = 0;
            this.capacity = 0;
            this.blockSize = 1 << blockShift;
            this.blockShift = blockShift;
            this.blockMask = this.blockSize - 1;
            // initSize only presizes the list of blocks, not the number of longs; size still
            // starts at 0.
            this.blocks = new ArrayList(initSize);
        }
    }

    @Override
    public int size () {
        return this.size;
    }

    @Override
    public long getLong (int index) {
        int i = index >> this.blockShift;
        int j = this.blockMask & index;
        return ((long[]) this.blocks.get(i))[j];
    }

    public void add (long e) {
        long[] block;
        if (blocks.size() == 0) {
            block = new long[this.blockSize];
            this.blocks.add(block);
            this.capacity = this.blockSize;
        } else {
            int i = Math.min(size >> blockShift, blocks.size() - 1);
            block = (long[]) this.blocks.get(i);
        }

        // size < capacity means the last block still has a free slot. Otherwise a new block takes
        // the value at slot 0; with blockShift 1, for example, the third add creates block 1.
        if (size < capacity) {
            block[size & blockMask] = e;
            ++size;
        } else {
            long[] newBlock = new long[blockSize];
            ++size;
            capacity += blockSize;
            blocks.add(newBlock);
            newBlock[0] = e;
        }
    }


    @Override
    public int getInt (int index) {
        if (index < 0 || index >= this.size()) {
            throw new IndexOutOfBoundsException();
        } else {
            int i = index >> blockShift;
            int j = blockMask & index;
            return (int) ((long[]) this.blocks.get(i))[j];
        }
    }

    @Override
    public int getHighInt (int index) {
        if (index >= 0 && index < this.size()) {
            int i = index >> blockShift;
            int j = blockMask & index;
            // Clearing the low word and then shifting right by 32 leaves the high word. For
            // 0x0000000500000007 this returns 5, while getInt's plain cast returns 7.
            return (int) ((((long[]) this.blocks.get(i))[j] & ~0xffffffffL) >> 32);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
