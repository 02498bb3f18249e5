/*
 * Lists the three connection kinds: ADB, AOA and Wi-Fi.
 */
package app.connection2;

public enum ConnectionType2 {


    TYPE_ADB,
    TYPE_AOA,
    TYPE_WIFI;

    private ConnectionType2() {
    }
}
