/*
 * Builds the HTML for an on-screen keyboard, either a 12-button digit pad (mode "n") or four
 * absolutely positioned rows of letter or symbol keys. render checks the level, reads the request
 * parameters and the RSA key stored in the session, then takes the digit-pad branch or delegates
 * to renderRows. Each button carries the key encrypted with the session's private exponent in
 * data-vk and the plain value in data-rv. Row keys get randomized left offsets, and finished row
 * HTML is cached per mode in this instance. The cached layout is reused until a request passes
 * first=true.
 */
package eltz.apps.keypad.layout;

import eltz.apps.keypad.PadLevel;
import eltz.apps.keypad.VirtualPadUtil;
import eltz.crypto.RsaKey;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class QwertyKeypadRenderer extends KeyCodec {

	/**
	 * Maps a mode string to finished row HTML and is shared by every request that uses this
	 * renderer, so the random offsets stored in an entry stay the same until a refresh rebuilds
	 * it.
	 */
	private Map htmlCache;

	/**
	 * A single static generator shared by all instances; it drives the digit order, the
	 * refresh-key slot and every row's gap choice.
	 */
	private static final SecureRandom layoutRandom = new SecureRandom();

	// Sub-palette key definitions
	private String[] numberKeys;
	private String[] topRowKeys;
	private String[] homeRowKeys;
	private String[] bottomRowKeys;
	private String[] shiftNumberKeys;
	private String[] symbolKeys;
	private String[] punctuationKeys;
	private String[] shiftPunctuationKeys;

	private String divClose = "</div>";
	private String inputKeyClass = "input-key";
	private String quoteMark = "\"";
	private String spaceMark = " ";

	public QwertyKeypadRenderer() {
		super();
		// renderRows copies exactly 10 entries from this array, so the inherited defaults must
		// hold at least 10.
		this.numberKeys = super.defaultNumberKeys();
		// Each entry is "value,label": renderKey uses the part before the comma as the key value
		// and shows the part after it in a second "hangul" div.
		this.topRowKeys = new String[] { "q," + "\u3142", "w," + "\u3148", "e," + "\u3137",
				"r," + "\u3131", "t," + "\u3145", "y," + "\u315b", "u,"
						+ "\u3155", "i," + "\u3151", "o," + "\u3150", "p,"
						+ "\u3154" };
		this.homeRowKeys = new String[] { "a," + "\u3141", "s," + "\u3134", "d,"
				+ "\u3147", "f," + "\u3139", "g,"
				+ "\u314e", "h," + "\u3157", "j,"
				+ "\u3153", "k," + "\u314f", "l," + "\u3163" };
		// "shift" and "delete" are markers that renderRows swaps for arrow buttons 11% wide; the
		// rest are typed keys like the other rows.
		this.bottomRowKeys = new String[] { "shift", "z," + "\u314b",
				"x," + "\u314c", "c," + "\u314a", "v,"
						+ "\u314d", "b," + "\u3160", "n,"
						+ "\u315c", "m," + "\u3161", "delete" };
		// The four arrays from here down replace the number, top, home and bottom rows in mode
		// "s"; their entries have no "value,label" form, so the whole string is the key.
		this.shiftNumberKeys = new String[] { "!", "@", "#", "$", "%", "^",
				"&", "*", "(", ")" };
		this.symbolKeys = new String[] { "-", "=", "+", "{", "}", "[", "]",
				"\\", ":", ";" };
		// The "," entry works only because mode "s" keeps the whole string: ",".split(",") yields
		// an empty array, so no second label is added.
		this.punctuationKeys = new String[] { "\"", "'", "<", ">", ",", ".",
				"/", "?", "|" };
		// Keeps the shift and delete markers at both ends, like bottomRowKeys, so the bottom-row
		// special handling and the row-3 offsets also fit mode "s".
		this.shiftPunctuationKeys = new String[] { "shift", "~", "`", "_", "$",
				"#", "@", "!", "delete" };
		this.htmlCache = new HashMap();
	}

	@Override
	public final String render(HttpServletRequest request,

			int i) {
		// Any level other than the two accepted ones returns a fixed red notice with a link
		// instead of a keypad.
		if (i != PadLevel.LEVEL_1 && i != PadLevel.LEVEL_2) {
			return "<div style=\"margin-top:20px; font-size:12px;\"><p style=\"color:red;margin-bottom:10px;\">"
					+ "\uB77C\uC774\uC13C\uC2A4\uD0A4\uAC00 \uB9CC\uB8CC"
					+ " \uB418\uC5C8\uAC70\uB098 \uB77C\uC774\uC13C\uC2A4\uD0A4\uAC00"
					+ " \uC5C6\uC2B5\uB2C8\uB2E4.</p>"
					+ "<a class=\"link-btn\" href=\"javascript:parent.window.open('http://www.vendor.example')\">http://www.vendor.example/</a></div>";

		} else {
			// A missing "first" or "RANDOM_KEY_ARRAY" parameter parses as false, so by default
			// cached HTML is reused and only the refresh key is moved.
			String mode = request.getParameter("mode");
			boolean refresh = Boolean.parseBoolean(request
					.getParameter("first"));
			boolean isRandom = Boolean.parseBoolean(request
					.getParameter("RANDOM_KEY_ARRAY"));
			HttpSession session = request.getSession();
			// getSession creates a session if none exists, but the RsaKey attribute must already
			// be set; without it keyPair is null and the next line throws NullPointerException.
			RsaKey keyPair = (RsaKey) session
					.getAttribute(VirtualPadUtil.sessionKeyName);
			BigInteger privateExponent = keyPair.getPrivateExponent();
			if ("n".equals(mode)) {
				StringBuffer stringbuffer = new StringBuffer();
				String cached = (String) htmlCache.get(mode);

				// A cached digit pad is returned only when one exists under "n" and the caller did
				// not ask for a refresh.
				if (cached != null && !refresh) {
					return cached;
				}

				List elements = new ArrayList();
				elements.add(0);
				elements.add(1);
				elements.add(2);
				elements.add(3);
				elements.add(4);
				elements.add(5);
				elements.add(6);
				elements.add(7);
				elements.add(8);
				elements.add(9);

				// Refresh key 10 either joins the shuffle of all digits or goes in at nextInt(10)
				// % 11, which is index 0–9. For example, a draw of 3 gives 0,1,2,10,3,…,9, so the
				// digits keep their order and refresh never lands after 9. Delete key 11 is then
				// always appended last, for 12 buttons.
				if (isRandom) {
					elements.add(10);
					Collections.shuffle(elements, layoutRandom);
				} else {
					elements.add(layoutRandom.nextInt(10) % elements.size(),
							10);
				}
				elements.add(11);

				int size = elements.size();
				for (int n = 0; n < size; n++) {
					String extraClass = "";
					String tag = "";
					int keyId = (Integer) elements.get(n);
					String realVal = "";
					String buttonClass;

					// The refresh and delete buttons keep realVal empty, so their data-rv and
					// label are blank and only their CSS classes mark them; digits use their own
					// number as the value.
					if (keyId == 10) {
						extraClass = "ci-vpad-refresh-wrap";
						buttonClass = "ci-vpad-refresh";
						tag = "class=\"ci-vpad-icon\"";
					} else if (keyId == 11) {
						extraClass = "ci-vpad-delete-wrap";
						buttonClass = "ci-vpad-delete";
						tag = "class=\"ci-vpad-icon\"";
					} else if (keyId < 0) {
						extraClass = "ci-vpad-white-wrap";
						buttonClass = "ci-vpad-white";
						tag = "class=\"ci-vpad-icon\"";
					} else {
						buttonClass = inputKeyClass;
						realVal = String.valueOf(keyId);
					}

					// Each button is encrypted on every build, so the data-vk values are produced
					// anew even when the digit order is unchanged.
					String vpKey = VirtualPadUtil.encryptKey(realVal,
							privateExponent);

					// The idxN class records the button's position in the shuffled order, from 0
					// to 11.
					stringbuffer.append("<div class=\"button-wrap idx")
							.append(n).append(" ").append(extraClass)
							.append("\">");
					stringbuffer
							.append("<button type=\"button\" class=\"")
							.append(buttonClass)
							.append(" ci-qwerty-vpad-key\"")
							.append("data-vk=\"")
							.append(vpKey)
							.append(quoteMark)
							.append(spaceMark)
							.append("data-rv=\"")
							.append(realVal)
							.append("\" >")
							.append("<span ")
							.append(tag)
							.append(" >")
							.append(realVal)
							.append("</span>");
					stringbuffer.append("</button>");
					stringbuffer.append(divClose);
				}
				return stringbuffer.toString();
			}
			// Every other mode, including a missing one, gets the four-row keyboard; mode "s"
			// selects symbols and the others affect only letter case.
			return this.renderRows(mode, refresh, privateExponent);
		}
	}

	/**
	 * Renders the four keyboard rows (number, top, home, bottom) for the given
	 * mode.
	 */
	protected String renderRows(String mode, boolean refresh,
			BigInteger privateExponent) {
		StringBuffer stringbuffer = new StringBuffer("");
		// Because the cache key is the mode alone, "l" and "u" each keep their own layout, and a
		// stored entry is returned until refresh is true.
		String cached = (String) htmlCache.get(mode);
		if (cached != null && !refresh)
			return cached;
		// The copies fix the row lengths at 10, 10, 9 and 9, matching the offset arrays
		// computeRowOffsets returns for rows 1, 1, 2 and 3.
		String[] numKeys = new String[10];
		String[] topKeys = new String[10];
		String[] homeKeys = new String[9];
		String[] botKeys = new String[9];
		if ("s".equals(mode)) {
			System.arraycopy(shiftNumberKeys, 0, numKeys, 0, 10);
			System.arraycopy(symbolKeys, 0, topKeys, 0, 10);
			System.arraycopy(punctuationKeys, 0, homeKeys, 0, 9);
			System.arraycopy(shiftPunctuationKeys, 0, botKeys, 0, 9);
		} else {
			System.arraycopy(numberKeys, 0, numKeys, 0, 10);
			System.arraycopy(topRowKeys, 0, topKeys, 0, 10);
			System.arraycopy(homeRowKeys, 0, homeKeys, 0, 9);
			System.arraycopy(bottomRowKeys, 0, botKeys, 0, 9);
		}

		// The number and top rows each call computeRowOffsets(1) separately, so they get different
		// random gaps even though both have ten 8%-wide keys.
		Integer[] numberOffsets = computeRowOffsets(1);
		int j = 0;
		stringbuffer
				.append("<div class=\"btn-line-wrap first\" style=\"position: relative; height: 25%;\">");
		for (j = 0; j < 10; j++)
			stringbuffer.append(renderKey(numberOffsets[j].intValue(),
					"number input-key", numKeys[j], 8, mode, privateExponent));
		stringbuffer.append(divClose);
		Integer[] topOffsets = computeRowOffsets(1);
		stringbuffer
				.append("<div class=\"btn-line-wrap\" style=\"position: relative; height: 25%;\">");
		for (j = 0; j < 10; j++)
			stringbuffer.append(renderKey(topOffsets[j].intValue(), inputKeyClass,
					topKeys[j], 8, mode, privateExponent));
		stringbuffer.append(divClose);
		Integer[] homeOffsets = computeRowOffsets(2);
		stringbuffer
				.append("<div class=\"btn-line-wrap\" style=\"position: relative; height: 25%;\">");
		for (j = 0; j < 9; j++)
			stringbuffer.append(renderKey(homeOffsets[j].intValue(), inputKeyClass,
					homeKeys[j], 8, mode, privateExponent));
		stringbuffer.append(divClose);
		Integer[] bottomOffsets = computeRowOffsets(3);
		stringbuffer
				.append("<div class=\"btn-line-wrap last\" style=\"position: relative; height: 25%;\">");
		for (j = 0; j < 9; j++) {
			String key = botKeys[j];
			// The arrow text passed here makes renderKey draw an empty icon span instead of a
			// label; the width of 11 matches the extra space row 3 leaves after the first key.
			if ("shift".equals(key))
				stringbuffer.append(renderKey(bottomOffsets[j].intValue(),
						"ci-vpad-shift", "\u2191", 11, mode, privateExponent));
			else if ("delete".equals(key))
				stringbuffer.append(renderKey(bottomOffsets[j].intValue(),
						"ci-vpad-delete", "\u2190", 11, mode, privateExponent));
			else
				stringbuffer.append(renderKey(bottomOffsets[j].intValue(),
						inputKeyClass, key, 8, mode, privateExponent));
		}
		stringbuffer.append(divClose);
		// Only this row path stores into the cache; the stored HTML includes the encrypted data-vk
		// values as well as the offsets.
		htmlCache.put(mode, stringbuffer.toString());
		return stringbuffer.toString();
	}

	/**
	 * Renders the numeric keypad; all keys are shuffled when isRandom is set,
	 * otherwise only the refresh key is placed at a random position.
	 */
	private String renderDigitPad(String mode, boolean refresh,
			BigInteger privateExponent, boolean isRandom) {
		StringBuffer stringbuffer = new StringBuffer();
		String cached = (String) htmlCache.get(mode);
		if (cached != null && !refresh)
			return cached;
		// Follows the same ordering rules as the mode-"n" branch of render: digits 0–9, refresh
		// key 10 shuffled in or placed at index 0–9, and delete key 11 appended last.
		List elements = new ArrayList();
		elements.add(0);
		elements.add(1);
		elements.add(2);
		elements.add(3);
		elements.add(4);
		elements.add(5);
		elements.add(6);
		elements.add(7);
		elements.add(8);
		elements.add(9);
		if (isRandom) {
			elements.add(10);
			Collections.shuffle(elements, layoutRandom);
		} else {
			elements.add(layoutRandom.nextInt(10) % elements.size(), 10);
		}
		elements.add(11);
		int j = 0;
		int size = elements.size();
		for (j = 0; j < size; j++) {
			String extraClass = "";
			String tag = "";
			int keyId = (Integer) elements.get(j);
			String realVal = "";
			String buttonClass;
			if (keyId == 10) {
				extraClass = "ci-vpad-refresh-wrap";
				buttonClass = "ci-vpad-refresh";
				tag = "class=\"ci-vpad-icon\"";
			} else if (keyId == 11) {
				extraClass = "ci-vpad-delete-wrap";
				buttonClass = "ci-vpad-delete";
				tag = "class=\"ci-vpad-icon\"";
			} else if (keyId < 0) {
				extraClass = "ci-vpad-white-wrap";
				buttonClass = "ci-vpad-white";
				tag = "class=\"ci-vpad-icon\"";
			} else {
				buttonClass = inputKeyClass;
				realVal = String.valueOf(keyId);
			}
			stringbuffer.append("<div class=\"button-wrap idx").append(j)
					.append(" ").append(extraClass).append("\">");
			stringbuffer
					.append("<button type=\"button\" class=\"")
					.append(buttonClass)
					.append(" ci-qwerty-vpad-key\"")
					.append("data-vk=\"")
					.append(VirtualPadUtil.encryptKey(realVal, privateExponent))
					.append(quoteMark)
					.append(spaceMark)
					.append("data-rv=\"")
					.append(realVal)
					.append("\" >")
					.append("<span ")
					.append(tag)
					.append(" >")
					.append(realVal)
					.append("</span>");
			stringbuffer.append("</button>");
			stringbuffer.append(divClose);
		}
		return stringbuffer.toString();
	}

	/**
	 * Renders a single key button with the given CSS class, width and left
	 * offset (both in percent). Outside mode "s" only the part before the
	 * comma is used as the key value.
	 */
	protected final String renderKey(int leftOffset, String keyClass,
			String keyDisplay, int keyWidth, String mode, BigInteger privateExponent) {
		String key = keyDisplay;
		// With "q,x"-style entries, keyParts[0] is the value and keyParts[1] is the second label;
		// entries without a comma give a single part.
		String[] keyParts = key.split(",");
		// "l" lowercases and "u" uppercases the value, which changes only letters that have case;
		// mode "s" skips the split so the full entry, including a lone ",", is kept.
		if (!"s".equals(mode)) {
			key = keyParts[0];
			if ("l".equals(mode))
				key = key.toLowerCase(Locale.KOREAN);
			else if ("u".equals(mode))
				key = key.toUpperCase(Locale.KOREAN);
		}
		// The unescaped value is encrypted; only the copy placed in data-rv and the visible label
		// is HTML-escaped.
		String encKey = VirtualPadUtil.encryptKey(key, privateExponent);
		// "&" is replaced first so the ampersands of the entities added afterward are not escaped
		// a second time.
		String htmlKey = key.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
		StringBuffer sb = new StringBuffer(
				"<button type=\"button\" class=\"ci-qwerty-vpad-key ");
		sb.append(keyClass).append(quoteMark).append(spaceMark);
		sb.append("data-vk=\"").append(encKey).append(quoteMark)
				.append(spaceMark);
		sb.append("data-rv=\"").append(htmlKey).append(quoteMark).append(spaceMark);
		sb.append("style=\"width:").append(keyWidth).append("%;");
		sb.append("position:absolute;");
		sb.append("left:").append(leftOffset).append("%;");
		sb.append("\">");
		// The two arrow strings passed in by renderRows are drawn as an empty icon span, so the
		// shift and delete buttons show no text.
		if (!"\u2191".equals(key) && !"\u2190".equals(key)) {
			sb.append("<div>").append(htmlKey).append(divClose);
			if (keyParts.length == 2) {
				sb.append("<div class=\"hangul\">").append(keyParts[1])
						.append(divClose);
			}
		} else {
			sb.append("<span class=\"ci-vpad-icon\">").append("")
					.append("</span>");
		}
		sb.append("</button>");
		return sb.toString();
	}

	/**
	 * Computes randomized left offsets (in percent) for a 10-key row.
	 */
	private Integer[] computeRow1Offsets() {
		// Starting at 1%, each key adds the previous key's 8% width plus a 1% gap, but two random
		// keys get gaps of 3 and 6. For picks [2,5] the offsets are 2, 11, 22, 31, 40, 54, 63, 72,
		// 81, 90. The gaps always total 17, so the last key starts at 90% and ends at 98%.
		List skipIdx = pickDistinctIndices(2, 10, new Integer[0]);
		int totalWidth = 1;
		Integer[] offsets = new Integer[10];
		for (int m = 0; m < 10; m++) {
			int widthUnits = 1;
			if (((Integer) skipIdx.get(0)).intValue() == m)
				widthUnits = 3;
			else if (((Integer) skipIdx.get(1)).intValue() == m)
				widthUnits = 6;
			if (m == 0)
				totalWidth = totalWidth + widthUnits;
			else
				totalWidth = totalWidth + widthUnits + 8;
			offsets[m] = Integer.valueOf(totalWidth);
		}
		return offsets;
	}

	/**
	 * Computes randomized left offsets (in percent) for the 9-key home row.
	 */
	private Integer[] computeRow2Offsets() {
		// Four random keys get gaps of 5, 6, 3 and 6, the other five get 1, for 25 in total, so
		// the ninth key always starts at 1+25+64 = 90%.
		List skipIdx = pickDistinctIndices(4, 9, new Integer[0]);
		int totalWidth = 1;
		Integer[] offsets = new Integer[9];
		for (int m = 0; m < 9; m++) {
			int widthUnits = 1;
			if (((Integer) skipIdx.get(0)).intValue() == m)
				widthUnits = 5;
			else if (((Integer) skipIdx.get(1)).intValue() == m
					|| ((Integer) skipIdx.get(3)).intValue() == m)
				widthUnits = 6;
			else if (((Integer) skipIdx.get(2)).intValue() == m)
				widthUnits = 3;
			if (m == 0)
				totalWidth = totalWidth + widthUnits;
			else
				totalWidth = totalWidth + widthUnits + 8;
			offsets[m] = Integer.valueOf(totalWidth);
		}
		return offsets;
	}

	/**
	 * Computes randomized left offsets (in percent) for the 9-key bottom row,
	 * leaving the gaps before the first and last key fixed.
	 */
	private Integer[] computeRow3Offsets() {
		// Indices 0 and 8 are excluded so the shift and delete keys keep a 1% gap. The gap before
		// key 1 adds 11 for the shift key's width. The gaps total 19, so delete starts at
		// 1+19+11+56 = 87% and ends at 98% with its 11% width.
		Integer[] skipSrc = { Integer.valueOf(0), Integer.valueOf(8) };
		List skipIdx = pickDistinctIndices(3, 9, skipSrc);
		int totalWidth = 1;
		Integer[] offsets = new Integer[9];
		for (int m = 0; m < 9; m++) {
			int widthUnits = 1;
			if (((Integer) skipIdx.get(0)).intValue() == m)
				widthUnits = 4;
			else if (((Integer) skipIdx.get(1)).intValue() == m)
				widthUnits = 6;
			else if (((Integer) skipIdx.get(2)).intValue() == m)
				widthUnits = 3;
			if (m == 0)
				totalWidth = totalWidth + widthUnits;
			else if (m == 1)
				totalWidth = totalWidth + widthUnits + 11;
			else
				totalWidth = totalWidth + widthUnits + 8;
			offsets[m] = Integer.valueOf(totalWidth);
		}
		return offsets;
	}

	/**
	 * Row 1 serves both 10-key rows, row 2 the home row, and any other value falls to the row-3
	 * rules; these match the three private offset methods above.
	 */
	protected final Integer[] computeRowOffsets(int row) {
		if (row == 1) {
			List skipIdx = pickDistinctIndices(2, 10, new Integer[0]);
			int totalWidth = 1;
			Integer[] offsets = new Integer[10];
			for (int m = 0; m < 10; m++) {
				int widthUnits = 1;
				if (((Integer) skipIdx.get(0)).intValue() == m)
					widthUnits = 3;
				else if (((Integer) skipIdx.get(1)).intValue() == m)
					widthUnits = 6;
				if (m == 0)
					totalWidth = totalWidth + widthUnits;
				else
					totalWidth = totalWidth + widthUnits + 8;
				offsets[m] = Integer.valueOf(totalWidth);
			}
			return offsets;
		} else if (row == 2) {
			List skipIdx = pickDistinctIndices(4, 9, new Integer[0]);
			int totalWidth = 1;
			Integer[] offsets = new Integer[9];
			for (int m = 0; m < 9; m++) {
				int widthUnits = 1;
				if (((Integer) skipIdx.get(0)).intValue() == m)
					widthUnits = 5;
				else if (((Integer) skipIdx.get(1)).intValue() == m
						|| ((Integer) skipIdx.get(3)).intValue() == m)
					widthUnits = 6;
				else if (((Integer) skipIdx.get(2)).intValue() == m)
					widthUnits = 3;
				if (m == 0)
					totalWidth = totalWidth + widthUnits;
				else
					totalWidth = totalWidth + widthUnits + 8;
				offsets[m] = Integer.valueOf(totalWidth);
			}
			return offsets;
		} else {
			Integer[] skipSrc = { Integer.valueOf(0), Integer.valueOf(8) };
			List skipIdx = pickDistinctIndices(3, 9, skipSrc);
			int totalWidth = 1;
			Integer[] offsets = new Integer[9];
			for (int m = 0; m < 9; m++) {
				int widthUnits = 1;
				if (((Integer) skipIdx.get(0)).intValue() == m)
					widthUnits = 4;
				else if (((Integer) skipIdx.get(1)).intValue() == m)
					widthUnits = 6;
				else if (((Integer) skipIdx.get(2)).intValue() == m)
					widthUnits = 3;
				if (m == 0)
					totalWidth = totalWidth + widthUnits;
				else if (m == 1)
					totalWidth = totalWidth + widthUnits + 11;
				else
					totalWidth = totalWidth + widthUnits + 8;
				offsets[m] = Integer.valueOf(totalWidth);
			}
			return offsets;
		}
	}

	/**
	 * Picks 'count' distinct random indices in range [0, rangeMax) that are not
	 * in excludeList.
	 */
	private static List pickDistinctIndices(int count, int rangeMax,
			Integer[] excludeList) {
		// Redraws until it gets an index not yet picked and not excluded, so count must not exceed
		// rangeMax minus the usable exclusions or the loop never ends. Row 3 asks for 3 of the 7
		// allowed indices.
		List excludes = Arrays.asList(excludeList);
		List selected = new ArrayList();
		for (int i = 0; i < count; i++) {
			int idx;
			do {
				idx = layoutRandom.nextInt(rangeMax);
			} while (selected.contains(Integer.valueOf(idx))
					|| excludes.contains(Integer.valueOf(idx)));
			selected.add(Integer.valueOf(idx));
		}
		return selected;
	}

	public final String[] getNumberKeys() {
		// Each getter returns a copy of the array, so callers who change it do not alter the keys
		// this renderer draws.
		return numberKeys.clone();
	}

	public final String[] getTopRowKeys() {
		return topRowKeys.clone();
	}

	public final String[] getHomeRowKeys() {
		return homeRowKeys.clone();
	}

	public final String[] getBottomRowKeys() {
		return bottomRowKeys.clone();
	}

	public final String[] getShiftNumberKeys() {
		return shiftNumberKeys.clone();
	}

	public final String[] getSymbolKeys() {
		return symbolKeys.clone();
	}

	public final String[] getPunctuationKeys() {
		return punctuationKeys.clone();
	}

	public final String[] getShiftPunctuationKeys() {
		return shiftPunctuationKeys.clone();
	}

}
