package com.microsoft.clarity.bd;

import androidx.fragment.app.Fragment;

/**
 * Base of the client-mode screen.
 */
public class l extends Fragment {
}
