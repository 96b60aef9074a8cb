/*
 * Defines pad and unpad for a block size; getInstance returns a new ANSI X9.23 padder on each
 * call.
 */
package eltz.cipher.padding;

public abstract class Padding
{
	private static Padding		instance		= null;
	
	private static String		ANSIX923_NAME	= "ANSIX923";
	@SuppressWarnings("unused")
	private static String		ISO10126_NAME	= "ISO10126";
	@SuppressWarnings("unused")
	private static String		PKCS7_NAME		= "PKCS7";
	
	public static Padding getInstance()
	{
		return new Ansix923Padding();
	}
	public abstract	byte[] pad		(byte[] plainText, int blockSize);
	public abstract	byte[] unpad	(byte[] paddedBytes, int blockSize);
	public abstract	String getName	();
}
