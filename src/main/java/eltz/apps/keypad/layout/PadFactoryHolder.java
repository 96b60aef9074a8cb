package eltz.apps.keypad.layout;

/**
 * 가상 키패드 레이아웃 팩토리 싱글턴 보관 클래스
 *
 */
final class PadFactoryHolder {
	/**
	 * 생성자
	 */
	private PadFactoryHolder() {
	}

	/**
	 * Created once when the class is initialised, before getInstance can return it.
	 */
	private static PadFactory instance = new PadFactory();

	/**
	 * 팩토리 싱글턴 인스턴스 리턴 메소드
	 * @return 가상 키패드 레이아웃 팩토리
	 */
	public static PadFactory getInstance() {
		return instance;
	}
}
