package cn.com.pelnofen.dev;

/**
 * Stand-in for the terminal vendor's relay switch. No relay is attached here, so there is nothing
 * to switch.
 */
public class Terminal {
    public static void turnRelayOn() {
    }

    public static void turnRelayOff() {
    }
}
