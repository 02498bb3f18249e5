/*
 * Makes a no-argument call on a bound receiver, chosen by an integer label, so one class serves as
 * many different callbacks. The constructor hands arity, receiver, owner class, name, signature
 * and flags to FunctionReferenceImpl, which holds the receiver. invoke switches on label and casts
 * receiver to the type that branch needs, so a label paired with a receiver of another type throws
 * ClassCastException when invoked, not when constructed. Labels 0 to 16 drive view-model actions,
 * and any other label builds a JSON alias map from a SerialDescriptor.
 */
package app.audio

import app.connection2.CamoConnectionViewModel
import app.connection2.CloseAppEvent
import app.connection2.UnsupportedPhoneEvent
import onboarding.CameraPermissionGrantedEvent
import onboarding.CameraPermissionRequestEvent
import onboarding.MicPermissionRequestEvent
import onboarding.OnboardingContinueEvent
import onboarding.OnboardingViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonNames
import androidx.activity.OnBackPressedDispatcher
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * A bound function reference without arguments. [label] selects which call
 * on the bound receiver [invoke] makes.
 */
@OptIn(ExperimentalSerializationApi::class)
class ReceiverAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val label: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override operator fun invoke(): Any? =
        when (label) {
            0 -> {
                 (receiver as CameraStateViewModel).onOrientationChange()
            }

            // Labels 1 and 3 make the same call, as do labels 2 and 4.
            1 -> {
                 (receiver as CamoConnectionViewModel).sendEvent(
                    UnsupportedPhoneEvent,
                )
            }
            2 -> {
                val cameraViewModel = receiver as CamoConnectionViewModel
                cameraViewModel.markHighBitrateUnsupported()
            }
            3 -> {
                 (receiver as CamoConnectionViewModel).sendEvent(
                    UnsupportedPhoneEvent,
                )
            }
            4 -> {
                val cameraViewModel = receiver as CamoConnectionViewModel
                cameraViewModel.markHighBitrateUnsupported()
            }
            // The detach is logged before CloseAppEvent is sent.
            5 -> {
                 (receiver as CamoConnectionViewModel).let {
                    Timber.d("Accessory detached!")
                    it.sendEvent(CloseAppEvent)
                }
            }
            // Labels 6 and 7 behave the same and need an OnBackPressedDispatcher as receiver.
            6 -> {


                val onboardingViewModel = receiver as OnBackPressedDispatcher

                onboardingViewModel.onBackPressed()
            }
            7 -> {
                val onboardingViewModel = receiver as OnBackPressedDispatcher

                onboardingViewModel.onBackPressed()
            }
            // Camera permission is requested only when it is missing; the trailing Unit fixes the
            // branch result whichever path runs.
            8 -> {
                 (receiver as OnboardingViewModel).let {
                    val isGranted = it.hasCameraPermission.hasCameraPermission()
                    if (!isGranted) {
                        it.sendEvent(CameraPermissionRequestEvent)
                    }
                    Unit
                }
            }
            9 -> {
                 (receiver as OnboardingViewModel).let {
                    val firstStep = 0
                    val indexGetter = it.stepIndex
                    // A null step value never equals 0, so the continue event is sent only when
                    // the step index is exactly 0 and no advance has happened yet.
                    if (indexGetter.value as Int? == firstStep && it.advanceCount == firstStep) {
                        it.sendEvent(OnboardingContinueEvent)
                    }
                    // With both permissions granted, this is true when no agreement is needed, or
                    // when the agreement is needed, accepted and not yet checked for; needed,
                    // accepted and already checked gives false.
                    val noTermsNoPermissions =
                        it.hasCameraPermission.hasCameraPermission() &&
                            it.hasMicrophonePermission.isGranted() &&
                            (
                                !it.getIsSnapAgreementNeeded.isUserAgreementNeeded() ||
                                    it.getUserAgreementState.isUserAgreementAccepted()
                                ) &&
                            (
                                !it.getIsSnapAgreementNeeded.isUserAgreementNeeded() ||
                                    !it.getUserAgreementState.isUserAgreementAccepted() ||
                                    !it.getSnapAgreementCheckedFor
                                        .isUserAgreementCheckedFor()
                                )

                    if (noTermsNoPermissions) {
                        // The pre-increment stores the new count before emitting it, so the first
                        // advance emits 1.
                        it.stateSink.tryEmit(++it.advanceCount)
                    } else {
                        indexGetter.setValue(1)
                        Timber.d("SnapTestTag: ")
                    }
                }
            }
            // Labels 10 and 15 both accept the agreement, and labels 11 and 16 both reject it.
            10 -> {
                 (receiver as OnboardingViewModel).let {
                    it.onAgreementAcceptedClick()
                }
            }
            11 -> {


                val onboardingViewModel = receiver as OnboardingViewModel

                onboardingViewModel.onAgreementRejectedClick()
            }

            12 -> {
                 (receiver as OnboardingViewModel).let {
                    it.onboardingFinished()
                }
            }
            13 -> {


                val onboardingViewModel = receiver as OnboardingViewModel

                onboardingViewModel.openShareSheet.shareLink()
            }

            14 -> {
                 (receiver as OnboardingViewModel).let {
                    when {
                        // Without microphone permission, a share sheet whose value is exactly
                        // false leads to a microphone request, while a visible sheet or a null
                        // value sends CameraPermissionGrantedEvent instead; with the permission
                        // granted, nothing is sent.
                        !it.hasMicrophonePermission.isGranted() &&
                            it.shareSheetVisible.value == false -> it.sendEvent(MicPermissionRequestEvent)
                        !it.hasMicrophonePermission.isGranted() -> it.sendEvent(CameraPermissionGrantedEvent)
                    }
                    Unit
                }
            }
            15 -> {


                val onboardingViewModel = receiver as OnboardingViewModel

                onboardingViewModel.onAgreementAcceptedClick()
            }

            16 -> {


                val onboardingViewModel = receiver as OnboardingViewModel

                onboardingViewModel.onAgreementRejectedClick()
            }

            else -> {
                // Any label outside 0 to 16 lands here and maps each JsonNames alias to the index
                // of the element that declares it.
                val serialDescriptor = receiver as SerialDescriptor
                val serialDescriptor1 = serialDescriptor
                var jsonElement: MutableMap<String, Int>? = null

                // An alias already present throws, even one repeated on the same element, and the
                // message names both properties.
                fun MutableMap<String, Int>.putOrThrow(
                    alias: String,
                    value: Int,
                ) {
                    if (this.containsKey(alias)) {
                        throw SerializationException(
                            "The suggested name '$alias' " +
                                "for property ${serialDescriptor1.getElementName(value)} " +
                                "is already one of the names for property " +
                                "${serialDescriptor1.getElementName(
                                    getValue(alias),
                                )}" +
                                " in $serialDescriptor1",
                        )
                    }

                    this[alias] = value
                }

                for (i1 in 0 until serialDescriptor1.elementsCount) {
                    val list: List<Annotation> = serialDescriptor1.getElementAnnotations(i1)
                    val h5list = list.filterIsInstance<JsonNames>()
                    // Elements with no JsonNames annotation, or with more than one, add no
                    // aliases.
                    if (h5list.size == 1) {
                        val proto = h5list[0]
                        val aliases = proto.names
                        if (aliases != null) {
                            val value = i1
                            for (a in aliases) {
                                // The map is created on the first alias, sized to the element
                                // count.
                                val map = jsonElement
                                    ?: ConcurrentHashMap<String, Int>(
                                        serialDescriptor1.elementsCount,
                                    ).also {
                                        jsonElement = it
                                    }
                                map.putOrThrow(a, value)
                            }
                        }
                    }
                }

                // For example, element 0 with aliases x and y and element 1 with none give {x=0,
                // y=0}; if no element has aliases, an empty map is returned.
                jsonElement ?: emptyMap<String, Int>()
            }
        }
}
