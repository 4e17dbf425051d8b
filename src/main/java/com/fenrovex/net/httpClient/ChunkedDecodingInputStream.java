/*
 * Reads an HTTP chunked body from the wrapped stream and hands out only the chunk data. Each chunk
 * starts with a hex size line read through LineInputStream. _chunkSize and _readIndex track how
 * much of the current chunk is left, and both read methods call nextChunk once it is used up. A
 * zero-size chunk sets _terminate, after which every read returns -1.
 */
package com.fenrovex.net.httpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ChunkedDecodingInputStream extends FilterInputStream
{

	private boolean			_terminate	= false;
	/**
	 * Both start at 0, so the first read finds the chunk used up and loads the first size line
	 * without skipping anything.
	 */
	private int				_chunkSize;
	private int				_readIndex;
	private LineInputStream	_lis;
	int value;
	byte[] singleByte = new byte[1] ;
	

	public ChunkedDecodingInputStream(final InputStream in)
	{
		super(in);
		_lis = new LineInputStream();
	}


	public boolean markSupported()
	{
		return false;
	}


	public void mark(final int readliit)
	{

	}


	public void reset() throws IOException
	{
		throw new IOException("reset() is not supported.");
	}


	public int read() throws IOException
	{
		if (_terminate)
		{
			return -1;
		}
		else if (_chunkSize <= _readIndex)
		{
			nextChunk();
			if (_terminate)
			{
				return -1;
			}
		}
		++_readIndex;
        value = super.read();
        singleByte[0] = (byte)value;
		return (value);
	}


	public int read(final byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}


	public int read(final byte[] b, final int offset, final int length)
		throws IOException
	{
		if (_terminate)
		{
			return -1;
		}
		else if (_chunkSize <= _readIndex)
		{
			nextChunk();
			if (_terminate)
			{
				return -1;
			}
		}
		// Caps the request at what remains of the current chunk, so one call never crosses a chunk
		// boundary and may return fewer bytes than asked for.
		int max = _chunkSize - _readIndex;
		int readLen = 0;
		if (length <= max)
		{
			readLen = super.read(b, offset, length);
		}
		else
		{
			readLen = super.read(b, offset, max);
		}
		_readIndex += readLen;
		return (readLen);
	}


	private void nextChunk() throws IOException
	{
		// Data of a finished chunk is followed by CRLF, and these two bytes are skipped before the
		// next size line. On the first call _readIndex is 0, so nothing is skipped.
		if (_readIndex != 0)
		{
			in.skip(2);
		}
		_readIndex = 0;
		String line = _lis.readLine(in);
		if (line == null)
		{
			throw new EOFException("ChunkedDecodingInputStream");
		}
		else
		{
			String size;
			// Chunk extensions after ';' are dropped. For example, "1a;name=x" gives "1a", which
			// parseInt with radix 16 turns into 26. A malformed size makes parseInt throw
			// NumberFormatException.
			int semicolon = line.indexOf(";");

			if (0 <= semicolon)
			{
				size = line.substring(0, semicolon).trim();
			}
			else
			{
				size = line.trim();
			}
			_chunkSize = Integer.parseInt(size, 16);
			if (_chunkSize == 0)
			{
				_terminate = true;
			}
		}

	}


	/**
	 * Stand-alone check that decodes a chunked file into a plain file using fixed paths and prints
	 * the elapsed milliseconds.
	 */
	public static void main(final String[] args)
	{
		File src = new File("c:\\src.txt");
		File dist = new File("c:\\dist.txt");
		try
		{
			FileInputStream fin = new FileInputStream(src);
			FileOutputStream fout = new FileOutputStream(dist);
			BufferedOutputStream bout = new BufferedOutputStream(fout);

			ChunkedDecodingInputStream cdin = new ChunkedDecodingInputStream(fin);
			BufferedInputStream bin = new BufferedInputStream(cdin);
			byte[] b = new byte[1024];
			int len = 0;
			long t0 = System.currentTimeMillis();
			for (;;)
			{
				try
				{
					len = bin.read(b);
					if (len == -1)
					{
						break;
					}
					bout.write(b, 0, len);
				}
				catch (IOException e)
				{
					break;
				}
			}
			try
			{
				bin.close();
				bout.flush();
				bout.close();
				long t1 = System.currentTimeMillis();
				System.out.println("Time " + (t1 - t0));

			}
			catch (IOException ex)
			{

			}
		}
		catch (FileNotFoundException ex1)
		{

		}
	}

}
