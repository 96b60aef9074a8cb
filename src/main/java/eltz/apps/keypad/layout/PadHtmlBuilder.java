/*
 * Builds the HTML for a QWERTY-style virtual keypad from key arrays supplied by the superclass,
 * and caches the result per mode. renderRows fills four rows (number, top, home, bottom) with the
 * shifted set for mode "s" or the base set otherwise. It then picks one of the first three rows at
 * random and inserts a copy at another position: a home-row copy after the number row, a
 * number-row copy after the top row, or a top-row copy after the home row. appendLastRow finishes
 * with the bottom row, turning the shift and delete entries into arrow keys.
 */
package eltz.apps.keypad.layout;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class PadHtmlBuilder extends QwertyKeypadRenderer {
	
	/**
	 * Maps a mode string to its finished HTML. Only renderRows fills it, and entries are reused
	 * until a call passes force.
	 */
	private Map cache = null;
	
	private String rowEnd;
	private String rowStart;
	private String lastRowStart;
	
	public PadHtmlBuilder() {
		super();
		cache = new HashMap();
		rowEnd = "</div>";
		
		// Each row is 20% high. Number, top, home and last rows plus the one copied row make five
		// rows, or 100%.
		rowStart = "<div class=\"btn-line-wrap\" style=\"position: relative; height: 20%;\">";
		lastRowStart = "<div class=\"btn-line-wrap last\" style=\"position: relative; height: 20%;\">";
    }

    /**
     * Returns the cached HTML for mode unless force is true. Otherwise it builds, caches and
     * returns fresh markup, so repeat calls with the same mode see the same random layout.
     */
    @Override
    final protected String renderRows(String mode, boolean force, BigInteger privateExponent) {
		StringBuffer buffer = new StringBuffer("<div class=\"ci-pad-contents\">");
		
		// 기존에 생성된 데이타가 있으면 재 사용함. 
		String data = (String) this.cache.get(mode);
		if( data != null && !force) {
			return data;
		}
		
	
		// The sizes match what prepareRows copies from the superclass: 10 number, 10 top, 9 home
		// and 9 bottom keys.
		String[] number 	= new String[10];
		String[] topRow 	= new String[10];
		String[] homeRow 	= new String[9];
		String[] bottomRow 	= new String[9];
		
		// 복제할 줄: 0 숫자, 1 윗줄, 2 가운데 줄
		int cloneLineNum = new Random().nextInt(3); 
		
		// number, topRow and homeRow are passed twice, as targets and as clone sources.
		// prepareRows fills them before copying, so the copy holds the keys just placed.
		Map cloneLineRelated = prepareRows(mode, number, topRow, homeRow, bottomRow, cloneLineNum, number, topRow, homeRow);
		
		String[] cloneLineCopy = (String[]) cloneLineRelated.get("cloneLineCopy");
		Integer[] leftArrayC = (Integer[]) cloneLineRelated.get("leftArrayC");
		
		// Offsets are fetched again before each row. The argument is 1 for the ten-key rows, 2 for
		// the home row and 3 for the last row.
		Integer[] leftArrayRow = computeRowOffsets(1);

		buffer.append("<div class=\"btn-line-wrap first\" style=\"position: relative; height: 20%;\">");
		
		// Number row
		for (int i = 0; i < 10; i++) {
			// The row picked for copying gets the extra class "clone", so the original and its
			// copy both carry it.
			buffer.append(renderKey(leftArrayRow[i].intValue(), "number input-key" + (cloneLineNum == 0 ? " clone" : ""),
					number[i], 8, mode, privateExponent));
		}
		buffer.append(rowEnd);
		
		
		// rowNumber 2 writes the home-row copy here, after the number row, only when cloneLineNum
		// is 2.
		appendClonedRow(cloneLineNum, 2, buffer, cloneLineCopy, mode, leftArrayC, privateExponent);
		
		leftArrayRow = computeRowOffsets(1);
		
		buffer.append(rowStart);

		// Top row
		for (int i = 0; i < 10; i++) {
			buffer.append(renderKey(leftArrayRow[i].intValue(), "input-key" + (cloneLineNum == 1 ? " clone" : ""),
					topRow[i], 8, mode, privateExponent));
		}
		buffer.append(rowEnd);
		
		// rowNumber 0 writes the number-row copy after the top row.
		appendClonedRow(cloneLineNum, 0, buffer, cloneLineCopy, mode, leftArrayC, privateExponent);
		
		leftArrayRow = computeRowOffsets(2);

		buffer.append(rowStart);

		// Home
		for (int i = 0; i < 9; i++) {
			buffer.append(renderKey(leftArrayRow[i].intValue(), "input-key" + (cloneLineNum == 2 ? " clone" : ""),
					homeRow[i], 8, mode, privateExponent));
		}
		buffer.append(rowEnd);

		// rowNumber 1 writes the top-row copy after the home row.
		appendClonedRow(cloneLineNum, 1, buffer, cloneLineCopy, mode, leftArrayC, privateExponent);

		appendLastRow(buffer, bottomRow, mode, privateExponent);
		
		// The first closer ends the row opened by appendLastRow; the next one ends the
		// ci-pad-contents wrapper.
		buffer.append(rowEnd);

		buffer.append(rowEnd);
		
		// 가상키패드를 캐시에 저장
		this.cache.put(mode, buffer.toString());
		
		return buffer.toString();
	}
	
	private Map prepareRows(String mode, String[] number, String[] topRow, String[] homeRow,
			String [] bottomRow, int cloneLineNum, String[] cloneLine0, String[] cloneLine1, String[] cloneLine2) {
		// Mode "s" selects the shifted and symbol key sets. Any other mode, including null,
		// selects the base keys.
		if ("s".equals(mode)) {
			System.arraycopy(super.getShiftNumberKeys(),0,number,0,10);
			System.arraycopy(super.getSymbolKeys(), 0, topRow, 0, 10);
			System.arraycopy(super.getPunctuationKeys(), 0, homeRow, 0, 9);
			System.arraycopy(super.getShiftPunctuationKeys(), 0, bottomRow, 0, 9);
		}
		else {
			System.arraycopy(super.getNumberKeys(), 0 ,number, 0,10);
			System.arraycopy(super.getTopRowKeys(), 0 ,topRow, 0,10);
			System.arraycopy(super.getHomeRowKeys(), 0, homeRow, 0, 9);
			System.arraycopy(super.getBottomRowKeys(), 0, bottomRow, 0, 9);
		}
		
		String[] cloneLineCopy = null;
		Integer[] leftArrayC = null;
		
		// The copy is its own array of 10 or 9 entries, with offsets computed for a row of that
		// length.
		if (cloneLineNum == 0) {
			cloneLineCopy = new String[10];
			leftArrayC = computeRowOffsets(1);
			System.arraycopy(cloneLine0, 0, cloneLineCopy, 0, 10);
		}
		else if (cloneLineNum == 1) {
			cloneLineCopy = new String[10];
			leftArrayC = computeRowOffsets(1);
			System.arraycopy(cloneLine1, 0, cloneLineCopy, 0, 10);
		}
		else {
			cloneLineCopy = new String[9];
			leftArrayC = computeRowOffsets(2);
			System.arraycopy(cloneLine2, 0, cloneLineCopy, 0, 9);
		}
		
		// Both values are returned through a map under the names renderRows reads back.
		Map result = new HashMap();
		result.put("cloneLineCopy", cloneLineCopy);
		result.put("leftArrayC", leftArrayC);
		
		return result;
	}
	
	/**
	 * Writes the copied row only when the picked row equals rowNumber; with no match nothing is
	 * written. The branches differ only in the extra "number" class for a number-row copy.
	 */
	private void appendClonedRow(int cloneLineNum, int rowNumber, StringBuffer buffer, String[] row, String mode, Integer[] offsets, BigInteger privateExponent) {
		if (cloneLineNum == rowNumber && rowNumber == 1) {
			buffer.append(rowStart);
			for (int i = 0, length = row.length ; i < length; i++) {
				buffer.append(renderKey(offsets[i].intValue(), "input-key clone", row[i],
						8, mode, privateExponent));
			}
			buffer.append(rowEnd);
		}
		else if (cloneLineNum == rowNumber && rowNumber == 2) {
			buffer.append(rowStart);
			for (int i = 0, length = row.length ; i < length; i++) {
				buffer.append(renderKey(offsets[i].intValue(), "input-key clone", row[i],
						8, mode, privateExponent));
			}
			buffer.append(rowEnd);
		}
		else if (cloneLineNum == rowNumber && rowNumber == 0) {
			buffer.append(rowStart);
			for (int i = 0, length = row.length ; i < length; i++) {
				buffer.append(renderKey(offsets[i].intValue(), "number input-key clone", row[i],
						8, mode, privateExponent));
			}
			buffer.append(rowEnd);
		}
	}
	
	private void appendLastRow(StringBuffer buffer, String[] bottomRow, String mode, BigInteger privateExponent) {
		Integer[] leftArrayRow = computeRowOffsets(3);

		buffer.append(lastRowStart);

		for (int i = 0; i < 9; i++) {

			String key = bottomRow[i];

			// Entries named shift and delete become arrow glyphs with their own classes, passing
			// 11 where other keys pass 8. The row's closing tag is left to renderRows.
			if ("shift".equals(key)) {
				buffer.append(renderKey(leftArrayRow[i].intValue(), "ci-vpad-shift", "\u2191",
						11, mode, privateExponent));
			}
			else if ("delete".equals(key)) {
				buffer.append(renderKey(leftArrayRow[i].intValue(), "ci-vpad-delete", "\u2190",
						11, mode, privateExponent));
			}
			else {
				buffer.append(renderKey(leftArrayRow[i].intValue(), "input-key", bottomRow[i],
						8, mode, privateExponent));
			}

		}
	}
}
