package app.connection2

// The medium a studio session runs over: USB (accessory or ADB), USB tethering, or Wi-Fi.
enum class InterfaceType {
    WIRED,
    TETHERED,
    WIFI,
}
