package com.microsoft.clarity.l5;

import android.content.Context;

/**
 * Stand-in for the POS terminal's Wiegand input reader. No reader is attached here: it starts and
 * stops, and no card number ever reaches the listener.
 */
public class b {
    private c listener;

    public b(Context context) {
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void b() {
        listener = null;
    }

    public void c() {
    }

    public void e() {
    }
}
