/*
 * Holds a key string and a type string as a value pair whose equality, hash and text form all
 * derive from both fields; the constructor and accessors are private, so only this class can
 * create or read instances.
 */
package eltz.apps.keypad.layout;

public final class KeyTypePair {
	private String key;
	private String type;

	private KeyTypePair(String key, String type) {
		this.key = key;
		this.type = type;
	}

	private String getType() {
		return type;
	}

	private void setType(final String type) {
		this.type = type;
	}

	private String getKey() {
		return key;
	}

	private void setKey(final String key) {
		this.key = key;
	}

	@Override
	public final String toString() {
		return new StringBuilder("[").append("key : ").append(this.key)
				.append(" , ").append("type : ").append(this.type).append("]")
				.toString();
	}

	@Override
	public final int hashCode() {
		// Hashes the concatenation, so ("ab","c") and ("a","bc") share a hash code, but equals
		// still tells them apart; a null field makes equals throw NullPointerException.
		return new StringBuilder().append(this.key).append(this.type).toString()
				.hashCode();
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof KeyTypePair) {
			KeyTypePair keytypepair = (KeyTypePair) object;
			if (this.key.equals(keytypepair.key)
					&& this.type.equals(keytypepair.type)) {
				return true;
			}
		}
		return false;
	}
}
