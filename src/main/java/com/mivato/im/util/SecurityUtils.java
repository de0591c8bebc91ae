/*
 * Makes 16-byte random keys from a random UUID. It also derives a hex credential by taking an MD5
 * of a server index, a key and a channel id, then appending the user id.
 */
package com.mivato.im.util;

import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;

import java.nio.ByteBuffer;
import java.util.UUID;

public class SecurityUtils {
	
	// 由UUID的低64位和高64位按小端顺序组成16字节随机密钥
	public static byte[] generateRandomKey() {
		UUID id = UUID.randomUUID();
		long low = id.getLeastSignificantBits();
		long high = id.getMostSignificantBits();
		
		byte[] result = new byte[16];
		for (int i=0; i < 8; i++) {
			// Byte i holds bits 8i to 8i+7, e.g. low 0x0102 gives result[0]=0x02 and
			// result[1]=0x01.
			result[i] = (byte)((low >> (i * 8)) & 0x00FF);
		}
		for (int i=0; i < 8; i++) {
			result[i+8] = (byte)((high >> (i * 8)) & 0x00FF);
		}
		
		return result;
	}
	
	public static String calculateCredential(
			long serverIndex,
			byte[] key, 
			byte[] channelId, 
			byte[] userId) {
		// The buffer holds 8 bytes for the long plus 32 for key and channelId. Bytes left unfilled
		// stay zero in the hash input, and more than 32 bytes together throws
		// BufferOverflowException.
		ByteBuffer x = ByteBuffer.allocate(40);
		x.putLong(serverIndex);
		x.put(key);
		x.put(channelId);
				
		byte[] phase1 = TiHelperDigest.md5(x.array());
	
		// Holds the 16-byte MD5 followed by userId. The hex string covers the whole 32-byte array,
		// zero padding included.
		ByteBuffer y = ByteBuffer.allocate(32);
		y.put(phase1);
		y.put(userId);
		
		String result = TiHelperHex.getHexString(y.array());
		
		return result;
	}
}
