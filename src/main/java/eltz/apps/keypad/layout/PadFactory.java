package eltz.apps.keypad.layout;

import javax.servlet.http.HttpServletRequest;

/**
 * 가상키패드레이아웃 생성 팩토리클래스
 *
 */
public class PadFactory {
	/**
	 * 생성자
	 */
	PadFactory() {
	}

	public static PadFactory getInstance() {
		return PadFactoryHolder.getInstance();
	}

	/**
	 * 가상키패드레이아웃 생성 메소드
	 * @param padTemplateName 가상키패드 레이아웃 타입명
	 * @return 생성된 가상키패드 레이아웃 객체, 알 수 없는 타입명이면 null
	 */
	public static KeyCodec createPad(String padTemplateName) {
		// Stays null for a null or unknown template name.
		KeyCodec targetPad = null;
		
		if ("clone.pad".equals(padTemplateName)) {
			targetPad = new PadHtmlBuilder();
		} else if ("qwerty.pad".equals(padTemplateName)) {
			targetPad = new QwertyKeypadRenderer();
		} else if ("honey.pad".equals(padTemplateName)) {
			targetPad = new HoneyPad();
		} 
		return targetPad;
	}

	/**
	 * 서버에 요청한 가상키패드 레이아웃 타입명을 획득후 불러오는 메소드
	 * @param request HTTP 요청 오브젝트
	 * @return 요청한 타입의 가상키패드 레이아웃 객체
	 */
	public final KeyCodec createPadFromRequest(HttpServletRequest request) {
		// A missing "civpad_type" parameter gives null, so this returns null.
		String padTemplateName = request.getParameter("civpad_type");

		return createPad(padTemplateName);
	}
}
