package net;

public class FrequencyConverter {

    /**
     * Wi-Fi channel of a frequency in MHz: 2412..2472 is 1..13, 2484 is 14, 5 GHz is
     * (f - 5000) / 5. Any other frequency gives -1.
     */
    public static int toChannel(int frequency) {
        if (frequency >= 2412 && frequency <= 2472) {
            return (frequency - 2407) / 5;
        } else if (frequency == 2484) {
            return 14;
        } else if (frequency > 5000 && frequency < 5925) {
            return (frequency - 5000) / 5;
        }
        return -1;
    }
}
