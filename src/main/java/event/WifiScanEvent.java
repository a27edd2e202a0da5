package event;

/**
 * Asks the channel screen to read the scan results again.
 */
public class WifiScanEvent {
}
