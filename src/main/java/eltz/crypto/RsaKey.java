/*
 * Holds an RSA private exponent, public exponent and modulus as BigIntegers; the constructor
 * stores them as given, nothing changes them afterward, and the class is Serializable.
 */
package eltz.crypto;

import java.io.Serializable;
import java.math.BigInteger;

public final class RsaKey implements Serializable
{
	private static final long serialVersionUID = -4301345596501980766L;
	private BigInteger privateExponent;
	private BigInteger publicExponent;
	private BigInteger modulus;
	
	public RsaKey(BigInteger privateExponent, BigInteger publicExponent, BigInteger modulus)
	{
		super();
		this.privateExponent	=privateExponent;
		this.publicExponent		=publicExponent;
		this.modulus				=modulus;
	}
	public final BigInteger getPrivateExponent()
	{
		return privateExponent;
	}
	public final BigInteger getPublicExponent()
	{
		return publicExponent;
	}
	public final BigInteger getModulus()
	{
		return modulus;
	}
}
