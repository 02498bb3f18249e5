package bonjour

/** Why an NSD (Bonjour) service registration failed, from the NsdManager error code. */
enum class BonjourFailureReason {
    FAILURE_INTERNAL_ERROR,
    FAILURE_BAD_PARAMETERS,
    FAILURE_ALREADY_ACTIVE,
    FAILURE_MAX_LIMIT,
    UNKNOWN,
}
