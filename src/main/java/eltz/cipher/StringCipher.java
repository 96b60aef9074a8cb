/*
 * Encrypts and decrypts strings with a 16-byte block routine: text is padded to whole blocks, each
 * block is processed on its own with a 32-word key schedule from Seed.expandKey, and the result is
 * carried as Base64. decrypt reverses the steps and strips the padding; a null charset means the
 * platform default.
 */
package eltz.cipher;

import eltz.base64.Base64;
import eltz.cipher.padding.Padding;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class StringCipher
{
	private final static int BLOCK_SIZE = 16;
	
	private StringCipher()
	{		
	}
	
	private static String encrypt(String text, byte[] byteKey, String charsetName) throws UnsupportedEncodingException
	{
		byte[]	textData	= charsetName == null ? Padding.getInstance().pad(text.getBytes(), BLOCK_SIZE) : Padding.getInstance().pad(text.getBytes(charsetName), BLOCK_SIZE);
		int[]	expandKey	= new int[32];
		Seed.expandKey(expandKey, byteKey);
		int		nblocks		= textData.length / BLOCK_SIZE;
		for(int i=0; i<nblocks; i++)
		{
			byte[] temp	= new byte[BLOCK_SIZE];
			byte[] value= new byte[BLOCK_SIZE];
			// i<<4 is i*16, the offset of block i; each block is transformed and written back in
			// place.
			System.arraycopy(textData, (i<<4), temp, 0, BLOCK_SIZE);
			Seed.encryptBlock(temp, expandKey, value);
			System.arraycopy(value, 0, textData, (i<<4), BLOCK_SIZE);
		}
		return new String(Base64.encode(textData));
	}
	public static String decrypt(String text, byte[] byteKey, String charsetName)
	{
		int[]	expandKey	= new int[32];
		
		Seed.expandKey(expandKey, byteKey);
		byte[]	binaryData	= Base64.decode(text.getBytes());
		// Bytes past the last whole block are left as they are and passed on to unpad.
		int		nblocks		= binaryData.length / BLOCK_SIZE;
		
		for(int i=0; i<nblocks; i++)
		{
			byte[] temp	= new byte[BLOCK_SIZE];
			byte[] value= new byte[BLOCK_SIZE];
			System.arraycopy(binaryData, (i<<4), temp, 0, BLOCK_SIZE);
			Seed.decryptBlock(temp, expandKey, value);
			System.arraycopy(value, 0, binaryData, (i<<4), BLOCK_SIZE);
		}
		byte[]	textData	= Padding.getInstance().unpad(binaryData, BLOCK_SIZE);
		return charsetName == null ? new String(textData) : new String(textData, Charset.forName(charsetName));
	}	
}
