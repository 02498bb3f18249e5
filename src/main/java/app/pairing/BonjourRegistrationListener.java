/*
 * Turns Android NsdManager registration callbacks into an outcome string and a latch release on
 * one of two owner objects, picked by mode: 0 means the owner is a PskPairingSession, any other
 * value means a PskWifiConnection. Each error field is written before countDown, so the result is
 * already in place when the waiter resumes. Unregistration callbacks only log and touch no owner
 * state.
 */
package app.pairing;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import bonjour.BonjourFailureReason;

import timber.log.Timber;

/**
 * Bonjour registration listener shared by [PskPairingSession] (mode 0) and
 * [PskWifiConnection] (any other mode). Logs outcomes, records the error
 * detail on the owner and releases the owner's latch once registration
 * succeeds or fails.
 */
public final class BonjourRegistrationListener implements NsdManager.RegistrationListener {
    /**
     * Only 0 is tested; every other value takes the default branch, so the owner must then be a
     * PskWifiConnection or the cast throws ClassCastException.
     */
    public final int mode;
    /**
     * Typed as Object and cast inside each callback, so a mode that does not match the owner's
     * class fails only when a callback runs.
     */
    public final Object owner;

    public BonjourRegistrationListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        switch (mode) {
            case 0: {
                Timber.d("Bonjour Service Registered! " + serviceInfo);
                PskPairingSession session = (PskPairingSession) owner;
                // "no_error" marks success; on failure the same field holds a
                // "BonjourServiceFailed:" reason.
                session.errorDetail = "no_error";
                session.portReadyLatch.countDown();
                return;
            }
            default: {
                Timber.d("PSK-WiFi-Connection: Bonjour service registered for connection.");
                PskWifiConnection connection = (PskWifiConnection) owner;
                connection.connectionError = "no_error";
                connection.registrationLatch.countDown();
                return;
            }
        }
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        switch (mode) {
            case 0: {
                Timber.d("PSK-Wifi: Registration Failed! " + errorCode);
                // Maps NsdManager codes: 0 gives FAILURE_INTERNAL_ERROR, 6 gives
                // FAILURE_BAD_PARAMETERS, 3 gives FAILURE_ALREADY_ACTIVE, 4 gives
                // FAILURE_MAX_LIMIT, and any other code gives UNKNOWN. For example, code 3 yields
                // "BonjourServiceFailed:" followed by FAILURE_ALREADY_ACTIVE.
                String errorDetail = "BonjourServiceFailed:" + (errorCode != 0
                        ? (errorCode != 6
                                ? (errorCode != 3
                                        ? (errorCode != 4 ? BonjourFailureReason.UNKNOWN : BonjourFailureReason.FAILURE_MAX_LIMIT)
                                        : BonjourFailureReason.FAILURE_ALREADY_ACTIVE)
                                : BonjourFailureReason.FAILURE_BAD_PARAMETERS)
                        : BonjourFailureReason.FAILURE_INTERNAL_ERROR);
                PskPairingSession session = (PskPairingSession) owner;
                session.errorDetail = errorDetail;
                // The latch is released on failure too, so the waiter is never left blocked and
                // learns the outcome from errorDetail.
                session.portReadyLatch.countDown();
                return;
            }
            default: {
                Timber.d("PSK-Wifi-Connection: Registration Failed! " + errorCode);
                // Same code-to-reason mapping as the pairing branch above.
                String friendlyName = "BonjourServiceFailed:" + (errorCode != 0
                        ? (errorCode != 6
                                ? (errorCode != 3
                                        ? (errorCode != 4 ? BonjourFailureReason.UNKNOWN : BonjourFailureReason.FAILURE_MAX_LIMIT)
                                        : BonjourFailureReason.FAILURE_ALREADY_ACTIVE)
                                : BonjourFailureReason.FAILURE_BAD_PARAMETERS)
                        : BonjourFailureReason.FAILURE_INTERNAL_ERROR);
                PskWifiConnection connection = (PskWifiConnection) owner;
                connection.connectionError = friendlyName;
                connection.registrationLatch.countDown();
                return;
            }
        }
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        // Unregistration leaves the owner's fields and latch as they are.
        switch (mode) {
            case 0:
                Timber.d("PSK-Wifi: Service Unregistered");
                return;
            default:
                Timber.d("PSK-Wifi-Connection: Bonjour Service Unregistered for connection.");
                return;
        }
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        // A failed unregistration is only logged; nothing is retried or recorded on the owner.
        switch (mode) {
            case 0: {
                Timber.d("PSK-Wifi: Unregistering Failed " + errorCode);
                Timber.d("Bonjour: Service Unregistration fails. Bonjour callback.");
                return;
            }
            default:
                Timber.d("PSK-Wifi-Connection: Unregistering Failed " + errorCode);
                return;
        }
    }
}
