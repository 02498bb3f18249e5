/*
 * Computes a block-cipher MAC: bytes passed to update collect in inBuffer, each full block is
 * encrypted through the chained cipher into outBlock, and doFinal zero-pads the last block,
 * encrypts it and returns the first outLength bytes. init must come first, since it resets the
 * buffer and sets the cipher up for encryption. Fields are typed Object and cast on each use;
 * applyImeTranslation reads inBuffer as a View and outLength as an offset.
 */
package app.dialog;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import app.anim.AnimUtils;
import app.crypto.BlockEngine;
import app.crypto.CipherParams;
import app.crypto.MacEngine;
import app.delegate.ChainedBlockCipher;
import app.view.InsetsAnimation;
import app.view.InsetsSnapshot;

public final class CipherBufferWrapper implements MacEngine {
    /**
     * Count of bytes currently held in inBuffer, from 0 up to the block size.
     */
    public int outBuffer;
    /**
     * MAC length in bytes, returned by getMacSize and doFinal; it must not exceed the length of
     * outBlock.
     */
    public int outLength;
    public Object outBlock;
    public Object inBuffer;
    public Object cipher;

    @Override
    public int doFinal(byte[] out) {
        ChainedBlockCipher mode = (ChainedBlockCipher)this.cipher;
        int blockSize = ((BlockEngine)mode.engine).getBlockSize();
        byte[] buffer;
        // pads the rest of the block with zeros
        while(true) {
            int offset = this.outBuffer;
            buffer = (byte[])this.inBuffer;
            if(offset >= blockSize) {
                break;
            }
            buffer[offset] = 0;
            ++offset;
            this.outBuffer = offset;
        }
        byte[] block = (byte[])this.outBlock;
        mode.processBlock(0, 0, buffer, block);
        int size = this.outLength;
        System.arraycopy(block, 0, out, 0, size);
        this.reset();
        return size;
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        if(len < 0) {
            throw new IllegalArgumentException("Can\'t have a negative input length!");
        }
        ChainedBlockCipher mode = (ChainedBlockCipher)this.cipher;
        int blockSize = ((BlockEngine)mode.engine).getBlockSize();
        int offset = this.outBuffer;
        int gap = blockSize - offset;
        byte[] buffer = (byte[])this.inBuffer;
        // Strictly greater: input that exactly fills the buffer stays buffered, so doFinal always
        // has a final block to process. With a 16-byte block, 10 bytes buffered and len 22, gap is
        // 6, the buffer is filled and encrypted, and 16 bytes remain; since 16 is not greater than
        // 16, they are copied into the buffer, leaving the count at 16.
        if(len > gap) {
            System.arraycopy(in, inOff, buffer, offset, gap);
            byte[] block = (byte[])this.outBlock;
            mode.processBlock(0, 0, buffer, block);
            this.outBuffer = 0;
            len -= gap;
            inOff += gap;
            while(len > blockSize) {
                mode.processBlock(inOff, 0, in, block);
                len -= blockSize;
                inOff += blockSize;
            }
        }
        System.arraycopy(in, inOff, buffer, this.outBuffer, len);
        this.outBuffer += len;
    }

    @Override
    public void update(byte b) {
        int offset = this.outBuffer;
        byte[] buffer = (byte[])this.inBuffer;
        // A full buffer is encrypted only when another byte arrives, for the same reason.
        if(offset == buffer.length) {
            ChainedBlockCipher mode = (ChainedBlockCipher)this.cipher;
            mode.processBlock(0, 0, buffer, ((byte[])this.outBlock));
            this.outBuffer = 0;
        }
        int next = this.outBuffer;
        this.outBuffer = next + 1;
        buffer[next] = b;
    }

    @Override
    public void init(CipherParams params) {
        this.reset();
        ((ChainedBlockCipher)this.cipher).init(true, params);
    }

    @Override
    public int getMacSize() {
        return this.outLength;
    }

    public void applyImeTranslation(InsetsSnapshot insets, List animations) {
        Iterator iterator = animations.iterator();
        while(iterator.hasNext()) {
            InsetsAnimation animation = (InsetsAnimation)iterator.next();
            // 8 is the IME inset type
            if((animation.impl.getTypeMask() & 8) != 0) {
                float f = AnimUtils.lerp(this.outLength, 0, animation.impl.getInterpolatedFraction());
                ((View)this.inBuffer).setTranslationY(f);
                return;
            }
        }
    }

    @Override
    public void reset() {
        for(int i = 0; true; ++i) {
            byte[] buffer = (byte[])this.inBuffer;
            if(i >= buffer.length) {
                break;
            }
            buffer[i] = 0;
        }
        this.outBuffer = 0;
        ((ChainedBlockCipher)this.cipher).reset();
    }
}
