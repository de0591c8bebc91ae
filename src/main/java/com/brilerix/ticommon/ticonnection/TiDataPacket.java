/*
 * Holds one outgoing byte buffer, its success and failure callbacks and a log text, and can feed
 * it through an SSLEngine. In that mode the plain bytes become sourceBuffer and the encrypted
 * output is staged in a buffer the caller supplies. isFinished reports completion in either mode,
 * and clear drops both buffers so that isEmpty becomes true.
 */
package com.brilerix.ticommon.ticonnection;

import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

public class TiDataPacket
{
	ByteBuffer sourceBuffer;
	ByteBuffer Buffer;
	Runnable SendSuccess;
	Runnable SendFailed;
	String Log;

	public static TiDataPacket create(ByteBuffer buffer, Runnable sendSuccess, Runnable sendFaild, String log)
	{
		return new TiDataPacket(buffer, sendSuccess, sendFaild, log);
	}

	private TiDataPacket(ByteBuffer buffer, Runnable sendSuccess, Runnable sendFaild, String log)
	{
		Buffer = buffer;
		SendSuccess = sendSuccess;
		SendFailed = sendFaild;
		Log = log;
	}

	public boolean isFinished()
	{
		if(sourceBuffer == null)
			return !Buffer.hasRemaining();

		if(Buffer.hasRemaining() || sourceBuffer.hasRemaining())
			return false;

		return true;
	}

	public boolean isEmpty()
	{
		return Buffer == null && sourceBuffer == null;
	}

	public void clear()
	{
		Buffer = null;
		sourceBuffer = null;
	}

	public void process(SSLEngine sslengine, ByteBuffer dstBuffer) throws SSLException
	{
		// The first call swaps roles: the plain data becomes the source, and dstBuffer, with its
		// limit set to its position, starts with nothing left to send.
		if(sourceBuffer == null)
		{
			sourceBuffer = Buffer;
			Buffer = dstBuffer;
			dstBuffer.limit(dstBuffer.position());
		}

		// Example: 100 wrapped bytes with 60 already sent gives left = 40. Those 40 bytes move to
		// index 0, wrap appends after them, and flip exposes them all.
		int left = Buffer.remaining();
		//[dst] => |xxx P l r c|
		//          c--------
		//[dst] => |xxxxxxxxxx|
		//          0-------p
		if(Buffer.position() > 0 && Buffer.hasRemaining())
			System.arraycopy(Buffer.array(), Buffer.position(), Buffer.array(), 0, left);

		Buffer.position(left);
		Buffer.limit(Buffer.capacity());

		SSLEngineResult result = sslengine.wrap(sourceBuffer, this.Buffer);
		switch(result.getStatus())
		{
			// An OK or buffer overflow result flips Buffer back for draining.
			case BUFFER_OVERFLOW:
			case OK:
				this.Buffer.flip();
		}
	}
}
