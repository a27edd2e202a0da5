package event;

/**
 * A message from the router connection; type 22 carries one reply line in content.
 */
public class SocketMessageEvent {

    public int type;
    public String content;

    public SocketMessageEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
