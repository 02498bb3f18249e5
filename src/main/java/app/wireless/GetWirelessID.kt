package app.wireless

/**
 * Holds the repository the wireless id is read from.
 */
class GetWirelessID(val wifiRepository: WifiRepository)
