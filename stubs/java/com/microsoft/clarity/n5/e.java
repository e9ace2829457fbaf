package com.microsoft.clarity.n5;

/**
 * Stand-in for the temperature service client's reading (see f); never made here, since no
 * reading succeeds.
 */
public class e {
    private float compensation;
    private float distanceCompensation;
    private float temperature;
    private float rawTemperature;
    private boolean abnormal;

    public float a() { return compensation; }

    public float b() { return distanceCompensation; }

    public float c() { return temperature; }

    public float d() { return rawTemperature; }

    public boolean e() { return abnormal; }
}
