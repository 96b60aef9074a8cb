/*
 * Serves a keypad web API: each request's cmd parameter selects one action, and the action's text
 * is written back as UTF-8 plain text. Pad requests first get a license level from checkLicense,
 * which decrypts the license file text either as a timed trial or as lines keyed to this server's
 * addresses and host name. Static fields hold the license text, the server's addresses and the
 * level, and all instances share them. The refresh command reloads the license and clears the
 * checked flag, so the next pad request computes the level again.
 */
package eltz.apps.keypad;

import eltz.apps.keypad.layout.KeyCodec;
import eltz.apps.keypad.layout.PadFactory;
import eltz.base64.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public	class VirtualPadServlet extends HttpServlet
{
	private static final long	serialVersionUID	= -6487957595523295737L;
	/**
	 * License file text, loaded once on demand and reloaded only by the refresh command.
	 */
	private static String		licenseText;
	/**
	 * Addresses of this server's active network interfaces, used as decryption keys and reported
	 * by the server info command.
	 */
	private static Set			localAddresses;
	private static boolean		licenseChecked;
	/**
	 * Level from the last license check; a cached level of zero also makes the next pad request
	 * check again.
	 */
	private static int			cachedStatus;
	@SuppressWarnings("unused")
	private String VERSION, baseUrl;
	
	protected void service(HttpServletRequest req, HttpServletResponse resp)
	{
		String html					= "";
		// The cmd value is upper-cased and must name an ApiAction constant, or Enum.valueOf
		// throws.
		ApiAction cmd				= ApiAction.valueOf(req.getParameter("cmd").toUpperCase());
		if(ApiAction.GETPAD == cmd)
		{
			int LEVEL				= 0;
			if(VirtualPadServlet.licenseChecked)
			{
				LEVEL				= VirtualPadServlet.cachedStatus;
			}
			// checkLicense iterates this set, so it has to be loaded before the first check.
			if(VirtualPadServlet.localAddresses == null)
			{
				loadLocalAddresses();
			}
			if(LEVEL==0)
			{
				LEVEL				= VirtualPadServlet.cachedStatus = checkLicense(req);
			}			
			HttpSession session		= req.getSession();
			String memoryStatus		="";
			// The extra "_____true" marks a request with no session or no pad key stored in it.
			if(session	== null || session.getAttribute(VirtualPadUtil.sessionKeyName) == null)
			{
				memoryStatus		="_____true";
			}
			html					= VirtualPadServlet.renderPad(req, LEVEL);
			// Only LEVEL_1 and LEVEL_2 get the trailing markers; other levels return the rendered
			// pad alone.
			if(LEVEL	==PadLevel.LEVEL_1)
			{
				html				+= "_____true"+memoryStatus;
			}
			else if(LEVEL==PadLevel.LEVEL_2)
			{
				html				+= "_____false"+memoryStatus;
			}
		}
		else if(ApiAction.GETKEY== cmd)
		{
			html					= VirtualPadServlet.getPublicKey(req);
		}
		else if(ApiAction.GETVERSION==cmd)
		{
			String buildNumber		= "";
			try
			{
				ResourceBundle	rb	= ResourceBundle.getBundle("eltz.build");
				buildNumber			= rb.getString("build.number");
			}
			catch (Exception e)
			{
				buildNumber			= "build.properties file is not exist";
			}
			// Three lines: the bundle's build number or a fallback message, a fixed version and a
			// fixed date.
			html					= buildNumber+"\n"+"1.0"+"\n"+"2016-03-31";
		}
		else if(ApiAction.REFRESHLICENSE==cmd)
		{
			// The next pad request sees licenseChecked false and runs checkLicense against the
			// reloaded text and addresses.
			loadLocalAddresses();
			VirtualPadServlet.licenseChecked=false;
			VirtualPadServlet.licenseText=		readLicenseFile();
			html					="{\"msg\" : \"success.\"}";
		}
		else if(ApiAction.GETLICENSE==cmd)
		{
			html					= VirtualPadServlet.licenseText;
		}
		else if(ApiAction.GETSERVERINFO==cmd)
		{
			// Removes every character that is not a Hangul syllable, ASCII letter, digit or
			// whitespace, so the key and the file compare with formatting ignored.
			String removeRegEx		="[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]";
			String param			= req.getParameter("k");
			if(param!=null)
			{
				param				= param.replaceAll(removeRegEx, "").replaceAll(" ", "").replaceAll("\\r?\\n", "");
				String license		= readLicenseFile().replaceAll(removeRegEx, "").replaceAll(" ", "").replaceAll("\\r?\\n", "");
				// The info is returned only when the cleaned k parameter equals the cleaned
				// license file; otherwise a key error.
				if(param.equals(license))
				{
					loadLocalAddresses();
					
					// Host "pad.corp.net" gives domain "*.corp.net"; a single-label host such as
					// "localhost" gives just "*".
					String directHost				= req.getServerName();
					String[] directHostSplited		= directHost.split("[.]");
					String domain					= "*";
					for(int i=1,size=directHostSplited.length; i<size;  i++)
					{
						domain						+="."+directHostSplited[i];
					}		
					String iplist					= "";
					Iterator<String> iterator		= localAddresses.iterator();
					int count=0;
					while(iterator.hasNext())
					{
						String ip				= "\""+iterator.next()+"\"";
						if(count					==0)
						{
							iplist					+=ip;
						}
						else
						{
							iplist					+=","+ip;
						}
						count++;
					}
					String javaVersion				= System.getProperty("java.version");
					String javaVendor				= System.getProperty("java.vm.vendor");
					String osName					= System.getProperty("os.name");
					String fileEncoding				= System.getProperty("file.encoding");
					String dataModel				= System.getProperty("sun.arch.data.model");
					
					html				="{\"data.bit\":\""+dataModel+"\",\"file.encoding\":\""+fileEncoding+"\",\"os.name\":\""+osName+"\",\"java.vendor\":\""+javaVendor+"\",\"java.version\":\""+javaVersion+"\",\"ip\":["+iplist+"],\"domain\":[\""+directHost+"\",\""+domain+"\"]}";
				}
				else
				{
					html			="{\"msg\" : \"key error.\"}";
				}
			}
			else
			{
				html				="{\"msg\" : \"key error.\"}";
			}
		}
		// Commands that match no branch still write an empty body.
		resp.setContentType("text/plain; charset=utf-8");
		resp.setCharacterEncoding("UTF-8");
		try
		{
			resp.getWriter().write(html);
		}
		catch (IOException e)
		{
			throw rethrow(e);
		}
	}
	private static String renderPad(HttpServletRequest req, int LEVEL)
	{
		KeyCodec keypad				= PadFactory.createPad(req.getParameter("civpad_type"));
		return keypad.render(req, LEVEL);
	}
	private static String getPublicKey(HttpServletRequest req)
	{
		return VirtualPadUtil.getPublicKey(req);
	}
	/**
	 * Sets licenseChecked before any branch, so each result, including a failure level, is cached
	 * by the caller.
	 */
	private int checkLicense(HttpServletRequest req)
	{
		VirtualPadServlet.licenseChecked=						true;
		String directHost										= req.getServerName();
		if(VirtualPadServlet.licenseText						== null || "".equals(VirtualPadServlet.licenseText))
		{
			VirtualPadServlet.licenseText						= readLicenseFile();
		}
		// An empty license, whether the file is missing or blank, falls to LEVEL_4.
		if(!"".equals(VirtualPadServlet.licenseText)&&VirtualPadServlet.licenseText!=null)
		{
			String dlicense										= decryptLicense(VirtualPadServlet.licenseText);
			if(dlicense											!= null)
			{
				// a trial license starts with its expiry time in milliseconds
				String[] split									= dlicense.split("___");
				String	endTime									= split[0];
				try
				{
					// A first field that is not a number yields LEVEL_3, the same as an expired
					// trial.
					long time									= Long.parseLong(endTime);
					Calendar now								= Calendar.getInstance();
					Calendar endDate							= Calendar.getInstance();
					endDate.setTimeInMillis(time);
					// The trial is valid only while its end time is later than now.
					if(endDate.after(now))						return PadLevel.LEVEL_2;
					else										return PadLevel.LEVEL_3;
				}
				catch (Exception e)
				{
					return PadLevel.LEVEL_3;
				}
			}
			else
			{
				// Not a trial license: each line must decrypt under this server's address paired
				// with its exact host or wildcard domain.
				String[] directHostSplited						= directHost.split("[.]");
				
				String domain									= "*";
				for(int i=1,size=directHostSplited.length; i<size;  i++)
				{
					domain										+="."+directHostSplited[i];
				}
				Iterator<String> iterator						= VirtualPadServlet.localAddresses.iterator();
				while(iterator.hasNext())
				{
					String addr									= iterator.next();
					// Exact host name is tried before the wildcard domain, for each local address
					// in turn.
					boolean matchResult							= matchLicense(VirtualPadServlet.licenseText.split("\\r?\\n"), addr, directHost);
					if(!matchResult)
					{
						matchResult								= matchLicense(VirtualPadServlet.licenseText.split("\\r?\\n"), addr, domain);
					}
					// The first address that matches gives LEVEL_1; if none match, LEVEL_5.
					if(matchResult)									return PadLevel.LEVEL_1;
				}
				return PadLevel.LEVEL_5;
			}
		}
		else
		{
			return PadLevel.LEVEL_4;
		}
	}
	/**
	 * Reads the license file under the web app's root; a missing file gives "", and a read error
	 * returns only what was read before it.
	 */
	private String readLicenseFile()
	{
		StringBuffer licenseBuffer		= new StringBuffer();
		FileInputStream fis				= null;
		BufferedReader bufferedReader	= null;
		try
		{
			ServletContext servletContext 			= getServletContext();
			String realPath	= servletContext.getRealPath(File.separator);
			File licenseFile= new File(realPath, LicenseConfig.licensePath);
			if(!licenseFile.exists())				return "";
			fis				= new FileInputStream(licenseFile);
			bufferedReader	= new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			String temp		= null;
			while ((temp	= bufferedReader.readLine()) != null)
			{
				// Each line is prefixed with a newline, and the final trim drops the leading one.
				licenseBuffer.append("\n").append(temp);
			}
		}
		catch(FileNotFoundException fe)
		{
		}
		catch(IOException e)
		{
		}
		finally
		{
			if(fis				!=null)
			{
				try
				{
					fis			.close();
				}
				catch (IOException e1)
				{
					e1			.printStackTrace();
				}
			}
			if(bufferedReader	!=null)
			{
				try
				{
					bufferedReader.close();
				}
				catch (IOException e1)
				{
					e1			.printStackTrace();
				}
			}
		}
		return licenseBuffer.toString().trim();
	}
	/**
	 * The key's UTF-8 bytes, truncated or zero-filled to 16, serve as both AES key and IV; e.g.
	 * "TRIAL" gives five bytes and eleven zeros. The Base64 text is decrypted, and a wrong key
	 * usually fails the PKCS5 padding check and throws.
	 */
	private static String aesDecrypt(String str, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		Cipher cipher				= Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] keyBytes				= new byte[16];
		byte[] b					= key.getBytes("UTF-8");
		int len						= b.length;
		if (len						> keyBytes.length)
		{
			len						= keyBytes.length;
		}
		System.arraycopy(b, 0, keyBytes, 0, len);
		SecretKeySpec keySpec		= new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivSpec		= new IvParameterSpec(keyBytes);
		cipher						.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		byte[] base64DecodedByte	= Base64.decode(str.getBytes());
		byte[] results				= cipher.doFinal(base64DecodedByte);
		return new String(results,"UTF-8");
	}
	/**
	 * Returns null when the text does not decrypt under the fixed trial key, which checkLicense
	 * reads as a non-trial license.
	 */
	private String decryptLicense(String license)
	{
		String dlicense				= null;
		try
		{
			dlicense				= aesDecrypt(license, "TRIAL");
		}
		catch (Exception e1)
		{
		}
		return dlicense;
	}
	// matches once two license lines decrypt with the address or the host name as key
	private boolean matchLicense(String[] license, String address, String direct)
	{
		// Counts lines that decrypt; each line is tried with the address first and the host only
		// if that fails, so one line adds at most one.
		int innerFailCount			= 0;
		for(String ilicense : license)
		{
			String dlicense			= null;
			try
			{
				dlicense			= aesDecrypt(ilicense, address);
			}
			catch (Exception e1)
			{
			}
			if(dlicense				!= null)
			{
				innerFailCount		++;
				if(innerFailCount	>=2)
				{
					return			true;
				}
			}
			else
			{
				try
				{
					dlicense		= aesDecrypt(ilicense, direct);
				}
				catch (Exception e1)
				{
				}
				if(dlicense			!= null)
				{
					innerFailCount	++;
					if(innerFailCount	>=2)
					{
						return		true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Replaces the set, keeping addresses of interfaces that are up, not loopback and not virtual,
	 * and skipping loopback addresses; any failure is rethrown unchecked.
	 */
	private static void loadLocalAddresses()
	{
		try
		{
			VirtualPadServlet.localAddresses	= new HashSet();
			for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements();)
			{
				NetworkInterface networkInterface = (NetworkInterface)networkInterfaces.nextElement();
				if(networkInterface.isUp()&&!networkInterface.isLoopback()&&!networkInterface.isVirtual())
				{
					for(Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements();)
					{
						InetAddress inetAddress = (InetAddress)inetAddresses.nextElement();
						if(inetAddress.isLoopbackAddress())
						{
							continue;
						}
						VirtualPadServlet.localAddresses.add(inetAddress.getHostAddress());
					}
				}
			}
		}
		catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}
	/**
	 * The cast to T is erased, so a checked exception escapes without a throws clause; the
	 * RuntimeException return type lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
	{
		throw (T) e;
	}
}
