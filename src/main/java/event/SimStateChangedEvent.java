package event;

/**
 * Posted when the SIM card goes absent or becomes ready.
 */
public class SimStateChangedEvent {
}
