/*
 * Buffers characters from a Reader in a circular char array, with parallel arrays holding the line
 * and column of each buffered slot, and hands them out one at a time for tokenizing. readChar
 * advances bufpos and refills through FillBuff, which may wrap to the start or grow the arrays
 * through ExpandBuff while keeping the chars from tokenBegin onward. backup moves bufpos back, and
 * later readChar calls replay those chars without recounting lines. beginToken marks where a token
 * starts, so GetImage and the getBegin methods must come after it.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.ArrayUtil;

final class ASCII_CharStream
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	static final boolean debugStream = false;

	int bufsize;
	/**
	 * Upper bound for the next read into buffer; it can be lower than bufsize so that refills stop
	 * before the chars of the current token.
	 */
	int available;
	/**
	 * Slot of the current token's first char; beginToken sets it to -1 while reading, meaning no
	 * chars need keeping.
	 */
	int tokenBegin;
	/**
	 * Slot of the last char returned; starting at -1 makes the first readChar land on slot 0.
	 */
	int bufpos = -1;
	private int bufline[];
	private int bufcolumn[];

	private int column      = 0;
	private int line        = 1;

	private boolean prevCharIsCR     = false;
	private boolean prevCharIsLF     = false;

	private java.io.Reader inputStream;

	private char[] buffer;
	/**
	 * One past the last slot holding data read from the stream.
	 */
	private int maxNextCharInd = 0;
	/**
	 * Number of backed-up chars still to replay before reading new input.
	 */
	private int inBuf          = 0;

	/**
	 * Grows all three arrays by 2048 and moves the token to slot 0. For example, with bufsize
	 * 4096, tokenBegin 4000 and bufpos 50 wrapped, the 96 tail chars go to 0..95, the 50 head
	 * chars go to 96..145, and bufpos becomes 146.
	 */
	private final void ExpandBuff(boolean wrapAround)
	{
		char[] newbuffer = new char[bufsize + 2048];
		int newbufline[] = new int[bufsize + 2048];
		int newbufcolumn[] = new int[bufsize + 2048];

		try
		{
			if (wrapAround)
			{
				ArrayUtil.arraycopy(buffer, tokenBegin, newbuffer, 0,
						bufsize - tokenBegin);
				ArrayUtil.arraycopy(buffer, 0, newbuffer,
						bufsize - tokenBegin, bufpos);
				buffer = newbuffer;

				ArrayUtil.arraycopy(bufline, tokenBegin, newbufline, 0,
						bufsize - tokenBegin);
				ArrayUtil.arraycopy(bufline, 0, newbufline,
						bufsize - tokenBegin, bufpos);
				bufline = newbufline;

				ArrayUtil.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0,
						bufsize - tokenBegin);
				ArrayUtil.arraycopy(bufcolumn, 0, newbufcolumn,
						bufsize - tokenBegin, bufpos);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos += (bufsize - tokenBegin));
			}
			else
			{
				ArrayUtil.arraycopy(buffer, tokenBegin, newbuffer, 0,
						bufsize - tokenBegin);
				buffer = newbuffer;

				ArrayUtil.arraycopy(bufline, tokenBegin, newbufline, 0,
						bufsize - tokenBegin);
				bufline = newbufline;

				ArrayUtil.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0,
						bufsize - tokenBegin);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos -= tokenBegin);
			}
		}
		catch (Throwable t)
		{
			throw new Error(t.getMessage());
		}


		bufsize += 2048;
		available = bufsize;
		tokenBegin = 0;
	}

	private final void FillBuff() throws java.io.IOException
	{
		int i;
		// Runs only when the read window is full. For example, with bufsize 4096, the window
		// ending at 4096 and tokenBegin 3000, reading restarts at 0 with available 3000, so the
		// token's chars are not overwritten.
		if (maxNextCharInd == available)
		{
			if (available == bufsize)
			{
				if (tokenBegin > 2048)
				{
					bufpos = maxNextCharInd = 0;
					available = tokenBegin;
				}
				else if (tokenBegin < 0)
					bufpos = maxNextCharInd = 0;
				else
					ExpandBuff(false);
			}
			else if (available > tokenBegin)
				available = bufsize;
			else if ((tokenBegin - available) < 2048)
				ExpandBuff(true);
			else
				available = tokenBegin;
		}

		try
		{
			if (inputStream == null)
				throw new java.io.IOException();
			// Reads at most the free part of the window; at end of stream the reader is dropped,
			// so every later call throws at once.
			if ((i = inputStream.read(buffer, maxNextCharInd,
					available - maxNextCharInd)) == -1)
			{
				inputStream = null;
				throw new java.io.IOException();
			}
			else
				maxNextCharInd += i;
			return;
		}
		catch (java.io.IOException e)
		{
			// Undoes readChar's advance; backup(0) only wraps a negative bufpos to the end of the
			// buffer, and tokenBegin is given a real slot so the begin getters stay in range.
			--bufpos;
			backup(0);
			if (tokenBegin == -1)
				tokenBegin = bufpos;
			throw e;
		}
	}

	final char beginToken() throws java.io.IOException
	{
		// -1 tells FillBuff that no earlier chars must survive a refill, so it can wrap freely to
		// slot 0.
		tokenBegin = -1;
		char c = readChar();
		tokenBegin = bufpos;

		return c;
	}

	private final void UpdateLineColumn(char c)
	{
		column++;

		if (prevCharIsLF)
		{
			prevCharIsLF = false;
			// Increments the line and resets the column to 1 in one step, for the char after a
			// line break.
			line += (column = 1);
		}
		else if (prevCharIsCR)
		{
			prevCharIsCR = false;
			// A CR followed by LF counts as one break; the line advances only on the char after
			// the LF.
			if (c == '\n')
			{
				prevCharIsLF = true;
			}
			else
			{
				line += (column = 1);
			}
		}

		switch (c)
		{
		    case '\r':
			    prevCharIsCR = true;
			    break;
		    case '\n':
			    prevCharIsLF = true;
			    break;
		    case '\t':
			    // advance to the next tab stop (every 8 columns)
			    column--;
			    // Moves to the next multiple of 8; a column of 2 before this call becomes 8, and 8
			    // becomes 16.
			    column += (8 - (column & 07));
			    break;
		    default:
			    break;
		}

		bufline[bufpos] = line;
		bufcolumn[bufpos] = column;
	}

	final char readChar() throws java.io.IOException
	{
		// Replayed chars keep the line and column already stored in their slots.
		if (inBuf > 0)
		{
			--inBuf;

			if (++bufpos == bufsize)
				bufpos = 0;

			return (char) (buffer[bufpos] & 0xff);
		}

		if (++bufpos >= maxNextCharInd)
			FillBuff();

		// Only the low 8 bits of the stored char are returned, so results lie in 0..255.
		char c = (char) (buffer[bufpos] & 0xff);

		UpdateLineColumn(c);
		return c;
	}

	final int getEndColumn()
	{
		return bufcolumn[bufpos];
	}

	final int getEndLine()
	{
		return bufline[bufpos];
	}

	final int getCurrentColumn()
	{
		return bufcolumn[bufpos];
	}

	final int getCurrentLine()
	{
		return bufline[bufpos];
	}

	final int getBeginColumn()
	{
		return bufcolumn[tokenBegin];
	}

	final int getBeginLine()
	{
		return bufline[tokenBegin];
	}

	final void backup(int amount)
	{
		inBuf += amount;
		// Wraps around; with bufsize 4096, bufpos 1 and amount 3, bufpos becomes 4094.
		if ((bufpos -= amount) < 0)
			bufpos += bufsize;
	}

	ASCII_CharStream(java.io.Reader dstream, int startline, int startcolumn,
			int buffersize)
	{
		inputStream = dstream;
		line = startline;
		// UpdateLineColumn increments before storing, so the first char gets startcolumn.
		column = startcolumn - 1;

		available = bufsize = buffersize;
		buffer = new char[buffersize];
		bufline = new int[buffersize];
		bufcolumn = new int[buffersize];
	}

	ASCII_CharStream(java.io.Reader dstream, int startline,
			int startcolumn)
	{
		this(dstream, startline, startcolumn, 4096);
	}

	void ReInit(java.io.Reader dstream, int startline, int startcolumn,
			int buffersize)
	{
		inputStream = dstream;
		line = startline;
		column = startcolumn - 1;

		// Existing arrays are reused when the size matches; in every case the positions are reset.
		if (buffer == null || buffersize != buffer.length)
		{
			available = bufsize = buffersize;
			buffer = new char[buffersize];
			bufline = new int[buffersize];
			bufcolumn = new int[buffersize];
		}
		prevCharIsLF = prevCharIsCR = false;
		tokenBegin = inBuf = maxNextCharInd = 0;
		bufpos = -1;
	}

	void ReInit(java.io.Reader dstream, int startline, int startcolumn)
	{
		ReInit(dstream, startline, startcolumn, 4096);
	}

	ASCII_CharStream(java.io.InputStream dstream, int startline,
			int startcolumn, int buffersize)
	{
		this(new java.io.InputStreamReader(dstream, java.nio.charset.StandardCharsets.UTF_8), startline, startcolumn,
				4096);
	}

	ASCII_CharStream(java.io.InputStream dstream, int startline,
			int startcolumn)
	{
		this(dstream, startline, startcolumn, 4096);
	}

	void ReInit(java.io.InputStream dstream, int startline,
			int startcolumn, int buffersize)
	{
		ReInit(new java.io.InputStreamReader(dstream, java.nio.charset.StandardCharsets.UTF_8), startline,
				startcolumn, 4096);
	}

	void ReInit(java.io.InputStream dstream, int startline,
			int startcolumn)
	{
		ReInit(dstream, startline, startcolumn, 4096);
	}

	/**
	 * When the token wraps past the end of the buffer, the tail and head slices are joined; ret
	 * stays null if the encoding exception is caught.
	 */
	final String GetImage()
	{
		String ret = null;
		try
		{
			if (bufpos >= tokenBegin)
				ret = new String(new String(buffer, tokenBegin, bufpos - tokenBegin + 1).getBytes("UTF-8"), "UTF-8");
			else
				ret = new String(new String(buffer, tokenBegin, bufsize - tokenBegin).getBytes("UTF-8"), "UTF-8") +
					   new String(new String(buffer, 0, bufpos + 1).getBytes("UTF-8"), "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
		}
		return ret;
	}

	/**
	 * Returns the last len chars ending at bufpos. For example, with bufpos 2, len 5 and bufsize
	 * 4096, slots 4094 and 4095 are copied, then slots 0 to 2.
	 */
	final char[] GetSuffix(int len)
	{
		char[] ret = new char[len];

		if ((bufpos + 1) >= len)
			ArrayUtil.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
		else
		{
			ArrayUtil.arraycopy(buffer, bufsize - (len - bufpos - 1),
					ret, 0, len - bufpos - 1);
			ArrayUtil.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
		}

		return ret;
	}

	void Done()
	{
		buffer = null;
		bufline = null;
		bufcolumn = null;
	}

	/**
	 * Renumbers the token's chars, including backed-up ones, so that they start at newLine and
	 * newCol. Columns on the first line keep their spacing (5, 6, 7 become 1, 2, 3 for newCol 1);
	 * later lines only get their line numbers incremented.
	 */
	void adjustBeginLineColumn(int newLine, int newCol)
	{
		int start = tokenBegin;
		int len;

		if (bufpos >= tokenBegin)
			len = bufpos - tokenBegin + inBuf + 1;
		else
			len = bufsize - tokenBegin + bufpos + 1 + inBuf;

		int i = 0, j = 0, k = 0;
		int nextColDiff = 0, columnDiff = 0;

		while (i < len && bufline[j = start % bufsize] == bufline[++start % bufsize])
		{
			bufline[j] = newLine;
			nextColDiff = columnDiff + bufcolumn[start % bufsize] - bufcolumn[j];
			bufcolumn[j] = newCol + columnDiff;
			columnDiff = nextColDiff;
			i++;
		}

		if (i < len)
		{
			bufline[j] = newLine++;
			bufcolumn[j] = newCol + columnDiff;

			while (i++ < len)
			{
				if (bufline[j = start % bufsize] != bufline[++start % bufsize])
					bufline[j] = newLine++;
				else
					bufline[j] = newLine;
			}
		}

		// The stream's running position continues from the last renumbered slot.
		line = bufline[j];
		column = bufcolumn[j];
	}
}
