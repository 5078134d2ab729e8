package com.mitevex.mdaemergency.models;

/**
 * The daily health declaration sent to the backend. It is only built once the user has signed.
 */
public class HealthDeclaration {
    public boolean NormalBodyHeat;
    public boolean NoTroubleBreathing;
    public boolean Signature;

    public HealthDeclaration(boolean normalBodyHeat, boolean noTroubleBreathing) {
        this.NormalBodyHeat = normalBodyHeat;
        this.NoTroubleBreathing = noTroubleBreathing;
        this.Signature = true;
    }
}
