/*
 * Immutable event holding a single text message, set once at construction.
 */
package event;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
