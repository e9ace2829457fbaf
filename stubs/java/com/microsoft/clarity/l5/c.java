package com.microsoft.clarity.l5;

/**
 * Stand-in for the listener of the POS terminal's Wiegand input reader: gets each card number read.
 */
public interface c {
    void a(String wiegandString);
}
