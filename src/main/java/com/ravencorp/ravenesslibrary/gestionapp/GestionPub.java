/*
 * Thin layer over a ConsentInformation built for the activity. update refreshes it with the grpd
 * flag from the parameters, and the queries decide whether a privacy settings button and a consent
 * form are needed.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;

public class GestionPub {
    private final Activity activity;
    private final ConsentInformation consentInformation;

    public GestionPub(Activity activity) {
        this.activity = activity;
        consentInformation = new ConsentInformation(activity);
    }

    public void update(boolean grpd) {
        consentInformation.requestConsentInfoUpdate(grpd);
    }

    public boolean hasToDisplayGrpd() {
        return consentInformation.isPrivacyOptionsRequired();
    }

    public boolean hasToAskConsent() {
        // Consent is asked only when privacy options apply and the status is still UNKNOWN.
        return hasToDisplayGrpd() && consentInformation.getConsentStatus() == ConsentInformation.UNKNOWN;
    }

    public void displayConsent() {
        consentInformation.showPrivacyOptionsForm(activity);
    }
}
