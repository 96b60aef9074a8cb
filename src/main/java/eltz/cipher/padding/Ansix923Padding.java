/*
 * Pads data to a whole number of blocks by adding zero bytes, with the last added byte holding the
 * count added.
 */
package eltz.cipher.padding;

public final class Ansix923Padding extends Padding
{
	private final static char PAD_CHAR = (char) 0;
	
	@Override
	public final byte[] pad(byte[] data, int blockSize)
	{
		// Always adds 1 to blockSize bytes: 13 bytes in 16-byte blocks add 3 (two zeros then 3),
		// and 16 bytes add a whole block of 16.
		int padLength	= blockSize	- data.length % blockSize;
		byte[] padData	= new byte[data.length + padLength];
		
		System.arraycopy(data, 0, padData, 0, data.length);
		padData[padData.length	- 1]=	(byte) (padLength);
		for(int i=0; i<padLength-1; i++)
		{
			padData[data.length+i]=		(byte) Ansix923Padding.PAD_CHAR;
		}
		return padData;
	}
	@Override
	public final byte[] unpad(byte[] data, int blockSize)
	{
		// The data comes back unchanged when the count byte exceeds the block size, when any byte
		// before it is not zero, or when it is negative and the length is a block multiple.
		byte padLength	= data[data.length	-1];
		
		if(padLength>blockSize)
		{
			return data;
		}
		for(int i=2; i<padLength+1; i++)
		{
			if(data[data.length	- i] != (byte) Ansix923Padding.PAD_CHAR) return data;
		}
		if(data.length	% blockSize == 0 && padLength < 0)	return data;
		byte[] unpad	= new byte[data.length - padLength];
		System.arraycopy(data, 0, unpad, 0, unpad.length);
		
		return unpad;
	}
	@Override
	public final String getName()
	{
		return "ANSIX923";
	}
}
