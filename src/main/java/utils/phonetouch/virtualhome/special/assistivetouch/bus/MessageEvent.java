/*
 * Plain carrier with public mutable fields; every post shown here passes value 0, and
 * UPDATE_FLOATTING also passes pos 0.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.bus;

/**
 * EventBus message: message names the event, pos carries a list index where the event needs one.
 */
public class MessageEvent {
    public String message;
    public int pos;
    public int value;

    public MessageEvent(String message, int pos, int value) {
        this.message = message;
        this.pos = pos;
        this.value = value;
    }
}
