/*
 * Runs a block-based stream encoding. process calls writeHeader once, then repeatedly asks
 * readLength for a chunk length and splits that chunk into writeBlock calls of at most
 * getBlockSize bytes, with flushBlock after each chunk. This continues until a writeBlock throws
 * StopException, which triggers writeFooter. Subclasses supply the sizes and override the hooks,
 * and transform runs the same pipeline over a string.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamTransformer
{
  /**
   * By default processing ends at once, so a subclass that doesn't override this produces only
   * header and footer output.
   */
  public void writeBlock(PushbackInputStream input, OutputStream output, int length)
    throws StopException
  {
    throw new StopException();
  }

  public void writeHeader(PushbackInputStream input, OutputStream output)
  {
  }

  public void writeFooter(PushbackInputStream input, OutputStream output)
  {
  }

  public void flushBlock(PushbackInputStream input, OutputStream output)
  {
  }

  public abstract int getBlockSize();

  public abstract int getReadLength();

  public int readLength(PushbackInputStream input, OutputStream output)
  {
    return getReadLength();
  }

  /**
   * Fills the buffer one byte at a time. It returns length when full, the count read when the
   * stream ends midway, or -1 only when no byte was read at all.
   */
  public int readBytes(InputStream input, byte[] buffer, int offset, int length)
    throws IOException
  {
    for (int i = 0; i < length; i++) {
      int j = input.read();
      if (j == -1) {
        if (i != 0)
          return i;
        return -1;
      }

      buffer[(i + offset)] = (byte)j;
    }
    return length;
  }

  public byte[] transform(String text) {
    byte[] bytes = new byte[text.length()];
    text.getBytes(0, text.length(), bytes, 0);
    ByteArrayInputStream input = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    process(input, output);
    byte[] result = output.toByteArray();
    return result;
  }

  public void process(InputStream in, OutputStream out) {
    int i = 0;
    PushbackInputStream input = new PushbackInputStream(in);

    writeHeader(input, out);
    // Blocks are processed until writeBlock signals the end with a StopException
    try
    {
      while (true)
      {
        int j = readLength(input, out);
        // With block size 3 and j = 7, full blocks go out at i = 0 and 3, leaving i = 6, and the
        // check below writes the 1-byte remainder. With j = 6 it writes a final full block of 3
        // instead.
        for (i = 0; i + getBlockSize() < j; i += getBlockSize())
          writeBlock(input, out, getBlockSize());

        if (i + getBlockSize() == j)
          writeBlock(input, out, getBlockSize());
        else {
          writeBlock(input, out, j - i);
        }
        flushBlock(input, out);
      }
    }
    catch (StopException e) {
      writeFooter(input, out);
    }
  }
}
