package com.microsoft.clarity.splashviewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Start-up state kept across the splash and its host (activity scope).
 */
public class SplashViewModel extends ViewModel {
    /**
     * Text about the server being trusted, shown with the certificate prompt while the splash has one to show.
     */
    public String trustDialogData;
}
