/*
 * Gives each servlet session one 2048-bit RSA key pair, stored under sessionKeyName. getPublicKey
 * publishes the pair's modulus and public exponent as hex JSON. The decrypt methods later read the
 * private half from the same session to recover fields sent with the "civpad_cipher_value_"
 * prefix. getPublicKey must therefore run in a session before decryption can succeed. Each
 * protected value has the form ciphertext@wrappedKey. The wrapped key is unwrapped with RSA-OAEP,
 * the ciphertext is decrypted with StringCipher, and the key part after "|" is decoded by
 * KeyCodec. Every exception goes to logException, whose helpers have empty bodies, so failures
 * leave no output.
 */
package eltz.apps.keypad;

import eltz.apps.keypad.layout.KeyCodec;
import eltz.apps.keypad.layout.PadFactory;
import eltz.cipher.StringCipher;
import eltz.crypto.RsaKey;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Virtual Pad 에서 사용하는 유틸리티 메서드들을 제공한다.
 */
public final class VirtualPadUtil {

    private static boolean debug = false;

    /**
     * Session attribute name for the RsaKey. It is public and non-final, so getPublicKey and the
     * decrypt methods use whatever value it holds when they run.
     */
    public static String sessionKeyName = "CI-VPAD-RSAKEY";

    /**
     * 클래스 인스턴스를 생성하지 않는다.
     */
    private VirtualPadUtil() {}

    /**
     * 생성된 공개키를 조회한다.
     *
     * @param request HttpServletRequest
     * @return 공개키(JSON 형식)
     */
    public static String getPublicKey(HttpServletRequest request) {

        StringBuffer keyBuf = new StringBuffer();

        // Per the servlet API, getSession() creates a session when none exists, so the null test
        // below in practice only guards the attribute lookup.
        HttpSession session = request.getSession();
        try {
            RsaKey keyPair;
            // Reusing the pair already in the session keeps the public key given to the client
            // matched with the private key that decrypt uses later.
            if(session != null  && session.getAttribute(sessionKeyName) != null) {
                keyPair = (RsaKey)session.getAttribute(sessionKeyName);

            } else {
                // 키쌍을 생성한다.
                // KeyPair 를 생성하기 위한 RSA 알고리즘의 KeyPairGenerator 를 얻는다.
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
                // A 2048-bit modulus means 256-byte RSA blocks, the exact length that
                // decryptParameter pads or trims the wrapped key to.
                keyPairGenerator.initialize(2048);
                KeyPair kp = keyPairGenerator.generateKeyPair();
                RSAPrivateKey privateKey = (RSAPrivateKey) kp.getPrivate();
                RSAPublicKey publicKey = (RSAPublicKey) kp.getPublic();

                BigInteger modulus = publicKey.getModulus();
                BigInteger publicExponent = publicKey.getPublicExponent();
                BigInteger privateExponent = privateKey.getPrivateExponent();

                // Only the three numbers are kept in the session; a full PrivateKey is rebuilt
                // from them by createCipher.
                keyPair = new RsaKey(privateExponent, publicExponent, modulus);
            }

            // This yields JSON such as {"modulus":"00c1…","exponent":"010001"}. The hex comes from
            // toByteArray, so a modulus with its top bit set starts with "00", and an exponent of
            // 65537 (bytes 01 00 01) prints as "010001".
            keyBuf.append("{");
            keyBuf.append(quote("modulus"   )).append(":").append(quoteHex(keyPair.getModulus()));
            keyBuf.append(",");
            keyBuf.append(quote("exponent"  )).append(":").append(quoteHex(keyPair.getPublicExponent()));
            keyBuf.append("}");

            // If key generation throws, control skips to the catch. Nothing is stored and the
            // method returns an empty string.
            session.setAttribute(sessionKeyName, keyPair);

        } catch (Exception e) {
            logException(e);
        }
        return keyBuf.toString();
    }

    /**
     * Looks for the field's prefixed name. If that parameter is absent, the plain value of
     * parameterName is returned unchanged, so unprotected fields pass through.
     */
    public static String decrypt(HttpServletRequest request, String parameterName) 	{

        // The cipher is built before the check, from the session key; it is null when the session
        // holds no key.
        Cipher cipher = createCipher(request);

        if (request.getParameter("civpad_cipher_value_"+parameterName) == null) {
            return request.getParameter(parameterName);
        }
        return decryptParameter(request, cipher, "civpad_cipher_value_"+parameterName);
    }

    /**
     * Decrypts every prefixed parameter into a map keyed by the name without the prefix.
     * Parameters without the prefix are left out, and an empty request gives an empty map.
     */
    public static Map decrypt(HttpServletRequest request)
    {

        Cipher cipher = createCipher(request);

        Map map = new HashMap<String,String>();
        Enumeration e = request.getParameterNames();
        while(e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            if(name.startsWith("civpad_cipher_value_"))
            {
                String value = decryptParameter(request, cipher, name);
                // 20 is the length of "civpad_cipher_value_", so "civpad_cipher_value_pw" is
                // stored under "pw".
                map.put(name.substring(20), value);
            }
        }
        return map;
    }

    /**
     * The first five decimal digits of key act as a divisor, and the integer quotient becomes one
     * char. For example, key 12345… and "802425" give 802425 / 12345 = 65, which is 'A'. A key
     * shorter than five digits makes substring throw.
     */
    public static String decryptKey(String encryptString, BigInteger key) {
        int keyPrefix = Integer.parseInt(String.valueOf(key).substring(0,5).trim());
        return String.valueOf((char) (Integer.parseInt(encryptString) / keyPrefix));
    }

    /**
     * Inverse of decryptKey for one character: only pw's first char is multiplied by the
     * five-digit prefix, so 'A' (65) * 12345 = 802425. An empty pw yields an empty string.
     */
    public static String encryptKey(String pw, BigInteger key) {
        if("".equals(pw)) return "";
        return String.valueOf(pw.charAt(0) * Integer.parseInt(String.valueOf(key).substring(0, 5).trim()));
    }

    /**
     * 유저가 입력한 값을 복호화한다.
     *
     * @param request HttpServletRequest
     * @param paramName Html Input field name
     * @return 사용자가 입력한 값(원래의 값), 복호화할 수 없으면 null
     */
    private static String decryptParameter(HttpServletRequest request, Cipher cipher, String paramName) {
        String reqValue = request.getParameter(paramName);
        // An empty field is returned as is. A null value cannot arrive from either decrypt method:
        // one checks the prefixed parameter first, and the other only uses names the request
        // reports.
        if ("".equals(reqValue)) return reqValue;

        RsaKey keyPair = (RsaKey)request.getSession().getAttribute(sessionKeyName);
        // Without a session key nothing can be unwrapped, so null is returned. This also covers
        // the case where createCipher returned null.
        if (keyPair == null) return null;
        // algoType is fixed to "OAEP", so the raw modPow branch below is not taken.
        String algoType = "OAEP"; //"NONE" "OAEP"
        try {
            ignoreText("@@@@@@@@@@@@@@@@@@@@@@@@@@@ Decryption[" + algoType + "]:S @@@@@@@@@@@@@@@@@@@@@@@@");
            byte[] secretKey = new byte[0];

            // 형식: 암호문@암호화된 키
            String[] splitReq = reqValue.split("@");
            if(algoType.equals("NONE")){
                BigInteger privateKey = keyPair.getPrivateExponent();
                BigInteger modulus = keyPair.getModulus();
                BigInteger reqValBigI = new BigInteger(splitReq[1].trim(), 16);
                secretKey = reqValBigI.modPow(privateKey, modulus).toByteArray();
            }else {
                BigInteger reqValBigI = new BigInteger(splitReq[1].trim(), 16);
                byte[] reqValBytes = reqValBigI.toByteArray();

                // BigInteger.toByteArray() 에서 256바이트인데 257바이트를 리턴하는 경우 처리
                if (reqValBytes.length != 256) {
                    byte[] naked = reqValBytes;
                    reqValBytes = new byte[256];
                    if (naked.length > 256) {
                        System.arraycopy(naked, 1, reqValBytes, 0, 256);
                    } else {
                        // 앞자리 0 바이트가 빠진 경우 앞을 0으로 채운다
                        System.arraycopy(naked, 0, reqValBytes, 256 - naked.length, naked.length);
                    }
                }

                try {
                    // cipher was built by createCipher from the same session key. A size or
                    // padding failure is logged and null is returned.
                    secretKey = cipher.doFinal(reqValBytes);
                } catch (IllegalBlockSizeException e) {
                    logException(e);
                    return null;
                } catch (BadPaddingException e) {
                    logException(e);
                    return null;
                }
            }

            // The plaintext recovered with the unwrapped key has the form padType|encodedKeys.
            reqValue = StringCipher.decrypt(splitReq[0], secretKey, null);

            String[] padTypeAndKeys = reqValue.split("\\|");
            PadFactory.getInstance();
            PadFactory.createPad(padTypeAndKeys[0]);

            // Everything after the first "|" goes to KeyCodec with the private exponent, so
            // "q|xyz" passes "xyz". If there is no "|", indexOf gives -1 and the whole string is
            // passed.
            String encryptedKeys = reqValue.substring(reqValue.indexOf('|')+1);
            reqValue = KeyCodec.decryptKey(encryptedKeys, keyPair.getPrivateExponent());

            ignoreText("@@@@@@@@@@@@@@@@@@@@@@@@@@@ Decryption["+algoType+"]:E @@@@@@@@@@@@@@@@@@@@@@@@");
        } catch (UnsupportedEncodingException e) {
            logException(e);
        }

        return reqValue;
    }

    /**
     * 복호화에 사용할 Cipher를 생성한다.
     *
     * @param request HttpServletRequest
     * @return Cipher
     */
    private static Cipher createCipher(HttpServletRequest request) {
        RsaKey keyPair = (RsaKey)request.getSession().getAttribute(sessionKeyName);

        Cipher result = null;
        // With no session key the method returns null before any key setup.
        if (keyPair == null) return null;
        try {
            BigInteger modulus = keyPair.getModulus();
            BigInteger privateExponent = keyPair.getPrivateExponent();
            KeyFactory fact = KeyFactory.getInstance("RSA");
            // Modulus and private exponent alone are enough to rebuild a decryption key.
            PrivateKey privateKey = fact.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
            // The padding has to match the OAEP with SHA-1 and MGF1 padding the client used to
            // wrap the secret key, or doFinal reports bad padding.
            result = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            result.init(Cipher.DECRYPT_MODE, privateKey);
        } catch (NoSuchAlgorithmException e) {
            logException(e);
        } catch (NoSuchPaddingException e) {
            logException(e);
        } catch (InvalidKeyException e) {
            logException(e);
        } catch (InvalidKeySpecException e) {
            logException(e);
        }
        // If any setup step throws, the exception is logged and null is returned.
        return result;
    }

    /**
     * Wraps str in double quotes without escaping; the callers here pass only fixed key names.
     */
    private static String quote(String str) {
        StringBuffer result = new StringBuffer();
        result.append("\"");
        result.append(str);
        result.append("\"");
        return result.toString();
    }

    /**
     * Quoted hex of the two's-complement bytes, so a value whose top bit is set gains a leading
     * "00".
     */
    private static String quoteHex(BigInteger number) {
        StringBuffer result = new StringBuffer();
        result.append("\"");
        result.append(bytesToHex(number.toByteArray()));
        result.append("\"");
        return result.toString();
    }

    /**
     * Uses the same per-byte hex encoding as bytesToHex, applied to a BigInteger's bytes.
     */
    private static String toHex(BigInteger number) {
        byte[] bytes = number.toByteArray();
        StringBuffer hex = new StringBuffer(bytes.length << 1);
        for (int i = 0, size = bytes.length; i < size; i++) {
            if ((bytes[i] & 0xFF) < 16) {
                hex.append("0");
            }
            hex.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return hex.toString();
    }

    /**
     * Writes two lowercase hex digits per byte; values below 16 get a leading 0, so 0x0A becomes
     * "0a", not "a".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer(bytes.length << 1);
        for (int i = 0, size = bytes.length; i < size; i++) {
            if ((bytes[i] & 0xFF) < 16) {
                hex.append("0");
            }
            hex.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return hex.toString();
    }

    private static void ignore(Object printObj)         {}
    private static void ignoreText(String printText)    {}
    private static void ignoreBytes(byte[] bytes, boolean secretKeyLog) {}
    /**
     * Walks the message, the text and every stack frame, but each piece goes to ignoreText, which
     * does nothing.
     */
    private static void logException(Exception e)      {
        ignoreText("\n"+e.getMessage());
        ignoreText("\n"+e.toString());
        StackTraceElement[] traceElements = e.getStackTrace();
        for (int i = 0; i < traceElements.length; i++) {
            ignoreText("Method" + traceElements[i].getMethodName());
            ignoreText("(" + traceElements[i].getClassName() + ":");
            ignoreText(traceElements[i].getLineNumber() + ")");
        }
    }

}
