/*
 * Builds the HTML for a hexagon-button keypad from a servlet request. render checks the pad level,
 * reads the RsaKey stored in the session and hands its private exponent to buildRandomPad for mode
 * "n" or to buildPad otherwise. buildPad splits the chosen key set into blocks of five plus a
 * number block. buildKeyWrap emits one button per block and, through buildHiddenSelect, appends
 * that block's keys with their VirtualPadUtil.encryptKey values to a hidden buffer, which goes in
 * after all buttons.
 */
package eltz.apps.keypad.layout;

import eltz.apps.keypad.PadLevel;
import eltz.apps.keypad.VirtualPadUtil;
import eltz.crypto.RsaKey;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <pre>
 * 적용 방법
 * 버튼 모양의 외곽 : 버튼의 가장 밖에 위치한 div(육각형)에 <code>class="rhex hexa-super color-b"</code>
 * 버튼의 내부 영역 : 외곽의 div 안에 위치한 div(육각형)에 <code>class="rhex hexa-sub"</code>
 * </pre>
 *
 */
public final class HoneyPad extends KeyCodec
{
	@Override
	public final String render(HttpServletRequest request, int mapXlen) 
	{
		// Any level other than LEVEL_1 or LEVEL_2 gets a fixed notice block instead of a keypad.
		if( mapXlen != PadLevel.LEVEL_1 && mapXlen != PadLevel.LEVEL_2){
			String breadMsg = "<div style=\"margin-top:20px; font-size:12px;\"><p style=\"color:red;margin-bottom:10px;\">라이센스키가 만료 되었거나 라이센스키가 없습니다.</p><a class=\"link-btn\" href=\"javascript:parent.window.open('http://www.padvendor.example')\">http://www.padvendor.example/</a></div>";
			return breadMsg;
		}

		String mode = request.getParameter("mode");
		HttpSession session = request.getSession();
		// The session must already hold this attribute; if it is missing, key is null and the next
		// line throws NullPointerException.
		RsaKey key = (RsaKey) session.getAttribute(VirtualPadUtil.sessionKeyName);
		BigInteger exponent = key.getPrivateExponent();
		
		// Only "n" gives the shuffled number pad; any other mode, null included, goes to buildPad.
		if("n".equals(mode)) {
			return buildRandomPad(exponent);
		}
		return buildPad(mode, exponent);
	}
	
	/**
	 * 랜덤 가상키패드출력
	 * @param exponent 암호화 키
	 * @return 롤링키패드 출력 HTML
	 */
	private String buildRandomPad(BigInteger exponent) {
		// The shuffle works on a cloned array, so the order of the array returned by getNumberKeys
		// is not changed.
		String[] keyList = super.getNumberKeys().clone();
		//Fisher-Yates shuffle algorithm
		Random random = new SecureRandom();
		for (int i = keyList.length - 1; i > 0; i--)
		{
			// The index is drawn from 0..i inclusive, so a key may stay where it is; with 10 keys
			// the first pass picks from 0..9.
			int index = random.nextInt(i + 1);
			String temp = keyList[index];
			keyList[index] = keyList[i];
			keyList[i] = temp;
		}
		
		StringBuffer rst = new StringBuffer();
		rst.append("<div class='ci-pad-contents svg'>");
		
		for (int i = 0, len = keyList.length; i < len; i++) {
			// Keys are paired into rows, so i=0,1 get level-0 and i=2,3 get level-1, alternating
			// even and odd within each pair.
			int level = i/2;
			String sequence = i % 2 == 0 ? "even" : "odd";

			String key = keyList[i];
			String encryptedKey = VirtualPadUtil.encryptKey(key, exponent);
			// Each key carries both its encryptKey result (data-vk) and its plain value (data-rv).
			rst.append(
				"<div class='number-hexa-wrap input-key level-" + level + " sequence-" + sequence + "'" + 
				"  data-vk=\"" + encryptedKey + "\"" + 
				" data-rv=\"" + key +  attrClose
			);
			rst.append("<div class=\"rhex hexa-super color-y\">");
			rst.append(emptyDiv);
			rst.append(subHexOpen);
			rst.append("<div>");
			rst.append(key);
			// The four closing tags end the inner label, the sub hexagon, the super hexagon and
			// the wrapper.
			rst.append(closeDiv).append(closeDiv).append(closeDiv)
			.append(closeDiv);
		}

		rst.append("<div class='number-ok-hexa-wrap ok-key control-key ci-vpad-confirm'>");
		rst.append("<div class=\"rhex hexa-super color-b\">");
		rst.append(emptyDiv);
		rst.append(subHexOpen);
		rst.append("<div>OK</div>");
		// Three closing tags are enough because the label div is closed inline.
		rst.append(closeDiv).append(closeDiv).append(closeDiv);
		
		rst.append("<div class='number-hexa-wrap control-key ci-vpad-refresh'>");
		rst.append("<div class=\"rhex hexa-super color-b\">");
		rst.append(emptyDiv);
		rst.append(subHexOpen);
		rst.append("<div class=\"ci-vpad-icon\"></div>");
		rst.append(closeDiv).append(closeDiv).append(closeDiv);

		rst.append("<div class='number-hexa-wrap control-key ci-vpad-delete'>");
		rst.append("<div class=\"rhex hexa-super color-b\">");
		rst.append(emptyDiv);
		rst.append(subHexOpen);
		rst.append("<div class=\"ci-vpad-icon\"></div>");			 
		rst.append(closeDiv).append(closeDiv).append(closeDiv);
		
		// Closes the ci-pad-contents container.
		rst.append(closeDiv);
		return rst.toString();
	}

	private String buildPad(String mode, BigInteger exponent) {
		String[] keyList;
		// "l" selects lowercase and "u" uppercase; anything else, null included, selects the
		// special keys.
		if("l".equals(mode)) {
			keyList = super.getLowerCaseKeys();
		}
		else if("u".equals(mode)){
			keyList = super.getUpperCaseKeys();
		}
		else{
			keyList = super.getSpecialKeys();
		}

		StringBuffer rst = new StringBuffer("<div class='ci-pad-contents'>");
		StringBuffer hiddenRst = new StringBuffer("<div class=\"hidden-select-wrap\">");
		
		rst.append("<div class='svg-wrap'>");

		// Integer division folds the remainder into the last block: 26 keys give 5 blocks, the
		// last holding indices 20 to 25. Fewer than five keys give no letter blocks.
		int blockCount = keyList.length / 5;

		List<String> originKeyList = Arrays.asList(keyList);
		List<List<String>> partitionsKeyList = new ArrayList<List<String>>();
		StringBuffer keyValues;

		for (int i = 0; i < blockCount; i++) {
			List<String> keyBlock;
			if (blockCount - 1 == i) {
				keyBlock = originKeyList.subList(i * 5, originKeyList.size());
			} else {
				keyBlock = originKeyList.subList(i * 5, (i + 1) * 5);
			}
			partitionsKeyList.add(keyBlock);
		}

		// The number keys always form the final block, so with 26 letters they get level 5.
		partitionsKeyList.add(Arrays.asList(super.getNumberKeys().clone()));

		for (int i = 0, len = partitionsKeyList.size(); i < len; i++) {
			keyValues = new StringBuffer("");
			List<String> keys = partitionsKeyList.get(i);
			for (String key : keys) {
				keyValues.append(key);
			}
			rst.append(buildKeyWrap(keys, i, "input-key", mode, hiddenRst, exponent));
		}
		List<String> modeList = Arrays.asList(new String[] { "shift" });
		// Control buttons pass an empty type, so buildHiddenSelect adds no hidden list for them.
		// Their fixed levels run from 6 to 9.
		rst.append(buildKeyWrap(modeList, 6, "ci-vpad-shift", "", hiddenRst, exponent));
		
		List<String> okList = Arrays.asList(new String[] { "OK" });
		rst.append(buildKeyWrap(okList, 9, "ci-vpad-confirm", "", hiddenRst, exponent));

		List<String> changeList = Arrays.asList(new String[] { "변경" });
		// In special mode this button is tagged to switch back to the alphabet; in other modes it
		// switches to the special keys.
		if ("s".equals(mode)) {
			rst.append(buildKeyWrap(changeList, 7, "ci-vpad-alphabets", "", hiddenRst, exponent));
		} else {
			rst.append(buildKeyWrap(changeList, 7, "ci-vpad-special", "", hiddenRst, exponent));
		}
		
		List<String> deleteList = Arrays.asList(new String[] { "삭제" });		
		rst.append(buildKeyWrap(deleteList, 8, "ci-vpad-delete", "", hiddenRst, exponent));

		hiddenRst.append(closeDiv);
		rst.append(hiddenRst);
		// The hidden lists sit inside svg-wrap, and these two tags close svg-wrap and
		// ci-pad-contents.
		rst.append("</div></div>");
		return rst.toString();
	}

	private String buildKeyWrap(List<String> keys, int level, String keyMode, String type, StringBuffer hiddenBuffer, BigInteger exponent) {
		StringBuffer keyAttribute = new StringBuffer();
		String aliasColor = "b";
		String keyWrap = "qwerty-hexa-wrap ";
		String keyValue = "";
		// Input keys use the sprite class and controls the icon class; confirm clears it and shows
		// the text OK.
		String alias = "input-key".equals(keyMode) ? "ci-vpad-sprite " : "ci-vpad-icon ";

		if ("input-key".equals(keyMode)) {
			aliasColor = "y";
		} else if ("ci-vpad-alphabets".equals(keyMode) || "ci-vpad-special".equals(keyMode)) {
			aliasColor = "y";
		} else if ("ci-vpad-clear".equals(keyMode)) {
			keyAttribute.append("<div class=\"control-wrap\">");
		} else if ("ci-vpad-confirm".equals(keyMode)) {
			keyWrap = "qwerty-ok-hexa-wrap ";
			keyValue = "OK";
			alias = "";
		}

		StringBuffer rst = new StringBuffer("<div data-level='" + level + "' class='" + keyWrap + keyMode + " qwerty-level-" + level + "'>");
		rst.append("<div class=\"rhex hexa-super color-");
		rst.append(aliasColor);
		rst.append(attrClose);
		rst.append(emptyDiv);
		rst.append(subHexOpen);
		rst.append("<div class=\"" + alias + "key-mode-" + type + attrClose+ keyValue + closeDiv);
		
		rst.append(closeDiv).append(closeDiv).append(closeDiv);

		if ("ci-vpad-delete".equals(keyMode)) {
			rst.append(closeDiv);
		}
		// Besides returning the button, this appends to the caller's shared hidden buffer.
		hiddenBuffer.append(buildHiddenSelect(keys, type, level, exponent));

		return rst.toString();
	}
	
	private String buildHiddenSelect(List<String> keys, String type, int level, BigInteger exponent){
		// An empty type marks a control button, which has no selectable values.
		if("".equals(type)){
			return "";
		}
		
		// data-level matches the button's data-level, which links each hidden list to its visible
		// button.
		StringBuffer hiddenRst = new StringBuffer("<div data-level=\"" + level + "\" class=\"hidden-select\" style=\"display:none;\">");
		for(String key : keys){
			String encryptedKey = VirtualPadUtil.encryptKey(key, exponent);
			
			hiddenRst.append("<div class=\"select\" data-vk=\"");
			hiddenRst.append(encryptedKey);
			hiddenRst.append(attrClose);
			hiddenRst.append(key);
			hiddenRst.append(closeDiv);
		}
		
		hiddenRst.append(closeDiv);
		
		return hiddenRst.toString();
	}
	
	/**
	 * These markup fragments are reused by every builder method.
	 */
	private String closeDiv = "</div>";
	private String attrClose = "\">";
	private String emptyDiv = "<div></div>";
	private String subHexOpen = "<div class=\"rhex hexa-sub\">";
}
