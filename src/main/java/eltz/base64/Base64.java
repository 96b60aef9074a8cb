/*
 * Converts between bytes and standard Base64 text with "=" padding. Encoding packs each three
 * input bytes into 24 bits and emits four 6-bit alphabet characters, writing "=" for bytes past
 * the end. Decoding skips any character outside the alphabet, "=" included, and collects 6-bit
 * values into whole bytes. The static table built at class load maps each byte value to its 6-bit
 * value or -1.
 */
package eltz.base64;

public final class Base64
{
	/**
	 * Index 64 holds "=", the padding character that encoding writes for missing bytes.
	 */
	private static final String ALPHABET	="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
	private static char[] ALPHABET_CHARS	=ALPHABET.toCharArray();
	private static byte[] ALPHABET_BYTES	=ALPHABET.getBytes();
	private static byte[] DECODE_TABLE		=new byte[256];
    
	private Base64()
	{
	}
	
	/**
	 * A–Z map to 0–25, a–z to 26–51, 0–9 to 52–61, "+" to 62 and "/" to 63; every other byte, "="
	 * and whitespace included, stays -1 and is skipped when decoding.
	 */
	static
	{
		for (int i = 0; i < 256; i++)
		{
			DECODE_TABLE[i]		= -1;
		}
		for (int i = 65; i <= 90; i++)
		{
			DECODE_TABLE[i]		= (byte) (i - 65);
		}
		for (int i = 97; i <= 122; i++)
		{
			DECODE_TABLE[i]		= (byte) (i - 97 + 26);
		}
		for (int i = 48; i <= 57; i++)
		{
			DECODE_TABLE[i]		= (byte) (i - 48 + 52);
		}
        DECODE_TABLE['+']		= 62;
        DECODE_TABLE['/']		= 63;
	}
	public static char[] encode(byte[] in)
	{
        // Output is four characters per started group of three bytes: 1 byte gives 4, 4 bytes give
        // 8.
        char[] out				= new char[(in.length + 2) / 3 * 4];
 
        for (int i = 0, index = 0; i < in.length; i += 3, index += 4)
        {
            boolean quad		= false;
            boolean triplet		= false;
            int c1				= in[i] & 0xFF;
            c1					<<= 8;
            if (i + 1 < in.length)
            {
                c1				|= in[i + 1] & 0xFF;
                triplet			= true;
            }
            c1					<<= 8;
            if (i + 2 < in.length)
            {
                c1				|= in[i + 2] & 0xFF;
                quad			= true;
            }
            // One byte 0x4D gives 24 bits 0x4D0000, split into 19, 16 and two missing slots, so
            // "TQ==".
            out[index + 3]		= ALPHABET_CHARS[(quad ? (c1 & 0x3F) : 64)];
            c1					>>= 6;
            out[index + 2]		= ALPHABET_CHARS[(triplet ? (c1 & 0x3F) : 64)];
            c1					>>= 6;
            out[index + 1]		= ALPHABET_CHARS[c1 & 0x3F];
            c1					>>= 6;
            out[index + 0]		= ALPHABET_CHARS[c1 & 0x3F];
        }
        return out;
	}	
	private static byte[] encodeBytes(byte[] in)
	{
        byte[] out				= new byte[(in.length+2)/3*4];
        
        for (int i = 0, index = 0; i < in.length; i += 3, index += 4)
        {
            boolean triplet		= false;
            boolean quad		= false;	
            int c1				= in[i] & 0xFF;
            c1					<<= 8;
            if (i + 1 < in.length)
            {
                c1				|= in[i + 1] & 0xFF;
                triplet			= true;
            }
            c1					<<= 8;
            if (i + 2 < in.length)
            {
                c1				|= in[i + 2] & 0xFF;
                quad			= true;
            }
            out[index + 3]		= ALPHABET_BYTES[(quad ? (c1 & 0x3F) : 64)];
            c1					>>= 6;
            out[index + 2]		= ALPHABET_BYTES[(triplet ? (c1 & 0x3F) : 64)];
            c1					>>= 6;
            out[index + 1]		= ALPHABET_BYTES[c1 & 0x3F];
            c1					>>= 6;
            out[index + 0]		= ALPHABET_BYTES[c1 & 0x3F];
       }
       return out;
	}
	private static byte[] decodeChars(char[] charData)
    {
        int temp				= charData.length;
        
        for (int ix = 0; ix < charData.length; ix++)
        {
            if ((charData[ix] > 255) || (DECODE_TABLE[charData[ix]] < 0))
                temp--;
        }
        // Every four valid characters give three bytes, a leftover three give two, a leftover two
        // give one; "TQ==" has two valid characters, so one byte.
        int len					= ((temp / 4) * 3) + ((temp % 4) == 3 ? 2 : 0) + ((temp % 4) == 2 ? 1 : 0);
        byte[] out				= new byte[len];
        
        int shift				= 0;
        int accum				= 0;
        int index				= 0;
        for (int ix = 0; ix < charData.length; ix++)
        {
            // Characters above 255 fall outside the table and count as invalid, the same as table
            // entries of -1.
            int value			= (charData[ix] > 255) ? -1 : DECODE_TABLE[charData[ix]];
            if (value >= 0)
            {
                accum			<<= 6; 
                shift			+= 6; 
                accum			|= value;
                // Once eight bits are pending a byte is emitted; older bits drift into the high
                // part of accum, but only the low eight after the shift are read. For "TQ", accum
                // is 19<<6|16 = 1232, and 1232>>4 = 0x4D.
                if (shift >= 8)
                {
                    shift		-= 8;
                    out[index++]=	(byte) ((accum >> shift) & 0xff);
                }
            }
        }
        // Throws if the bytes written differ from the length computed in the first pass.
        if (index != out.length)
            throw new IllegalArgumentException("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
        return out;
    }
	public static byte[] decode(byte[] byteData)
    {
        int temp				= byteData.length;
        for (int ix = 0; ix < byteData.length; ix++)
        {
            if (( DECODE_TABLE[byteData[ix] & 0xFF] ) < 0)
                temp--;
        }
        // Same count as in decodeChars, but from bytes masked to 0–255, so every value has a table
        // entry.
        int len					= ((temp / 4) * 3) + ((temp % 4) == 3 ? 2 : 0) + ((temp % 4) == 2 ? 1 : 0);
        byte[] out				= new byte[len];
        int shift				= 0;
        int accum				= 0;
        int index				= 0;
        for (int ix = 0; ix < byteData.length; ix++)
        {
            int value			= DECODE_TABLE[byteData[ix] & 0xFF];
            if (value >= 0)
            {
                accum				<<= 6;
                shift				+= 6;
                accum				|= value;
                if (shift >= 8)
                {
                    shift			-= 8;
                    out[index++]	= (byte) ((accum >> shift) & 0xff);
                }
            }
        }
        if (index != out.length)
            throw new IllegalArgumentException("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
        return out;
    }
}
