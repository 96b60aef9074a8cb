/*
 * Declares an empty package-private class with no members or behavior.
 */
package eltz.apps.keypad.layout;

final class Placeholder {
}
