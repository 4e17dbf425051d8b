/*
 * Writes request bodies either as given or, when chunked, turns each write call into one HTTP
 * chunk: the length in hex, CRLF, the bytes, then CRLF. close sends the closing zero-size chunk
 * once and flushes, but it does not close the wrapped stream.
 */
package com.fenrovex.net.httpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ChunkedEncodingOutputStream extends FilterOutputStream
	implements HttpConstants
{

	private boolean	_chunked	= false;
	private boolean	_closed		= false;


	public ChunkedEncodingOutputStream(
		final OutputStream out,
		final boolean chunked)
	{
		super(out);
		_chunked = chunked;
	}


	public void write(final byte[] b) throws IOException
	{
		// Empty writes are dropped, because a chunk of size 0 would be read as the end of the
		// body.
		if (b.length == 0)
		{
			return;
		}
		if (_chunked)
		{
			// The size line is the byte count in hex. For example, 26 bytes are written as
			// "1a\r\n", the data, then "\r\n".
			String chunkSize = Integer.toHexString(b.length);			
			out.write(chunkSize.getBytes());
			out.write("\r\n".getBytes());
			out.write(b, 0, b.length);
			out.write("\r\n".getBytes());
		}
		else
		{
			out.write(b, 0, b.length);
		}
	}


	public void write(final byte[] b, final int offset, final int length)
		throws IOException
	{
		if (length == 0)
		{
			return;
		}
		if (_chunked)
		{
			String chunkSize = Integer.toHexString(length);
			out.write(chunkSize.getBytes());
			out.write("\r\n".getBytes());
			
			out.write(b, offset, length);
			out.write("\r\n".getBytes());
		}
		else
		{
			out.write(b, offset, length);
		}

	}


	public void write(final int b) throws IOException
	{
		if (_chunked)
		{
            // Each single byte becomes its own chunk of size 1, which adds five framing bytes
            // around every data byte.
            out.write("1".getBytes());
			out.write("\r\n".getBytes());
            
            out.write(b);         
			out.write("\r\n".getBytes());
		}
		else
		{
			out.write(b);
		}
	}


	public void flush() throws IOException
	{
		out.flush();
	}


	/**
	 * When chunked, writes "0", CRLF and a final CRLF to end the body with no trailers, then
	 * flushes. Only close calls this, and the _closed check in close makes any later close do
	 * nothing.
	 */
	private void requestFinished() throws IOException
	{

		if (_closed)
		{
			throw new IOException(
				"HttpClientLibrary: Stream has been closed.");
		}
		if (_chunked)
		{
			out.write("0".getBytes());
			out.write("\r\n".getBytes());
			
			out.write("\r\n".getBytes());
		}

		_closed = true;
		out.flush();
	}


	public void close() throws IOException
	{
		if (!_closed)
		{
			requestFinished();
		}
	}


	/**
	 * Stand-alone check that chunk-encodes one file into another using fixed paths.
	 */
	public static void main(final String[] args)
	{
		File src = new File("c:\\src0.txt");
		File dist = new File("c:\\src.txt");
		try
		{
			FileInputStream fin = new FileInputStream(src);
			FileOutputStream fout = new FileOutputStream(dist);
			BufferedInputStream bin = new BufferedInputStream(fin);
			BufferedOutputStream bout = new BufferedOutputStream(fout);
			ChunkedEncodingOutputStream cout = new ChunkedEncodingOutputStream(
				bout,
				true);

			byte[] b = new byte[1024];
			int len = 0;

			for (;;)
			{
				try
				{
					len = bin.read(b);
					if (len == -1)
					{
						break;
					}
					else
					{
						cout.write(b, 0, len);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}

			try
			{
				bin.close();
				cout.flush();
				cout.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		catch (FileNotFoundException ex1)
		{
			ex1.printStackTrace();
		}
	}

}
