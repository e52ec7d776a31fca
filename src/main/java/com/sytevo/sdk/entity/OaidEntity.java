/*
 * Carries device identifier results: support and limit flags, three identifier strings and the
 * time taken.
 */
package com.sytevo.sdk.entity;

public class OaidEntity {

    public boolean isSupported;
    public boolean isLimited;

    public String oaid;
    public String vaid;
    public String aaid;

    public float timeConsume;

    @Override
    public String toString() {
        // One label per line; null identifiers print as "null" and timeConsume is labelled in
        // milliseconds.
        return "support: " + isSupported +
                "\n" +
                "limit: " + isLimited +
                '\n' +
                "OAID: " + oaid +
                "\n" +
                "VAID: " + vaid +
                "\n" +
                "AAID: " + aaid +
                "\n" +
                "Time Consume: " + timeConsume + "ms\n";
    }
}
